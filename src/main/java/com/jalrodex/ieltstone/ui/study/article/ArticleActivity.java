/*
 * Shows the chapters of one article category as a list and lets the user download them and open a
 * downloaded one for listening. Chapters come from the local ChapterDao first and are requested
 * over the network when none are stored. The adapter and the activity share the chapterList field:
 * the activity replaces it, and the adapter reads it on every redraw. Download progress and
 * results come back as messages on the handler field, which reload or patch that list. onCreate's
 * order matters: the adapter, request and DAOs must exist before the first data load.
 */
package com.jalrodex.ieltstone.ui.study.article;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.DataCenter;
import com.jalrodex.ieltstone.data.database.ChapterDao;
import com.jalrodex.ieltstone.data.database.ChapterInfoDao;
import com.jalrodex.ieltstone.data.database.TpoTypeDao;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.entiy.TpoType;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.NetworkUtils;
import com.jalrodex.ieltstone.view.callback.RequestFinishListener;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

public class ArticleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private static String TAG = "ArticleActivity";

	private ListView listView;

	public MyAdapter adapter ;

	private ArrayList<ChapterData> chapterList;

	/**
	 * Static reference to the current activity, set in init.
	 */
	public static ArticleActivity Instance;

	public static int sentenceCount = 0;

	public static int articleCount = 0;

	private StageDialogList stageDialog;
	DisplayMetrics metric;

	/**
	 * Category whose chapters are shown; myHandler changes it when a new category is picked.
	 */
	private String typeId = "1";

	/**
	 * Category of the last list that loaded; the download handler falls back to it when typeId has
	 * no stored chapters. Both start as "1", so the first fallback reloads the default category.
	 */
	private String lastTypeId = "1";

	private String titleName = "精选";

	public RequestArticleData request;
	private ChapterInfoDao chapterListDao;
	private ChapterDao chapterDao;

	public static DownLoadBackground downInstance;

	private ProgressDialog progressDown;

	private String typeCode;

	/**
	 * Index of the chapter last opened, compared in startChapter. It starts at 0, so the first
	 * click on row 0 counts as the same chapter.
	 */
	public static int indexActivity;

	/**
	 * Only written and logged in the code shown.
	 */
	private int chooseIndex;

	public ArrayList<TpoType> tpoTypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_article_layout);
		Constants.isFirstPZ = false;
		back_exit = true;
		//头部设置
		setBarTitle(getString(R.string.artical_listen), R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		setRightButton("", R.drawable.icon_more, this);
		// initView creates the adapter and init creates request and chapterDao, and initData uses
		// all of them, so these calls must keep this order.
		initView();
		init();
		initData();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs again when the user comes back from a chapter screen, so downloaded chapters whose
		// files have gone are marked for re-download.
		if(adapter != null){
			Logger.v(TAG, "onStart onStart onStart");
			adapter.notifyDataSetChanged();
			readChapterListState();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void init() {
		Instance = this;
		request = new RequestArticleData(this);
		chapterListDao = ChapterInfoDao.getInstance();
		chapterDao = ChapterDao.getInstance();
		downInstance = DownLoadBackground.getInstance();
		// The handler field is set by its initializer when the activity is constructed, so it is
		// already non-null here.
		downInstance.continueDownload(handler);
		progressDown = new ProgressDialog(this);
		progressDown.setMessage("请求篇章数据,请稍后...");  
		progressDown.setCanceledOnTouchOutside(false);
		metric = new DisplayMetrics();
		// The screen width read here sizes the category dialog.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
	}

	private void initData() {
		readTpoTypeData();
	}

	/**
	 * Category loaded when the screen opens.
	 */
	private String jingxuanId = "1";

	/**
	 * Uses cached categories when there are any; otherwise it requests them and loads the default
	 * chapters only if the request produced a non-empty list.
	 */
	private void readTpoTypeData(){
		tpoTypeList = TpoTypeDao.getInstance().findTpoTypeList();
		if(tpoTypeList != null && tpoTypeList.size() > 0){
			Logger.v(TAG, "TPO分类数据已经存在");
			readChapter(jingxuanId);
			adapter.notifyDataSetChanged();
		}else{
			//请求TPO分类数据
			request.getTpoTypeList(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... obj) {
					tpoTypeList = request.getTpoTypeList();
					if(tpoTypeList != null && tpoTypeList.size() > 0){
						readChapter(jingxuanId);
					}
					return null;
				}
			});
		}
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
	}


	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
		case R.id.btn_Left://点击返回上一页
			finish();
			break;
		case R.id.btn_Right://显示分类选择框
			showStageDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Message 0 switches category using the bundle keys "title", "leftIndex" and "typeId". Message
	 * 1 only stores typeCode.
	 */
	public Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://选择TPO套题
				Bundle bundle = msg.getData();
				titleName = bundle.getString("title");
				chooseIndex = bundle.getInt("leftIndex");
				typeId = bundle.getString("typeId");
				Logger.v(TAG, "choseIndex = " + chooseIndex + "  typeId = " + typeId);
				readChapter(typeId);
				break;
			case 1:
				Bundle data = msg.getData();
				typeCode = data.getString("typeCode");
				Logger.v(TAG, "typeCode = " + typeCode);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public Handler getHandler() {
		return myHandler;
	}

	/**
	 * The dialog is built once and then reused, so it keeps the category list it was built with.
	 * Nothing is shown while the categories are still null.
	 */
	private void showStageDialog() {
		Button btnRight = (Button) findViewById(R.id.btn_Right);
		if(stageDialog == null){
			int[] location = new int[2];
			btnRight.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			if(tpoTypeList == null){
				return;
			}
			int posX =  location[0] - 20;
			int posY = btnRight.getWidth() * 3 ;
			posX = 0;
			// Places the dialog at x 0, just under the title bar. For example, with
			// DataCenter.height 1920 this gives 64 + 57.6 = 121 pixels.
			posY = (int) (64 + DataCenter.height * 0.03f);
			int width = metric.widthPixels;
			stageDialog = new StageDialogList(ArticleActivity.this, tpoTypeList, posX,
					posY,
					posX + width, 0,new RequestFinishListener() {
						public void onRequesFinish() {
						}
					}){
				@Override
				public void click(int leftIndex, String title) {
					Log.v(ArticleActivity.TAG, "stage = " + leftIndex + "  name = " + title);
					ArticleActivity.this.stageDialog.dismiss();
				}

				@Override
				public void close() {

				}};
		}
		stageDialog.show();
	}

	/**
	 * Draws one row per entry of the outer chapterList, showing its download and study state, and
	 * handles the row's action button.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener{
		private Context context;

		/**
		 * Row count returned by getCount; readChapter and updateAdapterSize set it directly.
		 */
		private int size = 0;

		ArrayList<String> chapterNoList = new ArrayList<String>();

		public ArrayList<String> studyStatelist = new ArrayList<String>();

		public ArrayList<String> downPorgresslist = new ArrayList<String>();


		public MyAdapter(Context context) {
			this.context = context;
		}

		public void setData(ArrayList<ChapterData> data) {

		}

		/**
		 * Returns the size of chapterNoList when that list has entries, and otherwise the size
		 * field.
		 */
		@Override
		public int getCount() {
			if(chapterNoList != null && chapterNoList.size() > 0){
				size = chapterNoList.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared holder: getView sets it for the current row before updateLoadState and
		 * updateStudyState read it, so those helpers only work when called from getView.
		 */
		private ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_article, null);
				holder = new ViewHolder();
				holder.tv_artcile = (TextView) convertView.findViewById(R.id.tv_article_name);
				holder.pro_layout = (RelativeLayout) convertView.findViewById(R.id.downloading_layout);
				holder.rpb_progress = (RoundProgressBar) convertView.findViewById(R.id.round_down_progress);
				holder.rpb_progress.setTextColor(Color.BLACK);
				holder.rpb_progress.setTextSize(25);
				holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_down_progress);
				holder.img_select = (ImageView) convertView.findViewById(R.id.img_article_select);
				holder.waiting = (TextView) convertView.findViewById(R.id.tv_wait);
				holder.img_select.setOnClickListener(this);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// onClick reads this tag back to find out which row's button was pressed.
			holder.img_select.setTag(position);
			// Only checks that the list is non-empty. An in-range position depends on size
			// matching chapterList.
			if(chapterList.size() > 0){
				holder.tv_artcile.setText(chapterList.get(position).getChapterName());
			}
			updateLoadState(position);
			updateStudyState(position);
			return convertView;
		}

		class ViewHolder{
			TextView tv_artcile ;
			TextView tv_progress;
			TextView waiting;
			RelativeLayout pro_layout;
			ImageView img_select;
			RoundProgressBar rpb_progress;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_article_select:
				int index = (Integer) v.getTag();
				startClick(index);
				break;
			}
		}

		GetCSDNLogoTask getTask;

		/**
		 * Row last acted on; the download task reads it when it runs.
		 */
		int thisIndex;

		/**
		 * A downloaded chapter (state 3) opens. A waiting chapter (state 0) is ignored. Any other
		 * state starts a download of the chapter at thisIndex. The task is created once and
		 * reused, and doInBackground is called directly, so startLoading runs on the calling
		 * thread.
		 */
		public void startClick(int index){
			thisIndex = index;
			if(chapterList != null && chapterList.size() > 0){
				Logger.v(TAG, "chapterList  getChapterCode = " + chapterList.get(index).getChapterCode());
				if(chapterList.get(index).getLoadState() == 3){
					startChapter(index);
					Logger.v(TAG, "可以进入");
				}else{
					if(getTask == null){
						getTask = new GetCSDNLogoTask();
					}
					if(chapterList.get(index).getLoadState() != 0){
						getTask.doInBackground("0");
					}
				}
			}else{
				Logger.v(TAG, "chapterList is Empty");
			}
		}

		/**
		 * Hands the chosen chapter and the handler to the downloader and returns null; the
		 * progress and result hooks add nothing.
		 */
		class GetCSDNLogoTask extends AsyncTask<String, Integer, Bitmap> {

			@Override
			protected Bitmap doInBackground(String... arg0) {
				downInstance.startLoading(handler,context,chapterList.get(thisIndex));
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
			}
		}

		/**
		 * A chapter different from the last one opened closes any listen, sentence or word screen
		 * still open, so they cannot show the old chapter. Only the same chapter with the sentence
		 * screen as the last choice, while that screen is still open, brings it back to the front.
		 */
		private void startChapter(int index) {
			//只有当index相同的时候才能跳转到答题页面
			String chapterCode = "";
			if(indexActivity == index && "ArticleSentenceActivity".equals(choiceActivity) && ArticleSentenceActivity.Instance != null){
				Intent  intentArticleSentenceActivity = new Intent(ArticleActivity.this, ArticleSentenceActivity.class);
				intentArticleSentenceActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentArticleSentenceActivity);
			}else{
				if(indexActivity != index){
					if(ArticleWholeListenActivity.Instance != null){
						ArticleWholeListenActivity.Instance.finish();
						ArticleWholeListenActivity.Instance = null;
					}

					if(ArticleSentenceActivity.Instance != null){
						ArticleSentenceActivity.Instance.finish();
						ArticleSentenceActivity.Instance = null;
					}

					if(ArticleWordActivity.Instance != null ){
						ArticleWordActivity.Instance.finish();
						ArticleWordActivity.Instance = null;
					}
				}
				// Recorded before starting, so the next click can tell whether the same chapter
				// was chosen. For example, if indexActivity is 2 and row 5 is clicked, any open
				// listen, sentence and word screens close before the listen screen opens for row
				// 5.
				indexActivity = index;
				Intent intent = new Intent(ArticleActivity.this, ArticleWholeListenActivity.class);
				Bundle bundle = new Bundle();
				chapterCode = chapterList.get(index).getChapterCode();
				// The listen screen receives the chapter under the key "chapterCode".
				bundle.putString("chapterCode", chapterCode);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		/**
		 * Load states: -1 needs re-download, 0 waiting, 4 failed, 3 done, 2 downloading. At 2 with
		 * progress exactly 100, nothing is set on the progress views, so a recycled row keeps
		 * their earlier settings. Any other state hides the button and shows the progress layout.
		 */
		private void updateLoadState(int position) {
			if(chapterList != null && chapterList.size() > 0 && chapterList.size() > position){
				if(chapterList.get(position).getLoadState() == -1){//需要重新下载
					holder.img_select.setVisibility(View.VISIBLE);
					holder.img_select.setImageResource(R.drawable.new_down_btn);
					holder.tv_progress.setText("");
					holder.pro_layout.setVisibility(View.GONE);
				}else if(chapterList.get(position).getLoadState() == 0){//等待下载
					holder.pro_layout.setVisibility(View.VISIBLE);
					holder.tv_progress.setText("waitting");	
					holder.waiting.setVisibility(View.VISIBLE);
					holder.rpb_progress.setVisibility(View.INVISIBLE);
				}else if(chapterList.get(position).getLoadState() == 4){//下载失败
					holder.pro_layout.setVisibility(View.GONE);
					holder.img_select.setImageResource(R.drawable.new_down_btn);
					holder.img_select.setVisibility(View.VISIBLE);
					holder.rpb_progress.setVisibility(View.INVISIBLE);
					holder.tv_progress.setText("failed");
				}else if(chapterList.get(position).getLoadState() == 3){//下载完成
					holder.tv_progress.setText("");
					holder.waiting.setVisibility(View.INVISIBLE);
					holder.pro_layout.setVisibility(View.GONE);
					holder.rpb_progress.setVisibility(View.INVISIBLE);
					holder.img_select.setImageResource(R.drawable.new_start_btn);
					holder.img_select.setVisibility(View.VISIBLE);

				}else if(chapterList.get(position).getLoadState() == 2){//下载中
					holder.img_select.setVisibility(View.GONE);
					holder.waiting.setVisibility(View.INVISIBLE);
					holder.rpb_progress.setVisibility(View.INVISIBLE);
					if(chapterList.get(position).getProgress() != 100){
						holder.tv_progress.setText(chapterList.get(position).getProgress() + "%");
						holder.pro_layout.setVisibility(View.VISIBLE);
						holder.rpb_progress.setVisibility(View.VISIBLE);
						holder.rpb_progress.setProgress(chapterList.get(position).getProgress());
					}
				}else{
					holder.img_select.setVisibility(View.GONE);
					holder.pro_layout.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Copies the study state to every row whose chapter code matches; with no match, the list
		 * is unchanged.
		 */
		public void updateStudy(ChapterData chapterData){
			for(int i = 0 ;i < chapterList.size(); i++){
				if(chapterList.get(i).getChapterCode().equals(chapterData.getChapterCode())){
					chapterList.get(i).setStudyState(chapterData.getStudyState());
				}
			}
		}

		/**
		 * Runs after updateLoadState, so its icon replaces the load icon. For example, a done
		 * chapter (load 3) with study state 13 ends up with the finish icon, while study state 11
		 * keeps the start icon.
		 */
		private void updateStudyState(int position) {
			if(chapterList != null && chapterList.size() > 0 && chapterList.size() > position){
				if(position == position){
					if(chapterList.get(position).getStudyState() == 10){//下载按钮
						holder.img_select.setImageResource(R.drawable.new_down_btn);
					}else if(chapterList.get(position).getStudyState() == 11){//开始: 图标不变
					}else if(chapterList.get(position).getStudyState() == 12){//继续
						Logger.v(TAG, "continue continue continue");
						holder.img_select.setImageResource(R.drawable.continue_btn);
					}else if(chapterList.get(position).getStudyState() == 13){//已完成
						holder.img_select.setImageResource(R.drawable.finish_btn);
					}
				}

			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.startClick(position);
	}

	/**
	 * Receives downloader messages. States 0, 4, 3 and -2 reload the whole list from the DAO, 11
	 * to 13 update one chapter's study state from msg.obj, and 2 updates download progress.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://等待
			case 4://失败
			case 3://完成
			case -2:
				if(chapterList != null && chapterList.size() > 0){
					Logger.v(TAG,"更新界面下载结果更新" + chapterList.get(0).getLoadState());
					Logger.v(TAG,"状态值改变 chapterList = " + chapterList.get(0).getChapterCode());
				}
				// The old list is cleared in place before the field is replaced. When typeId has
				// nothing stored, the lastTypeId list is used even if it is null or empty.
				ArrayList<ChapterData> list =  chapterDao.findChapterList(typeId);
				if(list != null && list.size() > 0){
					clearChan();
					chapterList = list;
				}else{
					clearChan();
					chapterList = chapterDao.findChapterList(lastTypeId);
				}
				adapter.notifyDataSetChanged();
				break;
			case 11://开始
			case 12://继续
			case 13://完成
				ChapterData chapterData = (ChapterData) msg.obj;
				adapter.updateStudy(chapterData);
				adapter.notifyDataSetChanged();
				break;

			case 2:
				ChapterData data = (ChapterData) msg.obj;
				String chapterNo = data.getChapterCode();
				int progress = data.getProgress();
				Logger.v(TAG, "progress = " + progress );
				//更新chapterList
				updateShowLoading(progress,chapterNo);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sets state 2 and the given percent on each chapter with this code. If the list is null it is
	 * first rebuilt the same way the handler does, and it stops when nothing can be loaded.
	 */
	private void updateShowLoading(int progress,String chapterNo){
		if(chapterList == null){
			ArrayList<ChapterData> list = chapterDao.findChapterList(typeId);
			if(list != null && list.size() > 0){
				clearChan();
				chapterList = list;
			}else{
				clearChan();
				chapterList = chapterDao.findChapterList(lastTypeId);
			}
			if(chapterList == null ||chapterList.size() == 0){
				return;
			}
		}
		for(int i = 0 ;i < chapterList.size() ; i++){
			if(chapterList.get(i).getChapterCode().equals(chapterNo)){
				chapterList.get(i).setLoadState(2);
				chapterList.get(i).setProgress(progress);
			}
		}
	}

	/**
	 * Returns the download handler, not myHandler.
	 */
	public Handler getMyHandler(){
		return handler;
	}

	boolean isLoadStateView = true;
	boolean isStudyStateView = true;
	/**
	 * Stored chapters are shown at once; otherwise they are requested if the network is up, and
	 * otherwise a toast appears. lastTypeId copies the typeId field, not the parameter. At startup
	 * both are "1", and after myHandler's message 0 they are equal.
	 */
	private void readChapter(final String typeId){
		ArrayList<ChapterData> list = chapterDao.findChapterList(typeId);
		if(list != null && list.size() > 0){
			clearChan();
			chapterList = list;
			// Set directly because getCount returns this field.
			adapter.size = chapterList.size();
			lastTypeId = this.typeId;
			updateTitleName();
			readChapterListState();
		}else if(NetworkUtils.isNetworkAvailable(this)){
			requestChapter(typeId);
		}else{
			CommonTools.showShortToast(this, "请检查网络连接");
		}
	}

	/**
	 * The callback's first argument is 0 on success and 1 on failure. Any other value leaves the
	 * progress dialog showing.
	 */
	private void requestChapter(final String tpoId){
		progressDown.show();
		request.getChapter(tpoId, new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				int result = (Integer) obj[0];
				switch (result) {
				case 0://请求文章成功
					progressDown.dismiss();
					updateAdapterSize(tpoId);
					break;
				case 1://请求文章失败
					Logger.v(TAG, "请求文章失败");
					progressDown.dismiss();
					CommonTools.showShortToast(ArticleActivity.this, "请检查网络连接");
					break;
				}
				return null;
			}
		});
	}

	private void updateTitleName() {
	}

	/**
	 * Loads the list the request holds rather than querying the DAO again; tpoId is not read here.
	 */
	private void updateAdapterSize(final String tpoId) {
		lastTypeId = typeId;
		updateTitleName();
		clearChan();
		chapterList = request.getChaperList();
		adapter.size = chapterList.size();
		adapter.notifyDataSetChanged();
	}

	/**
	 * For each downloaded chapter, checks that both unpacked entries exist. If they do, their
	 * files are counted and the count is not used. If not, the chapter is reset to -1. After a
	 * reset the loop carries on by index over the reloaded list.
	 */
	private void readChapterListState(){
		if(chapterList != null){
			for(int i = 0 ;i < chapterList.size();i++){
				if(chapterList.get(i).getLoadState() == 3){
					String tpoNo = chapterList.get(i).getTpoID();
					String chapterNo = chapterList.get(i).getChapterCode();
					chapterList.get(i).getSentenceCount();
					chapterList.get(i).getWordCount();
					String unZipPathSentence = getUnzipSentenceFilePath(chapterNo);
					String unzipPathWord = getUnzipWordFilePath(chapterNo);
					if (FileOperate.isFileFilse(unZipPathSentence) && FileOperate.isFileFilse(unzipPathWord)) {
						getFileTotalNum(tpoNo, chapterNo);
					}else{
						changeFinishState(i,chapterNo);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the current list object in place, so any other reference to it also sees it empty.
	 */
	private void clearChan() {
		if(chapterList != null){
			chapterList.clear();
		}
	}

	/**
	 * Resets the chapter to "needs re-download" in memory and in the database, then reloads the
	 * category from the DAO so the change persists.
	 */
	private void changeFinishState(int i, String chapterNo) {
		Logger.v(TAG, "修改状态值");
		chapterList.get(i).setLoadState(-1);
		chapterDao.updateLoadState(-1,chapterNo);
		ArrayList<ChapterData> list = chapterDao.findChapterList(typeId);
		if(list != null && list.size() > 0){
			chapterList = list;
		}
	}

	// 返回文章解压后的路径
	private String getUnzipFilePath(String chapter_no) {
		String fileNpath = "article/chapterNo_" + chapter_no;
		String filePath = FileOperate.createAudioFolder(fileNpath);
		return filePath;
	}

	// 返回句子解压后的路径
	private String getUnzipSentenceFilePath(String chapter_no) {
		String filePath;
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if (list == null) {
				return "";
			}
		} catch (Exception e) {
			Logger.v(TAG, "getUnzipSentenceFilePath e = " + e.toString());
			e.printStackTrace();
		}
		if (list.size() <= 0) {
			filePath = "";
		} else {
			filePath = list.get(0).getAbsolutePath();
		}
		return filePath;
	}

	// 返回单词解压后的路径
	private String getUnzipWordFilePath(String chapter_no) {
		String filePath;
		ArrayList<File> list = new ArrayList<File>();
		try {
			list = FileOperate.readFileDirectory(getUnzipFilePath(chapter_no));
			if (list == null) {
				return "";
			}
		} catch (Exception e) {
			Logger.v(TAG, "getUnzipWordFilePath e = " + e.toString());
			e.printStackTrace();
		}
		if (list.size() <= 1) {
			filePath = "";
		} else {
			filePath = list.get(1).getAbsolutePath();
		}
		return filePath;
	}

	// 读取本地文件叠加总数
	private int getFileTotalNum(String tpo_no, String chapter_no) {
		int total = 0;
		ArrayList<File> list_sentences = new ArrayList<File>();
		ArrayList<File> list_words = new ArrayList<File>();
		try {
			list_sentences = FileOperate.readFileDirectory(getUnzipSentenceFilePath(chapter_no));
			if (list_sentences == null) {
				return 0;
			}
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list_sentences e = " + e.toString());
			e.printStackTrace();
		}
		try {
			list_words = FileOperate.readFileDirectory(getUnzipWordFilePath(chapter_no));
			if (list_words == null) {
				return 0;
			}
		} catch (Exception e) {
			Logger.v(TAG, "getTotalNum  list_words e = " + e.toString());
			e.printStackTrace();
		}
		total = list_sentences.size() + list_words.size();
		return total;
	}
}

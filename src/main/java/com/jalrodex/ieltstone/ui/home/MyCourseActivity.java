/*
 * Shows the signed-in user's classes in a list, fetched from the class service with the stored
 * token. On create, the dialog and views are set up before the request starts, because the async
 * callbacks use the loading dialog, list, adapter and empty-state layout. A successful reply
 * replaces the cached ClassDao rows and the in-memory list, moves the last-used class to the
 * front, and attaches the adapter. Tapping a row opens the listening practice screen for that
 * class.
 */
package com.jalrodex.ieltstone.ui.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.Course;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.ClassDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MyCourseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ListView listview;
	/**
	 * Backing list for the adapter and the item click handler, so row positions index straight
	 * into it.
	 */
	private ArrayList<ClassInfo> mDatas = new ArrayList<ClassInfo>();
    /**
     * Empty-state layout, made visible when the reply has a failing code or no classes.
     */
    private LinearLayout isShow;
	private List<Course> course = new ArrayList<Course>();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private MyCourse adapter;

	private ProgressDialog loadingDialog;

	/**
	 * Class id read from preferences under the current user name, or -1 when none is stored.
	 */
	private int saveId;

	private SharedPreferences sp;

	/**
	 * The order of these calls matters: init() fires a request whose callback uses the dialog from
	 * initLoadingDialog() and the views from initView().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse);
		sp = getSharedPreferences("lastag",0);
		setBarTitle(getString(R.string.class_mine_text), R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
		initLoadingDialog();
		initView();
		init();
	}

	private void initLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getResources().getString(R.string.load_course));
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Sends the request with the JSON Accept header and the user's token. A null body only
	 * dismisses the dialog, leaving both the list and the empty state hidden. A network failure
	 * shows a toast and dismisses the dialog.
	 */
	@Override
	protected void init() {
		loadingDialog.show();
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };

		String url = "https://api.example/ielts/service/class/myClasses";
		HttpTools.getClient().get(getApplicationContext(), url, headers, null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {

						loadingDialog.dismiss();

						if (null != responseBody) {
							String result = new String(responseBody);

							if (JsonParse.checkCodeOk(result)) {
								ArrayList<ClassInfo> temp = JsonParse
										.parseClassInfo(result);
								if (null != temp && temp.size() > 0) {
									// Deletes the previously stored rows before inserting the new
									// ones, so ClassDao holds only the latest reply.
									if (!mDatas.isEmpty()) {
										ClassDao.getInstanse().delete(mDatas);
										mDatas.clear();
									}
                                    ClassDao.getInstanse().insert(temp);
                                    mDatas.addAll(swapData(temp));
									// Setting the adapter here, rather than calling
									// notifyDataSetChanged, binds the list once the data is
									// present.
									listview.setAdapter(adapter);
								}else{
									isShow.setVisibility(View.VISIBLE);
								}
							} else {
								isShow.setVisibility(View.VISIBLE);
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), "请检查网络",
								Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
					}

				});


	}

	/**
	 * Dismisses the dialog if still showing, so its window does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * temp2 is the same list object as temp, so the swap reorders the caller's list in place. The
	 * saved class trades places with index 0. For example, ids [5, 7, 9] with saved id 9 become
	 * [9, 7, 5]. With no saved id, or no match, the order is unchanged. The caller must pass a
	 * non-empty list.
	 */
	private ArrayList<ClassInfo> swapData(ArrayList<ClassInfo> temp) {
		saveId = sp.getInt(UserDataInfo.userName, -1);

		ArrayList<ClassInfo> temp2 = temp;
		ClassInfo mTempInfo = temp2.get(0);
		//swap data
		if(saveId!=-1){
			for(int i=0;i<temp.size();i++){
				if(temp.get(i).getClassId() == saveId){
					temp2.set(0, temp2.get(i));
					temp2.set(i,mTempInfo);
					break;
				}
			}
		}
		return temp2;
	}

	@Override
	protected void initView() {
		adapter = new MyCourse();
		listview = (ListView) findViewById(R.id.ls_mycourse);
		isShow = (LinearLayout) findViewById(R.id.ll_nodata);
		// init img cache
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(getApplicationContext());
		ImageLoader.getInstance().init(config);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				ClassInfo mTempInfo = mDatas.get(position);

				Intent intent = new Intent(MyCourseActivity.this,ListenPracticeActivity2.class);
				intent.putExtra("classInfo", mTempInfo);

				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.tv_left:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Row count follows mDatas. Each row shows the class name, member count and a start label.
	 */
	class MyCourse extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Viewholder holder = null;

			if (convertView == null) {
				holder = new Viewholder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_class, null);

				holder.classIcon = (ImageView) convertView
						.findViewById(R.id.class_icon);

				holder.className = (TextView) convertView
						.findViewById(R.id.class_name);
				holder.classStatus = (TextView) convertView
						.findViewById(R.id.class_status);
				holder.classNum = (TextView) convertView
						.findViewById(R.id.class_num);

				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}

			holder.className.setText(mDatas.get(position).getClassName());
			holder.classNum.setText(mDatas.get(position).getClassUserNum() + "");
            holder.classStatus.setText("开  始");
			// Index 0 holds the class moved to the front by swapData, so only it gets the orange
			// highlight.
			if(position == 0){
				holder.classStatus.setBackgroundResource(R.drawable.shape_orange_btn);
                holder.classStatus.setTextColor(Color.rgb(255,255,255));
			}else{
				holder.classStatus.setBackgroundResource(R.drawable.shape_gray_btn);
                holder.classStatus.setTextColor(Color.rgb(255,255,255));
			}

			// Picks the icon by matching the trimmed class name against three fixed names, with a
			// default icon for any other name.
			if ("听力初级班".equals(mDatas.get(position).getClassName().trim())) {
				holder.classIcon.setBackgroundResource(R.drawable.icon_chuji);
			}else if ("听力中级班".equals(mDatas.get(position).getClassName().trim())) {
				holder.classIcon.setBackgroundResource(R.drawable.icon_zhongji);
			}else if ("听力高级班".equals(mDatas.get(position).getClassName().trim())) {
				holder.classIcon.setBackgroundResource(R.drawable.icon_gaoji);
			}else{
				holder.classIcon.setBackgroundResource(R.drawable.default_jalrodex_big);
			}

			return convertView;
		}

	}

	/**
	 * Holds a row's child views, stored with setTag so recycled rows skip findViewById.
	 */
	class Viewholder {
		private ImageView classIcon;
		private TextView className;
		private TextView classStatus;
		private TextView classNum;

	}

}

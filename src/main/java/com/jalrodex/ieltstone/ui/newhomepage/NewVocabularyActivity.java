/*
 * Lists the vocabulary courses stored locally under class id 5 in a grid, then opens the chosen
 * course's level screen with gate scores refreshed from the server. init loads the courses from
 * CourseDao and builds the adapter, which draws each course's Chinese name, course name and image.
 * A tap from a user who isn't logged in goes to LoginSelfActivity. Otherwise upScore requests the
 * course's scores with the user's token, copies them onto matching gates and starts
 * ClassTypesActivity with the course, its gates and one neighbouring course. A single
 * ProgressDialog is shown before the request and dismissed in the success, JSON-error and failure
 * paths.
 */
package com.jalrodex.ieltstone.ui.newhomepage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.course.ClassTypesActivity;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.shoppinglib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新词汇课界面
 */
public class NewVocabularyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "NewVocabularyActivity";
	private GridView gv_new_vocabulary;

	/**
	 * ImageLoader
	 */
	private DisplayImageOptions options;
	NewVocabularyAdapter adapter;
	// 新数据
	ArrayList<CourseInfo> wordList;
	private ProgressDialog progressDialog;
	private Context mContext;
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;
	/**
	 * Describes the vocabulary class (id 5); it is passed to the login screen or forwarded to
	 * ClassTypesActivity.
	 */
	private ClassInfo classInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_vocabulary);
		setBarTitle("词汇", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		mContext = this;
		sp = getSharedPreferences("lastag", 0);
		mEditor = sp.edit();

		initView();
		init();
		initClick();
	}

	private void initClick() {

		gv_new_vocabulary.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		classInfo = new ClassInfo();
		// Loads the courses of class 5. The grid, the tap handler and the neighbour lookup all
		// index this list by grid position.
		wordList = CourseDao.getInstanse().getAllCourse(5);
		
		Logger.e(TAG, "当前数据库的数据是**:"+wordList.toString());
		
		// Created after wordList is set, because every adapter method reads it; the constructor
		// also builds the image options.
		adapter = new NewVocabularyAdapter();
		gv_new_vocabulary.setAdapter(adapter);

		classInfo.setClassId(5);
		classInfo.setClassName("词汇班");

	}

	@Override
	protected void initView() {
		gv_new_vocabulary = (GridView) super.findViewById(R.id.gv_new_vocabulary);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_Left:
		case R.id.tv_left:

			Intent intent = new Intent(NewVocabularyActivity.this,NewHomePageActivity.class);
			startActivity(intent);
			
			break;
		}
	}

	/**
	 * Adds each image URI to displayedImages the first time a non-null bitmap for it finishes
	 * loading; a null bitmap is ignored. getView creates a new listener for each call, so each
	 * list covers only that one request.
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}

			}
		}
	}

	/**
	 * Holds one grid cell's views in the cell's tag, so a recycled cell skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView img_new_vocabulary;
		TextView tv_new_vocabulary_ch;
		TextView tv_new_vocabulary_en;

	}

	class NewVocabularyAdapter extends BaseAdapter {

		NewVocabularyAdapter() {

			// Shows vocabulary_default until the image arrives, caches the image in memory and on
			// disk, and decodes it scaled down to the target size.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.vocabulary_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

		@Override
		public int getCount() {
			return wordList.size();
		}

		@Override
		public Object getItem(int position) {
			return wordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled cell is available, so the layout is inflated
			// and a new holder is stored in its tag. Otherwise the holder is read back from the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NewVocabularyActivity.this)
						.inflate(R.layout.new_vocabulary_item, null);
				holder.img_new_vocabulary = (ImageView) convertView
						.findViewById(R.id.img_new_vocabulary);
				holder.tv_new_vocabulary_ch = (TextView) convertView
						.findViewById(R.id.tv_new_vocabulary_ch);
				holder.tv_new_vocabulary_en = (TextView) convertView
						.findViewById(R.id.tv_new_vocabulary_en);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 此条目对应实体类
			CourseInfo newCourseEntity = wordList.get(position);

			holder.tv_new_vocabulary_ch.setText(newCourseEntity.getNameCn());
			holder.tv_new_vocabulary_en.setText(newCourseEntity.getCourseName());

			// The course's image path is appended to a fixed media prefix with no separator added.
			ImageLoader.getInstance().displayImage(
					"http://media.example/ielts" + newCourseEntity.getImgUrl(), holder.img_new_vocabulary,
					options, new AnimateFirstDisplayListener());

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Users who aren't logged in go to login with classInfo instead of loading the course.
		if (!UserDataInfo.isLogined) {
			goToLogin(classInfo);
			
		} else {
			// Records a usage event in Umeng analytics before the score request.
			MobclickAgent.onEvent(mContext, "Days21CourseEvent");
			CourseInfo courseInfo = wordList.get(position);
			ArrayList<GateInfo> gateList = courseInfo.getGates();
			// The dialog stays up until upScore's response is handled.
			showProgressDialog("正在加载中...");
			upScore(wordList, courseInfo, gateList,position);
		}
		
	}
	
	private void upScore(final ArrayList<CourseInfo> serverDatas,final  CourseInfo courseInfo,final ArrayList<GateInfo> gateList, final int position) {
		// The token header authenticates the request, and courseId travels in the query string, so
		// params stays empty.
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		RequestParams params = new RequestParams();

		HttpTools.getClient().get(getApplicationContext(),
				"https://service.example/ielts/service/class/getScoresByCourseId?courseId="+courseInfo.getCourseId(),
				headers, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						if (bytes != null) {
							String result = new String(bytes);
							Logger.e(TAG, "信息是：" + result);
							try {
								// 根据server返回的成绩信息来与本地关卡进行对比
								
								JSONObject jb = new JSONObject(result);
								if (jb.has("scores")) {
									
									JSONArray jArry = jb.getJSONArray("scores");
									
									// An empty scores array skips the merge, but the course still
									// opens with its local gate scores.
									if (jArry.length() != 0  && !jArry.equals("")) {
										ArrayList<GateInfo> ci = JsonParse
												.parseNewScore(result);
										
										if (!serverDatas.isEmpty()){
											
											// Each score from the server is written onto every
											// local gate with the same gate id; gates missing from
											// the reply keep their current score. For example, a
											// reply holding gate 12 with score 80 sets 80 on local
											// gate 12 only.
											for (int j = 0; j < ci.size(); j++) {
												// 把服务器返回的分数写入对应的关卡
												for (int k=0;k < gateList.size();k++){
													if(gateList.get(k).getGateId() == ci.get(j).getGateId()){
														gateList.get(k).setScore(ci.get(j).getScore());
													}
												}
											}
										}
										
									}
									Bundle bundle = new Bundle();
									bundle.putString("day", courseInfo.getNameCn());
									bundle.putString("desc", courseInfo.getCourseDes());
									bundle.putInt("classId", courseInfo.getClassId());
									bundle.putInt("courseId", courseInfo.getCourseId());
									bundle.putSerializable("classInfo", classInfo);
									// gateList now carries the merged scores.
									bundle.putParcelableArrayList("gateList",gateList);
									// For the first course the neighbour is the next one; for any
									// other it is the previous one. For example, position 3 sends
									// course 2's class id, course id and gates under the "n" keys.
									// At position 0 with only one course, no neighbour is sent.
									if (position == 0 && serverDatas.size() > 1){
										CourseInfo courseInfo1 = serverDatas.get(position + 1);
										bundle.putInt("nclassId", courseInfo1.getClassId());
										bundle.putInt("ncourseId", courseInfo1.getCourseId());
										bundle.putParcelableArrayList("ngateList",courseInfo1.getGates());
									}else if (position > 0){
										CourseInfo courseInfo1 = serverDatas.get(position - 1);
										bundle.putInt("nclassId", courseInfo1.getClassId());
										bundle.putInt("ncourseId", courseInfo1.getCourseId());
										bundle.putParcelableArrayList("ngateList",courseInfo1.getGates());
									}
									
									Intent intent = new Intent(NewVocabularyActivity.this,
											ClassTypesActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									dissProgressDialog();
								}else if (jb.getString("status").equals("-2")){
									
									// Reached only when "scores" is absent. Status "-2" marks an
									// expired login, so the dialog closes and a toast asks the
									// user to log in again. A missing "status" makes getString
									// throw, which the catch below handles.
									dissProgressDialog();
									ToastUtil.show(mContext, "信息失效请重新登录！");
								}
								
							} catch (JSONException e) {
								// Any parse error, including a missing status, closes the dialog
								// and shows a retry message.
								e.printStackTrace();
								dissProgressDialog();
								ToastUtil.show(mContext, "加载失败，请稍后重试！");
							}
						}

					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						// Network or HTTP failures only close the dialog and log; the user sees no
						// message.
						dissProgressDialog();
						Logger.i(TAG, "upScore...error");
					}
				});
	}
	
	/**
	 * The dialog is built once and reused, and msg is applied only on that first build, so later
	 * calls keep the first message. The user can cancel it.
	 */
	private void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(NewVocabularyActivity.this);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	private void dissProgressDialog() {
		// Does nothing if the dialog was never created.
		if (progressDialog != null) {

			progressDialog.dismiss();
		}
	}

	private void goToLogin(ClassInfo classInfo) {
		// Called only from onItemClick when isLogined is false, so the condition is met there. It
		// also sends a user whose id equals the device IMEI to login. loginClassFrom records this
		// screen as where the login started.
		if (!UserDataInfo.isLogined
				|| UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			UserDataInfo.isLogined = false;
			Constants.loginClassFrom = "NewVocabularyActivity";

			Intent intent = new Intent(NewVocabularyActivity.this,
					LoginSelfActivity.class);
			intent.putExtra("classInfo", classInfo);
			startActivity(intent);
		}

	}

}

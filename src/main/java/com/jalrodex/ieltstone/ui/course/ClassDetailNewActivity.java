/*
 * Shows one class's courses in a grid, first from the local course database and then refreshed
 * from the server. On startup a background thread reads the cache and posts it to mHandler on the
 * main thread. The handler fills courseListDatas and the adapter, then fetches the server list.
 * That list triggers a score upload whose reply feeds updateDB, which works out each course's
 * status and writes the list back to the database. Tapping a course, or one of the three gate
 * callbacks, fetches gate questions through Request21Info and opens CateExamNewActivity. The
 * isClick flag keeps a second question request from starting while one is pending.
 */
package com.jalrodex.ieltstone.ui.course;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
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
import com.jalrodex.ieltstone.requestData.Request21Info;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.course.adapter.CourseListAdapter;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.view.callback.WhichGateCallback;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives grid taps, button clicks and the three gate jumps declared by WhichGateCallback.
 */
public class ClassDetailNewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, WhichGateCallback {
	private static final String TAG = "ClassDetailFragment";

	private GridView gv_course;
	private CourseListAdapter courseAdapter;
	private ArrayList<CourseInfo> courseListDatas;
	/**
	 * Message codes for mHandler: GET_SERVERDATE goes on to the server fetch after showing the
	 * cache, while GET_DBDATE only shows the cache and closes the loading dialog.
	 */
	private final int GET_SERVERDATE = 1;
	private final int GET_DBDATE = 2;
	private ProgressDialog loadingDialog;

	private Button btShare;
	private Button btRefresh;
	private ClassInfo classInfo;

	private TextView className, classNum, frequency;

	private TextView tvBack, back;
	/**
	 * Cleared when a question request starts and set back in its callback, so repeated taps are
	 * ignored until the reply arrives.
	 */
	private boolean isClick = true;

	private TextView btBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setContentView(R.layout.new_activity_classdetail);
		// Preferences file written in getItemContent, where the id of the class last entered is
		// stored under the user name.
		sp = this.getSharedPreferences("lastag", Context.MODE_PRIVATE);
		mEditor = sp.edit();
		RelativeLayout detail = (RelativeLayout) this.findViewById(R.id.class_detail);
		final Intent intent = getIntent();
		ClassInfo ci = (ClassInfo) intent.getSerializableExtra("classInfo");
		String cls = ci.getClassName();
		// Three fixed class names each have their own background drawable; any other name falls
		// back to class_cihuiban.
		if(cls.equals("听力中级班")){
			detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_mid));
		}else if(cls.equals("听力初级班")){
			detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_primary));
		}else if(cls.equals("听力高级班")){
			detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_high));
		}else{
			detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_cihuiban));
		}
		if (intent != null) {

			// classInfo must be set before initView and init, because both read it.
			classInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
		}
		initView();
		init();
	}

	@Override
	protected void init() {
		initLoadingDialog();
		// The startup path begins with the cache and continues to the server, and the loading
		// dialog stays up until the server steps end.
		getCacheFromDB(GET_SERVERDATE);
	}

	
	
	private void initLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getResources().getString(R.string.load_course));
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	private void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void initView() {
		className = (TextView) findViewById(R.id.class_name);
		classNum = (TextView) findViewById(R.id.class_num);
		frequency = (TextView) findViewById(R.id.frequency);
		gv_course = (GridView) findViewById(R.id.gv_course);
		btBack = (TextView) this.findViewById(R.id.bt_back);
		tvBack = (TextView) findViewById(R.id.tv_left);
		btShare = (Button) this.findViewById(R.id.bt_share);
		btRefresh = (Button) this.findViewById(R.id.bt_refresh);
		// The refresh button is shown only when the server fetch fails with no cached courses.
		btRefresh.setVisibility(View.GONE);
		gv_course.setVisibility(View.VISIBLE);
		ImageView view = (ImageView) findViewById(R.id.icon_class);

		btShare.setOnClickListener(this);
		btBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		btRefresh.setOnClickListener(this);

		className.setText(classInfo.getClassName());
		classNum.setText(classInfo.getClassUserNum() + "");
		frequency.setText(classInfo.getFrequency() + "%");
		left = (TextView) findViewById(R.id.bt_back);
		back = (TextView) findViewById(R.id.back_left);
		
		left.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity with result code 2 reloads the cache without asking the server,
		// and the handler closes the dialog for GET_DBDATE.
		if(resultCode == 2){
			getCacheFromDB(GET_DBDATE);
		}
	}

	/**
	 * Reads this class's courses off the main thread and posts them with what as the message code,
	 * so the caller decides whether the server fetch follows. Nothing is posted when classInfo is
	 * null.
	 */
	private void getCacheFromDB(final int what) {
		showLoadingDialog();
		new Thread() {
			@Override
			public void run() {
				if (classInfo != null) {
					List<CourseInfo> courses = CourseDao
							.getInstanse().getAllCourse(classInfo.getClassId());
					// The adapter's list is changed on the main thread only, in mHandler.
					mHandler.obtainMessage(what, courses).sendToTarget();
					Logger.i(TAG, "Get the course list from db, size ="
							+ courses.size());
				}

			}
		}.start();

	}

	/**
	 * Built with the no-argument constructor while the activity is created, so messages run on the
	 * main thread. Each message replaces the contents of courseListDatas rather than the list
	 * object, so the same list handed to the adapter stays in use; the adapter is only created on
	 * the first message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (courseListDatas == null) {
				courseListDatas = new ArrayList<CourseInfo>();
			} else {
				courseListDatas.clear();
			}
			courseListDatas.addAll((List<CourseInfo>) msg.obj);
			if (courseAdapter == null) {
				courseAdapter = new CourseListAdapter(courseListDatas,
						ClassDetailNewActivity.this,ClassDetailNewActivity.this);
				gv_course.setAdapter(courseAdapter);
			} else {
				courseAdapter.notifyDataSetChanged();
			}
			switch (msg.what) {
			case GET_SERVERDATE:
				getCourseListFromServer();
				break;
			case GET_DBDATE:
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Grid taps are wired here, so on first load they stay inactive while only the cache is shown.
	 */
	private void getCourseListFromServer() {
		gv_course.setOnItemClickListener(this);
		// http request header
		final Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		String url = "https://api.example/ielts/service/class/"
				+ classInfo.getClassId() + "/courses";
		HttpTools.getClient().get(this, url, headers, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							Logger.v(TAG, " content = " + content);
							gv_course.setVisibility(View.VISIBLE);
							btRefresh.setVisibility(View.INVISIBLE);
							ArrayList<CourseInfo> courses = JsonParse
									.parseCourseList(content);
							// An empty parsed list is treated as a lost login: the user is sent to
							// the login screen with this class and the activity closes. Otherwise
							// the courses go on to updateScore.
							if (courses.isEmpty()) {
								UserDataInfo.isLogined = false;
								Constants.loginClassFrom = "CourseActivityLogin";
								Intent intent = new Intent(
										ClassDetailNewActivity.this,
										LoginSelfActivity.class);
								intent.putExtra("classInfo", classInfo);
								startActivity(intent);
								finish();
							} else {
								updateScore(courses);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// With no cache, the grid is swapped for the refresh button. With a cache,
						// the cached courses are rescored and written back in place.
						if (courseListDatas.isEmpty()) {
							btRefresh.setVisibility(View.VISIBLE);
							gv_course.setVisibility(View.INVISIBLE);
						} else {
							updateDB(courseListDatas, false);
						}
						CommonTools.showShortToast(ClassDetailNewActivity.this,
								R.string.net_error);
						Logger.v(TAG, "[getCourseListFromServer()]  Get the course list failed: "
								+ statusCode);
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Posts the locally recorded gate scores for this class with model set to 1. The reply merges
	 * server scores into serverDatas, which are then saved through updateDB(serverDatas, true). If
	 * building the JSON throws, the entity stays null and the post goes out without a body. The
	 * loading dialog closes in onFinish after either outcome.
	 */
	private void updateScore(final ArrayList<CourseInfo> serverDatas) {
		String url = "https://api.example/ielts/service/class/submitScores";
		String contentType = "application/json";
		final Header[] headers = {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			array = checkLocalScore(array);
			json.put("scores", array);
			json.put("model", 1);
			json.put("classId", classInfo.getClassId());
			String content = json.toString();
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {
			Logger.v(TAG, "Post the score of gate failed: " + e.toString());

		}
		HttpTools.getClient().post(this, url, headers, httpEntity, contentType,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							Logger.i(TAG,
									"Get the new score from server,content:"
											+ content);
							JsonParse.parseScore(content, serverDatas);
							updateDB(serverDatas, true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the fresh server list is dropped, and the cached list is
						// rescored and saved instead.
						updateDB(courseListDatas, false);
						CommonTools.showShortToast(ClassDetailNewActivity.this,
								R.string.net_error);
						Logger.v(TAG, "Get the score of course failed: "
								+ statusCode);
					}
				});

	}

	/**
	 * Collects gates flagged islocal 1 that belong to courses flagged isLocal 1. With no cached
	 * courses, it adds one entry whose score, gateId and courseId are all 0. When cached courses
	 * exist but none is local, the array stays empty.
	 */
	private JSONArray checkLocalScore(JSONArray array) {
		try {
			if (courseListDatas.isEmpty()) {
				JSONObject obj = new JSONObject();
				obj.put("score", 0);
				obj.put("gateId", 0);
				obj.put("courseId", 0);
				array.put(obj);
			} else {
				for (CourseInfo info : courseListDatas) {
					if (info.getIsLocal() == 1) {
						ArrayList<GateInfo> list = info.getGates();
						for (GateInfo gate : list) {
							if (gate.getIslocal() == 1) {
								JSONObject obj = new JSONObject();
								obj.put("score", gate.getScore());
								obj.put("gateId", gate.getGateId());
								obj.put("courseId", gate.getCourseId());
								array.put(obj);
							}
						}
					}
				}
			}
			Logger.i(TAG, "Will submit score:" + array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Sets each course's status from its gate scores, then saves the list. It inserts when nothing
	 * was cached and updates otherwise, and this choice is made before courseListDatas is
	 * replaced. Both callers that pass false hand in courseListDatas itself, so the list is
	 * rescored in place and not cleared.
	 */
	private void updateDB(ArrayList<CourseInfo> datas, boolean isUpdateDB) {
		for (int i = 0; i < datas.size(); i++) {
			CourseInfo info = datas.get(i);
			ArrayList<GateInfo> gates = info.getGates();
			// If the first gate is below 80, the status is -1. Otherwise, a last gate at or above
			// 80 gives 2 when the first three gates are all 90 or more and 1 if not; a last gate
			// below 80 gives 0. For example, scores 85, 70, 60 give 0 and 95, 92, 91 give 2. At
			// least one gate is needed, and three once the first and last gates pass.
			if (gates.get(0).getScore() < 80) {
				info.setStatus(-1);
			} else {
				if (gates.get(gates.size() - 1).getScore() >= 80) {
					if (gates.get(0).getScore() >= 90
							&& gates.get(1).getScore() >= 90
							&& gates.get(2).getScore() >= 90) {
						info.setStatus(2);
					} else {
						info.setStatus(1);
					}
				} else {
					info.setStatus(0);
				}
			}
			// A course at -1 is opened (set to 0) when it is the first course or the one before it
			// has status 1 or 2. The loop runs in order, so the previous status is already final;
			// for example, statuses 1 then -1 become 1 then 0.
			if (info.getStatus() == -1) {
				if (i == 0 || (i > 0 && datas.get(i - 1).getStatus() >= 1)) {
					info.setStatus(0);
				}
			}
			// Clearing the course's local flag keeps checkLocalScore from resending its gates.
			info.setIsLocal(0);
		}
		if (courseListDatas.isEmpty()) {
			CourseDao.getInstanse().insert(datas);
		} else {
			CourseDao.getInstanse().update(datas);
		}
		if (isUpdateDB) {
			courseListDatas.clear();
			courseListDatas.addAll(datas);
		}
		if (courseAdapter == null) {
			courseAdapter = new CourseListAdapter(courseListDatas, this,this);
			gv_course.setAdapter(courseAdapter);
		} else {
			courseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps a gate score to a drawable: 90 and up gives gate_good, below 80 gives course_lock, and
	 * 80 to 89 gives gate_normal. For example, 85 gives gate_normal.
	 */
	private int judeScore(GateInfo info) {
		int score = info.getScore();
		if (score >= 90) {
			return R.drawable.gate_good;
		} else if (score < 80) {
			return R.drawable.course_lock;
		} else {
			return R.drawable.gate_normal;

		}
	}
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;
	private TextView left;
	/**
	 * A logged-out user is sent to login and this screen closes. Otherwise a course with status -1
	 * is ignored, and for the rest the first gate scoring under 80 is opened. If every gate scores
	 * 80 or more, gate 0 is used; for example, scores 90, 75, 60 open gate 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!UserDataInfo.isLogined) {
			gotoLogin(classInfo);
			finish();
		} else {
			if (courseListDatas.get(position).getStatus() != -1 && isClick) {
				isClick = false;
				MobclickAgent.onEvent(this, "Days21CourseEvent");
				CourseInfo info = courseListDatas.get(position);
				int whichGate = 0;
				ArrayList<GateInfo> list = info.getGates();
				int length = 0;
				if(list!=null){
					length = list.size();
				}
				for(int i=0;i<length;i++){
					if(info.getGates().get(i).getScore()<80){
						whichGate = i;
						break;
					}
				}
				getItemContent(info.getGates().get(whichGate), info);
			}
		}
	}

	/**
	 * Opens login only when the user is not logged in or the user id equals the device IMEI. In
	 * either case isLogined is reset to false and the class is passed to the login screen.
	 */
	private void gotoLogin(ClassInfo info) {
		if (!UserDataInfo.isLogined
				|| UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			UserDataInfo.isLogined = false;
			Constants.loginClassFrom = "ClassDetailActivity";
			Intent intent = new Intent(ClassDetailNewActivity.this,
					LoginSelfActivity.class);
			intent.putExtra("classInfo", info);
			startActivity(intent);
		}
	}

	/**
	 * Refresh reruns the server fetch behind the loading dialog, and both back views close the
	 * screen. Other registered views fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_refresh:
			showLoadingDialog();
			getCourseListFromServer();
			break;
		case R.id.back_left:
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 主动加入当前班级
	 */
	private void addCourse() {
		// Sends a null body, and none of the response callbacks act on the reply.
		String url = "https://api.example/ielts/service/class/"
				+ classInfo.getClassId() + "/add";
		String contentType = "application/json";
		final Header[] headers = {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		HttpEntity httpEntity = null;
		HttpTools.getClient()
				.post(getApplicationContext(), url, headers, httpEntity,
						contentType, new AsyncHttpResponseHandler() {
							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {

							}
						});
	}

	/**
	 * Dialog for question requests, created once on first use in getItemContent and separate from
	 * loadingDialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 从服务器端获取关卡题目，成功后进入答题界面
	 */
	private void getItemContent(final GateInfo info, final CourseInfo mInfo) {
		// The callback is registered on the shared Request21Info instance before getGateContent
		// starts. It receives a result code in objects[0] and the question map in objects[1].
		Request21Info request = Request21Info.getInstance(this);
		request.setCallBack(new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... objects) {
				int result = (Integer) objects[0];
				Map<String, List> map = (Map<String, List>) objects[1];
				progressDialog.dismiss();
				// Only result 0 with a non-empty map opens the exam, and a non-zero result just
				// closes the dialog. isClick is reset in every case so taps work again.
				if (result == 0) {
					if (map != null && !map.isEmpty()) {
						// A class with iselect 0 is joined first; the join runs in the background
						// while the exam opens.
						if(classInfo.getIselect()==0){
							addCourse();
						}
						// Stores this class id under the user name in the lastag preferences.
						mEditor.putInt(UserDataInfo.userName, classInfo.getClassId());
						mEditor.commit();
						Bundle bundle = new Bundle();
						bundle.putSerializable("classInfo", classInfo);
						bundle.putString("courseName", mInfo.getCourseName());
						bundle.putString("courseDes", mInfo.getCourseDes());
						bundle.putString("videoUrl", mInfo.getVideoUrl());
						bundle.putParcelableArrayList("gateList",
								mInfo.getGates());
						// whichGate carries the gate's type, not its index in the list.
						bundle.putInt("whichGate", info.getType());
						bundle.putParcelable("listening", mInfo.getListening());
						Intent intent = new Intent(ClassDetailNewActivity.this,
								CateExamNewActivity.class);
						intent.putExtras(bundle);
						// Uses request code 1; a result code of 2 makes onActivityResult reload
						// the cache.
						startActivityForResult(intent, 1);
					} else {
						CommonTools.showShortToast(ClassDetailNewActivity.this,
								R.string.gate_net_error);
					}

				}
				isClick = true;
				return null;
			}
		});
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请求题目信息...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		request.getGateContent(info, mInfo.getCourseId());
	}

	/** 跳转方法调往选词配图 */
	@Override
	public void jumpToWordType(int i) {
		// Uses the same guard as onItemClick but without the login check. This method and the two
		// below open gate 0, 1 and 2 respectively of the course at index i.
		if (courseListDatas.get(i).getStatus() != -1 && isClick) {
			isClick = false;
			CourseInfo info = courseListDatas.get(i);
			getItemContent(info.getGates().get(0), info);
		}
	}

	@Override
	public void jumpToSentenceType(int i) {
		if (courseListDatas.get(i).getStatus() != -1 && isClick) {
			isClick = false;
			CourseInfo info = courseListDatas.get(i);
			getItemContent(info.getGates().get(1), info);
		}
	}

	@Override
	public void jumpToChapterType(int i) {
		if (courseListDatas.get(i).getStatus() != -1 && isClick) {
			isClick = false;
			CourseInfo info = courseListDatas.get(i);
			getItemContent(info.getGates().get(2), info);
		}

	}
}

/*
 * Runs a day's exam of a course inside one fragment container. The launch extras supply the course
 * title, gate list and starting gate type. switchFragment asks Request21Info for that gate's
 * content and, when the callback reports success, swaps in the matching exam fragment. When an
 * exam fragment reports completion through onFinish, the score is computed and saved, and a
 * gate-finish or course-result fragment is shown. Its countResult choice then retries the gate,
 * loads the next course's gates, or closes with result 2. The fragment tags set here decide how
 * the back key behaves.
 */
package com.jalrodex.ieltstone.ui.course;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.business.UpdateGateCount;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.ListeningInfo;
import com.jalrodex.ieltstone.entiy.ListeningQuestionsData;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.requestData.Request21Info;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.ui.course.article.ArticleExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.article.TestArticleExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.CihuiPicExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.CourseResultFragment;
import com.jalrodex.ieltstone.ui.course.fragment.GateFinishFragment;
import com.jalrodex.ieltstone.ui.course.fragment.SentenceExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.WordExamFor21Fragment;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 类名称：CateExamNewActivity
 * 类描述：21天课程考试
 */
@TargetApi(13)
public class CateExamNewActivity extends BaseFragmentActivity implements
		GateFinishCallBackListener, View.OnClickListener {

	
	private RelativeLayout titleLayout;// 标题布局
	private TextView tabName;
	private TextView back;
	private TextView themeName;
	private Button btShare, btBack,btSwitch;
	
	// 收到广播后隐藏主题名
	 private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

			// Registered in onResume for the "invisibletitle" action only and unregistered in
			// onDestroy; switchFragment shows the theme name again when the next gate opens.
			@Override
			public void onReceive(Context context, Intent intent) {
					themeName.setVisibility(View.GONE);
			}

		};


	/**
	 * Created by the first switchFragment call and reused afterwards; the request callback
	 * dismisses it whatever status comes back.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Shown in the header; replaced when countResult loads the next course.
	 */
	private String courseName;
	private String courseDes;
	private String videoUrl;
	private ClassInfo mClassInfo;
	private GateInfo gate;
	/**
	 * Gates of the current course in order. switchFragment picks from it by index, and the word
	 * and picture exams read the second entry's score, so those paths need at least two gates.
	 */
	private ArrayList<GateInfo> gateList;
	private ArrayList<ListeningQuestionsData> questionList;
	private ListeningInfo listen;
	/**
	 * Exam fragments are created anew on each switch, while the gate-finish and course-result
	 * fragments below are created once and reused with new arguments.
	 */
	private WordExamFor21Fragment mFWordExam;
	private SentenceExamFor21Fragment mFSentenceExam;
	private ArticleExamFor21Fragment mfArticleExam;
	private TestArticleExamFor21Fragment mTestfArticleExam;
	private GateFinishFragment mFGateFinish;
	private CihuiPicExamFor21Fragment mCihuiPicExam;
	private CourseResultFragment mFCourseResult;
	/**
	 * Gate type opened first, taken from the "whichGate" extra; Bundle.getInt yields 0 when the
	 * extra is absent.
	 */
	private int whichGate = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gate_exam);
		// Views and gates are needed also when the system restores the screen and its fragment.
		initView();
		init();

		// On a fresh start no fragment exists yet, so the first gate is requested; after a restore
		// the framework re-adds the saved fragment and no new request is made.
		if (findViewById(R.id.fragment_container) == null || savedInstanceState == null) {
			setTitleVisibility(View.GONE);
			switchFragment(whichGate);
		}
	}

	@Override
	protected void onStart() {
		MyMediaPlayer.isPlay = false;
		super.onStart();
	}

	/**
	 * 控制Fragment的切换<br>
	 * TYPE：1->单词考试<br>
	 * TYPE：2->句子考试<br>
	 * TYPE：3->文章测试<br>
	 * TYPE：4->看图写词<br>
	 * TYPE：5->单词考试<br>
	 * TYPE：6->单词考试<br>
	 * @param type
	 */
	@Override
	public void switchFragment(int type) {
		// type大于等于4时关卡索引为type-4，否则为type-1
		int gateIndex;
		// Types 4 and up map back onto the first three gates: types 1 and 4 use index 0, 2 and 5
		// use index 1, 3 and 6 use index 2. type must be at least 1, since a negative index is
		// rejected by ArrayList.get.
		if(type>=4)
			gateIndex = type - 4;
		else
			gateIndex = type - 1;
		gate = gateList.get(gateIndex);
		// The type and bundle are final so the callback can read them; the callback adds its item
		// list to the same bundle that already holds courseName and gate.
		final int t = type;
		//打开考试界面的方法
		final Bundle bundle = new Bundle();
		bundle.putString("courseName", courseName);
		bundle.putParcelable("gate", gate);

		Request21Info request = Request21Info.getInstance(this);

		// Exam pages hide share and show back and the theme name; onFinish reverses the two button
		// states.
		setBtShareVisibility(View.INVISIBLE);
		setBtBackVisibility(View.VISIBLE);
		themeName.setVisibility(View.VISIBLE);
		// The callback is set before getGateContent runs, since the request reports through it:
		// object[0] is a status code and object[1] is a map of item lists keyed by name.
		request.setCallBack(new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];

				@SuppressWarnings("unchecked")
				Map<String, List> map = (Map<String, List>) object[1];
				FragmentTransaction mTransaction = getFragmentManager()
						.beginTransaction();
				// Dismissed for every status, but only status 0 replaces the fragment; on any
				// other status the current page stays.
				progressDialog.dismiss();
				if (result == 0) {
					// Switches on the requested type t, not on the gate's own type; a type with no
					// case here loads nothing.
					switch (t) {
					case GateInfo.WordType:
					case GateInfo.CH2EType:
						ArrayList<WordRecordInfo> wordList = (ArrayList<WordRecordInfo>) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList);
						// The second gate's score is passed as sentenceScore, whichever gate is
						// being opened.
						bundle.putInt("sentenceScore", gateList.get(1)
								.getScore());
						mFWordExam = new WordExamFor21Fragment();
						mFWordExam.setArguments(bundle);
						mFWordExam.setOnFinishListener(CateExamNewActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFWordExam, "wordExam").commit();
						break;
					case GateInfo.SentenceType:
						ArrayList<SentenceRecordInfo> sentenceList = (ArrayList<SentenceRecordInfo>) map
								.get("sentenceList");
						bundle.putParcelableArrayList("sentenceList",
								sentenceList);
						mFSentenceExam = new SentenceExamFor21Fragment();
						mFSentenceExam.setArguments(bundle);
						mFSentenceExam
								.setOnFinishListener(CateExamNewActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFSentenceExam, "sentenceExam").commit();
						break;
					case GateInfo.ChapterType:
						ArrayList<SentenceRecordInfo> chapterList = (ArrayList<SentenceRecordInfo>) map
								.get("sentenceList");
						bundle.putParcelableArrayList("sentenceList",
								chapterList);
						// The chapter gate uses the test article fragment with the sentence list,
						// under the tag "articleExam".
						mTestfArticleExam = new TestArticleExamFor21Fragment();
						mTestfArticleExam.setArguments(bundle);
						mTestfArticleExam
								.setOnFinishListener(CateExamNewActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mTestfArticleExam, "articleExam").commit();
						break;
					case GateInfo.PicType:
						ArrayList<WordRecordInfo> wordList2 = (ArrayList<WordRecordInfo>) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList2);
						bundle.putInt("sentenceScore", gateList.get(1)
								.getScore());
						mCihuiPicExam = new CihuiPicExamFor21Fragment();
						mCihuiPicExam.setArguments(bundle);
						mCihuiPicExam
						.setOnFinishListener(CateExamNewActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mCihuiPicExam, "mCihuiPicExam").commit();
						break;
					case GateInfo.E2CHType:
						ArrayList<WordRecordInfo> wordList6 = (ArrayList<WordRecordInfo>) map.get("wordList");
						bundle.putParcelableArrayList("wordList",wordList6);
						bundle.putInt("sentenceScore", gateList.get(1).getScore());
						mFWordExam = new WordExamFor21Fragment();
						mFWordExam.setArguments(bundle);
						mFWordExam.setOnFinishListener(CateExamNewActivity.this);
						mTransaction.replace(R.id.fragment_container,
								mFWordExam, "wordExam").commit();
						break;
					}
				}
				return null;
			}
		});
		// Created before the request starts, because the callback dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		request.getGateContent(gate, 1);
		Logger.v(TAG, "courseName = " + courseName);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				courseName = bundle.getString("courseName");
				courseDes = bundle.getString("courseDes");
				videoUrl = bundle.getString("videoUrl");
				mClassInfo = (ClassInfo) bundle.getSerializable("classInfo");
				gateList = bundle.getParcelableArrayList("gateList");
				listen = (ListeningInfo) bundle.getParcelable("listening");
				whichGate = bundle.getInt("whichGate");
			}
			// A missing or empty gate list returns before the header title and theme name are
			// filled.
			if (gateList == null || gateList.isEmpty()) {
				return;
			}
		}
		//设置标题
		back.setText(courseName);
		// The theme line is hidden for a null or blank description such as "  ".
		if(courseDes==null){
			themeName.setVisibility(View.GONE);
		} else if ("".equals(courseDes.trim())){
			themeName.setVisibility(View.GONE);
		} else{
			themeName.setVisibility(View.VISIBLE);
			themeName.setText(courseDes);
		}
		
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.layout_exam_title);
		titleLayout.setVisibility(View.VISIBLE);
		back = (TextView) findViewById(R.id.tv_exam_course);
		themeName = (TextView) findViewById(R.id.tv_exam_theme);
		btBack = (Button) findViewById(R.id.bt_exam_back);
		btShare = (Button) findViewById(R.id.bt_exam_share);
	}

	@Override
	public void onFinish(GateInfo g, int nums, int rightNum) {
		// Percentage of right answers, rounded; for example, 12 right of 15 gives 100/15*12 = 80.
		// With nums 0 the float division gives infinity, which Math.round turns into
		// Integer.MAX_VALUE, or into 0 when rightNum is also 0 (NaN).
		int currentScore = Math.round(100.0f / nums * rightNum);

		// 提交听力时间
		new UpdaateListenTime(this).submit();

		// 及格后提交关卡数
		if (currentScore >= 80) {
			// Pass mark is 80, the same threshold countLocalScore uses before saving a course
			// level.
			new UpdateGateCount(this).submit();
		}

		Bundle bundle = new Bundle();
		// A chapter gate ends the day: the local course level is saved and a course result is
		// shown with class id, gate and score, so mClassInfo must have come from the extras.
		if (g.getType() == GateInfo.ChapterType) {
			countLocalScore(g, currentScore);

			// The activity is its result listener, so countResult receives the user's choice.
			if (mFCourseResult == null) {
				mFCourseResult = new CourseResultFragment();
				mFCourseResult.setCountResultListener(this);
			}

			bundle.putInt("classId", mClassInfo.getClassId());
			bundle.putParcelable("gateInfo", g);

			bundle.putInt("currentScore", currentScore);
			mFCourseResult.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, mFCourseResult,
							"courseResult").commit();
		} else {
			// Only word and sentence gates are expected here; any other type just logs a warning
			// and carries on.
			if (g.getType() != GateInfo.WordType && g.getType() != GateInfo.SentenceType) {
				Logger.w(TAG, "不可预期的逻辑错误");
			}
			// A passed sentence gate is reported to Umeng analytics; word passes are not.
			if (currentScore >= 80 && g.getType() != GateInfo.WordType) {
				if (g.getType() == GateInfo.SentenceType) {
					MobclickAgent.onEvent(getApplicationContext(),
							getString(R.string.udata_21sentence_pass));
				}else{
					Logger.w(TAG, "不可预期的逻辑错误");
				}
			}
			// Finds the finished gate by equals, and the next gate is the one after it, so g must
			// not be the last gate. If g is not found, indexOf returns -1 and the first gate is
			// passed as next.
			int index = gateList.indexOf(g);
			bundle.putInt("currentScore", currentScore);
			bundle.putParcelable("currentGate", g);
			bundle.putParcelable("nextGate", gateList.get(index + 1));

			if (mFGateFinish == null) {
				mFGateFinish = new GateFinishFragment();
				mFGateFinish.setCountResultListener(this);
			}

			mFGateFinish.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, mFGateFinish,
							"gateFinish").commit();
		}

		// Result pages show share and hide the back controls, the reverse of switchFragment.
		setBtShareVisibility(View.VISIBLE);
		setBtBackVisibility(View.INVISIBLE);

	}

	@Override
	public void onShowAll(int classId, GateInfo currGate, int nums, int rightNum) {

	}

	@Override
	public void countResult(GateInfo g, int type) {
		// Type 1 retries the same gate, 3 moves to the next course and 2 closes with result 2; any
		// other value does nothing.
		switch (type) {
		case 1:
			// Reopens by the gate's own type, which switchFragment maps back to a gate index.
			switchFragment(g.getType());
			break;
		case 3:
			// 加载下一课程
			CourseInfo course = CourseDao.getInstanse().getCourseById(
					gateList.get(0).getCourseId() + 1);
			// The next course is looked up by the first gate's course id plus one, so course 7
			// leads to course 8. If it is missing or has no gates, the current page stays as it
			// is.
			if (course != null) {
				if (course.getGates() == null) {
					return;
				}
			} else {
				return;
			}
			courseName = course.getCourseName();
			themeName.setText(course.getCourseDes());//设置标题
			back.setText(courseName);
			// Replacing gateList makes later index lookups use the new course; switchFragment(1)
			// opens its first gate.
			gateList = course.getGates();
			switchFragment(1);
			break;
		case 2:
			// 返回列表
			setResult(2);
			finish();
			break;
		}

	}

	@Override
	public void swichQuestion(int position) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the "answer" page asks for confirmation, and on gateFinish or courseResult it is
		// swallowed. Elsewhere playback stops first, then the same dialog appears. super.onKeyDown
		// is not called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String tag = getCurrentFragmentTag();
			if ("answer".equals(tag)) {
				showDialog();
			} else {
				if ("gateFinish".equals(tag) || "courseResult".equals(tag)) {
					return true;
				}
				keyBack();
			}
		}
		return false;
	}

	public void keyBack() {
		stopPlay();
		showDialog();
	}

	private void stopPlay() {
		MyMediaPlayer myPlayer = MyMediaPlayer.getInstance(this);
		MyMediaPlayer.isPlay = false;
		// Stops only when the shared player exists and is playing; the static flag is cleared
		// either way.
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 非测试关卡退出时清空已听句子记录
						if (gate != null && gate.getType() != GateInfo.ChapterType) {
							// Listened-sentence records are kept only when leaving a chapter gate.
							// gate is the last one switchFragment opened, and while it is null
							// nothing is deleted.
							SentenceListenedDao.getInstance().deleteAll();
						}
						dialog.dismiss();
						// Result code 2 is the same one countResult sends when returning to the
						// list.
						setResult(2);
						finish();
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	// 计算本次学习结果 取最大值
	private void countLocalScore(GateInfo g, int currentScore) {
		// Saves a course level only when the score is 80 or more and not below the gate's stored
		// score. Level 2 needs both of the first two gates and this score at 90 or more: scores of
		// 95, 92 and 90 give 2, while 95, 85 and 100 give 1.
		if (currentScore >= 80 && currentScore >= g.getScore()) {
			ArrayList<GateInfo> gates = gateList;
			if (currentScore >= 80) {
				if (gates.get(0).getScore() >= 90
						&& gates.get(1).getScore() >= 90
						&& currentScore >= 90) {
					CourseDao.getInstanse().update(g.getCourseId(), 2, -1);
				}else{
					CourseDao.getInstanse().update(g.getCourseId(), 1, -1);
				}
			}else{
				CourseDao.getInstanse().update(g.getCourseId(), 0, -1);
			}
		}
	}

	private String getCurrentFragmentTag() {
		Fragment fragment = getFragmentManager().findFragmentById(
				R.id.fragment_container);
		// Returns "" instead of null when the container is empty, so the tag comparisons in
		// onKeyDown need no null check.
		return fragment != null ? fragment.getTag() : "";
	}

	
	
	public int getTtileHeight() {
		return titleLayout.getHeight();
	}

	/**
	 * 设置分享按钮可见与否
	 *
	 * @param visibility
	 */
	public void setBtShareVisibility(int visibility) {
		btShare.setVisibility(visibility);
	}

	/**
	 * 设置返回按钮可见与否
	 *
	 * @param visibility
	 */
	public void setBtBackVisibility(int visibility) {
		// 说明：在结果页隐藏标题按钮（X和返回）
		btBack.setVisibility(visibility);
		// The course label is hidden and shown together with the back button.
		back.setVisibility(visibility);
	}

	/**
	 * 设置主题名和切换按钮可见与否
	 * 
	 * @param visibility
	 */
	public void setThemeLayout(int visibility) {
		themeName.setVisibility(visibility);
		btSwitch.setVisibility(visibility);
	}
	
	/**
	 * 改变标题
	 * @param id
	 */
	public void changeTabName(int id){
		tabName.setText(id);
	}
	
	
	public int getThemeHeight(){
		return themeName.getHeight();
	}
	
	
	/**
	 * The receiver is registered on each resume and unregistered in onDestroy.
	 */
	@Override
	public void onResume(){
		// 动作集合
        IntentFilter filter = new IntentFilter();
        // 动作检测添加
        filter.addAction("invisibletitle");
        // 注册动作
        registerReceiver(broadcastReceiver, filter);
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy(){
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	

	@Override
	public void onPause() {
		super.onPause();
		getCurrentFragmentTag();
	}

	private Map<String,String> getUmengAnalyze(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(getResString(R.string.udata_params_progress), courseName);
		map.put(getResString(R.string.udata_params_course), mClassInfo.getClassName());
		return map;
	}
}

/*
 * Shows the results of one sentence-group round and reports the score to a server. initData reads
 * the right-answer count and sentence list from the launching intent and shows the percentage, the
 * score and a default rank of 1. saveScore then posts the score as JSON. When the reply carries a
 * ranking, the rank view is updated and updateRank merges it into the cached group list and the
 * local tables. The continue button advances the static SentenceActivity.groupIndex and asks
 * SentenceActivity to load the next group through a callback, undoing the step if the load fails,
 * while finishedNum counts finished requests so leaving early can warn about pending uploads.
 */
package com.jalrodex.ieltstone.ui.study.sentence;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.SentenceGroupDao;
import com.jalrodex.ieltstone.data.database.UserSenteceRankDao;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.entiy.UserSentenceGroupRankData;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.NetworkUtils;
import com.jalrodex.ieltstone.ui.study.word.HomeActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 从句划分结果页面
 *
 *
 */
public class SentenceResultActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int AnimationTime = 200;
	/**
	 * Threshold for isOverScore, which compares it with rightNum itself rather than with the
	 * percentage.
	 */
	private static final int sentenceScore = 80;
	private TextView tv_correct, tv_rank, tv_score, tv_groupTitle;
	/**
	 * Filled from the "rightNum" intent extra, which falls back to -1 when the extra is absent.
	 */
	private int rightNum = 0;
	private Button layout_share, layout_continue;
	/**
	 * Its first element supplies planId and groupId for the server calls, and the whole list is
	 * passed on under "SentenceList" to the listen and practice screens.
	 */
	public ArrayList<SentenceData> listSencent;
	/**
	 * Static handle set in onCreate and cleared in onDestroy; checkNetFinished only warns about
	 * pending uploads while it is non-null.
	 */
	public static SentenceResultActivity result_instace;
	private SentenceGroupDao groupDao;
	private ArrayList<SentenceGroupData> groupList;
	private RelativeLayout layout_next;
	private Intent intent;
	private ProgressDialog progressRanking, progressScore;
	private HomeActivity homeInstance;
	/**
	 * groupIndex is a zero-based copy of SentenceActivity.groupIndex taken at creation;
	 * currentGroupId is groupIndex + 1, the one-based id used for the next-group check and for
	 * group table updates.
	 */
	private int groupIndex, currentGroupId;
	private final String TAG = "SentenceResultActivity";
	/**
	 * Gates the pending-upload warning in checkNetFinished.
	 */
	private boolean isNextClick = true;

	/**
	 * finishedNum rises in each request's onFinish, and totalNum is recomputed as needSaveScore +
	 * needGetRank. With the score upload still running, finishedNum 0 is below totalNum 1, so
	 * leaving shows a warning.
	 */
	private byte finishedNum = 0, totalNum = 0, needSaveScore = 1, needGetRank = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.study_sentence_result);
		result_instace = this;
		setBarTitle("闯关成绩单", R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);

		// initView must run before init, because setListener inside init attaches listeners to the
		// views it finds; initData must precede saveScore, which reads rightNum and listSencent.
		initView();
		init();
		initData();
		saveScore();
	}

	@Override
	protected void init() {

		homeInstance = HomeActivity.getInstance();
		progressScore = new ProgressDialog(this);
		progressScore.setMessage("正在上传数据...");
		progressScore.setCanceledOnTouchOutside(false);

		progressRanking = new ProgressDialog(this);
		progressRanking.setMessage("正在上传数据...");
		progressRanking.setCanceledOnTouchOutside(false);
		// Reset here so the pending-request count starts from zero for this screen.
		finishedNum = 0;
		groupDao = SentenceGroupDao.getInstance();

		setListener();
	}

	/**
	 * 初始化数据 显示信息
	 */
	private void initData() {
		intent = getIntent();
		rightNum = intent.getIntExtra("rightNum", -1);
		listSencent = (ArrayList<SentenceData>) intent
				.getSerializableExtra("SentenceList");

		// Read from SentenceActivity's static index, so it reflects whichever group was being
		// studied when this screen opened.
		groupIndex = SentenceActivity.groupIndex;
		currentGroupId = groupIndex + 1;

		// listSencent must be non-empty because its size is the divisor. The percentage uses
		// integer division: 7 right out of 9 gives 700 / 9 = 77.
		tv_correct.setText(toScale(rightNum, listSencent.size()) + "%");
		// 默认排名为第一名
		tv_rank.setText("1" + "名");
		// 分数为做对的百分比
		tv_score.setText(rightNum * 100 / listSencent.size() + "分");

		// Refetches the DAO singleton if init did not leave one set.
		if (groupDao == null)
			groupDao = SentenceGroupDao.getInstance();

		groupList = groupDao.findGroup();
		if (groupList != null) {
			// groupIndex must be a valid position in the list returned by findGroup.
			tv_groupTitle.setText(groupList.get(groupIndex).getName());
			if (isOverScore()) {

			}
		}

	}

	/**
	 * 分数是否达到80
	 */
	private boolean isOverScore() {
		if (rightNum >= sentenceScore) {
			return true;
		}
		return false;
	}

	@Override
	protected void initView() {
		tv_correct = (TextView) this.findViewById(R.id.tv_correct);
		tv_rank = (TextView) this.findViewById(R.id.tv_rank);
		tv_score = (TextView) this.findViewById(R.id.tv_score);
		tv_groupTitle = (TextView) this.findViewById(R.id.group_title);
		layout_share = (Button) this.findViewById(R.id.layout_share);
		layout_continue = (Button) this.findViewById(R.id.layout_continue);
		layout_next = (RelativeLayout) this.findViewById(R.id.layout_next);
		// Starts hidden and acts as a loading overlay while the next group loads; checkNetFinished
		// reads its visibility.
		layout_next.setVisibility(View.GONE);

	}

	private void setListener() {
		layout_continue.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		layout_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The title back buttons reach this handler through setLeftButton in onCreate and through
		// checkNetFinished.
		switch (v.getId()) {
		case R.id.btn_Left:
		case R.id.tv_left:
			checkNetFinished();
			keyBack();
			break;
		case R.id.layout_continue:
			// Sets the shared static before the load starts, so it is already in place when the
			// callback finishes this screen.
			SentenceActivity.nextActivity = SentencePracticeActivity.class;
			nextGroup();
			break;
		case R.id.layout_share:
			// The share button reopens the practice screen with the same sentence list.
			listenOrPractice(SentencePracticeActivity.class);
			break;
		case R.id.login_qq:
			Logger.v(TAG, "login_qq");
			break;
		default:
			break;

		}
	}

	/**
	 * 点击继续加载下一组数据
	 */
	private void nextGroup() {

		// With 5 groups and groupIndex 4, currentGroupId is 5, which is not below 5, so only the
		// last-group toast appears.
		if (currentGroupId >= groupList.size()) {
			CommonTools.showShortToast(SentenceResultActivity.this, "已是最后一组");

		} else {
			// 下一组则groupIndex+1
			SentenceActivity.groupIndex++;
			// For example, groupIndex 1 gives currentGroupId 2 and nextGroupId 3, which is passed
			// to the load as a string.
			int nextGroupId = currentGroupId + 1;

			layout_next.setVisibility(View.VISIBLE);
			SentenceActivity.getInstance().readSentenceContent(
					nextGroupId + "", new CallBackInterfaceZdy() {

						@Override
						public Object callBack(Object... object) {

							// Result 0 means the next group loaded, so this screen closes. Result
							// 1 means it failed, so the static index is stepped back to point at
							// the current group again.
							int result = (Integer) object[0];
							switch (result) {
							case 0:
								finish();
								layout_next.setVisibility(View.GONE);
								break;

							case 1:
								// groupIndex-1
								SentenceActivity.groupIndex--;
								layout_next.setVisibility(View.GONE);
								CommonTools
										.showShortToast(
												SentenceResultActivity.this,
												"请检查网络连接");
								break;
							}
							return null;
						}
					});
		}
	}

	/**
	 * 点击继续闯关或分享事件
	 */
	private void shareOrListen() {

		// Above the threshold this only logs; otherwise it reopens the listen screen with the
		// current list.
		if (isOverScore()) {
			Logger.v(TAG, "分享");
		} else {
			listenOrPractice(SentenceListenActivity.class);
		}

	}

	/**
	 * 检查网络 请求数据前
	 */
	private void checkNetFinished() {
		// While the next-group overlay is showing, the title bar's left and right listeners are
		// removed so back taps do nothing; otherwise this activity is attached again.
		if (layout_next.getVisibility() == View.VISIBLE) {
			Button btn_Left = (Button) this.findViewById(R.id.btn_Left);
			btn_Left.setOnClickListener(null);
			Button btn_Right = (Button) this.findViewById(R.id.btn_Right);
			btn_Right.setOnClickListener(null);
		} else {
			Button btn_Left = (Button) this.findViewById(R.id.btn_Left);
			btn_Left.setOnClickListener(this);
			Button btn_Right = (Button) this.findViewById(R.id.btn_Right);
			btn_Right.setOnClickListener(this);
		}
		if (isNextClick) {
			// Recomputed on each call because a failed score upload lowers needGetRank.
			totalNum = (byte) (needSaveScore + needGetRank);
			if (finishedNum < totalNum && result_instace != null) {
				// The warning appears only when the network is reachable.
				if (NetworkUtils.isNetworkAvailable(this)) {
					CommonTools.showShortToast(this, "正在上传数据，请稍后...");
				}
			}
		}
	}

	/**
	 * 听一听事件点击 或 做练习
	 */
	private void listenOrPractice(Class<?> pClass) {

		// Closes this screen before starting the target, passing the same sentence list and the
		// current group's name as "title".
		checkNetFinished();
		finish();
		Intent intent = new Intent(this, pClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SentenceList", listSencent);
		bundle.putString("title", groupList.get(groupIndex).getName());
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * 保存用户分数
	 */
	private void saveScore() {

		String contentType = "application/json";
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };

		HttpEntity bodyEntity = null;
		try {
			JSONObject jsonObject = new JSONObject();

			// The first sentence stands for the whole group; both ids are parsed as integers for
			// the JSON body.
			int planId = Integer.parseInt(listSencent.get(0).getPlanId());
			int groupId = Integer.parseInt(listSencent.get(0).getGroupId());

			jsonObject.put("planId", planId);
			jsonObject.put("groupId", groupId);
			// Sends the same integer percentage that tv_score shows.
			jsonObject.put("score", (rightNum * 100 / listSencent.size()));

			String content = jsonObject.toString();
			bodyEntity = new StringEntity(content, "UTF-8");

		} catch (Exception e) {
			Logger.v(TAG, "saveScore e = " + e.toString());
		}

		HttpTools
				.getClient()
				.post(getApplicationContext(),
						"https://ielts21d.example/ielts/service/sentence/score", headers, bodyEntity,
						contentType, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								// Shown on start and dismissed in onFinish, which the handler runs
								// after either success or failure.
								progressScore.show();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								progressScore.dismiss();
								// Counted whatever the outcome, so finishedNum tracks finished
								// requests, not successful ones.
								finishedNum++;
								Logger.v(TAG, "分数请求完成");
							}


							@Override
							public void onFailure(int statusCode,
									Header[] responseHeaders,
									byte[] responseBody, Throwable error) {
								// Lowers the expected request count used by checkNetFinished.
								needGetRank = 0;
								CommonTools.showShortToast(
										SentenceResultActivity.this,
										"上传分数失败，请检查网络连接");
								Logger.v(TAG, "saveScore onFailure arg0 = "
										+ statusCode);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] responseHeaders, byte[] responseBody) {
								if (responseBody != null) {
									String content = new String(responseBody);
									Logger.v(TAG, "saveScore content = "
											+ content);

									try {
										JSONObject jsonObject = new JSONObject(
												content);
										// A "ranking" field updates the view and the stored ranks.
										// Otherwise a "status" field is logged with its message
										// when it is "0" and handed to RequestUserInfo.errorToken,
										// whose callback result is ignored.
										if (jsonObject.has("ranking")
												&& !jsonObject.isNull("ranking")) {
											String ranking = jsonObject
													.getString("ranking");
											Logger.v(TAG, "获取排名成功,排名第 "
													+ ranking);
											// 更新排名
											tv_rank.setText(ranking + "名");
											updateRank(ranking);
										} else if (jsonObject
												.has("status")
												&& !jsonObject
														.isNull("status")) {
											String status = jsonObject
													.getString("status");
											if (status.equals("0")) {
												Logger.v(
														TAG,
														"Error message = "
																+ jsonObject
																		.getString("message"));
											}
											// token失效
											RequestUserInfo.getInstance(
													SentenceResultActivity.this)
													.errorToken(status,
															new CallBackInterfaceZdy() {

																@Override
																public Object callBack(
																		Object... object) {
																	int result = (Integer) object[0];
																	switch (result) {
																	default:
																		return null;
																	}
																}

															});
										}

									} catch (Exception e) {
										// A reply that fails to parse is handled like a failed
										// upload.
										needGetRank = 0;
										Logger.v(TAG, "saveScore e = " + e);
										CommonTools
												.showShortToast(
														SentenceResultActivity.this,
														"上传分数失败，请检查网络连接");
									}
								}
							}
						});
	}

	/*
	 * 获取排名
	 */
	private void getRanking() {

		// Unlike saveScore, this sends planId and groupId as GET query parameters and handles the
		// reply without the token step.
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };

		RequestParams params = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject();

			params.add("planId", listSencent.get(0).getPlanId());
			params.add("groupId", listSencent.get(0).getGroupId());

			String content = jsonObject.toString();
			new StringEntity(content, "UTF-8");

		} catch (Exception e) {
			Logger.v(TAG, "getRanking e = " + e.toString());
		}

		HttpTools
				.getClient()
				.get(getApplicationContext(), "https://ielts21d.example/ielts/service/word/score/ranking",
						headers, params, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								progressRanking.show();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								progressRanking.dismiss();
								// Counted on finish, like the score request.
								finishedNum++;
								Logger.v(TAG, "排名请求完成");
							}

							@Override
							public void onFailure(int statusCode,
									Header[] responseHeaders,
									byte[] responseBody, Throwable error) {
								CommonTools.showShortToast(
										SentenceResultActivity.this,
										"获取排名失败，请检查网络连接");
								Logger.v(TAG, "getRanking onFailure arg0 = "
										+ statusCode);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] responseHeaders, byte[] responseBody) {
								if (responseBody != null) {
									String result = new String(responseBody);
									Logger.v(TAG, "getRanking content = "
											+ result);

									try {
										JSONObject jsonObject = new JSONObject(
												result);
										if (jsonObject.has("ranking")
												&& !jsonObject.isNull("ranking")) {
											String ranking = jsonObject
													.getString("ranking");
											Logger.v(TAG, "获取排名成功,排名第 "
													+ ranking);
											// 更新排名
											tv_rank.setText(ranking + "名");
											// Handles a reported rank the same way the score
											// upload does.
											updateRank(ranking);
										} else if (jsonObject
												.has("status")
												&& !jsonObject
														.isNull("status")) {
											String status = jsonObject
													.getString("status");
											if (status.equals("0")) {
												Logger.v(
														TAG,
														"Error message = "
																+ jsonObject
																		.getString("message"));
											}
										}

									} catch (Exception e) {
										Logger.v(TAG, "getRanking e = " + e);
										CommonTools
												.showShortToast(
														SentenceResultActivity.this,
														"获取排名失败，请检查网络连接");
									}
								}
							}
						});
		

	}

	/**
	 * 更新排名
	 */
	private void updateRank(String rank) {
		/**
		 * 更新组的排名
		 */

		String oldRank = groupList.get(groupIndex).getGroup_rank();
		// The stored rank "未闯关" marks a group with no rank yet; in that case the new rank is
		// stored as it is.
		String newRank = "";
		if (oldRank.equals("未闯关")) {
			// 如果之前的没有通过，这次有了结果将更新到数据库里
			newRank = rank;

			if (UserDataInfo.isLogined) {// 如果用户采取登陆操作
				// Gets a rank record from the DAO, fills in user id, group id and rank, and adds
				// it.
				UserSentenceGroupRankData userRank = UserSenteceRankDao
						.getInstance().findUserSentecenRank();

				userRank.setUserId(UserDataInfo.userId);

				// 其实就等于当前的组ID
				userRank.setGroupId(groupIndex + 1);
				// A null rank or the text "null" is stored as 0.
				userRank.setRank(Integer.parseInt(rank == null
						|| rank.equals("null") ? "0" : rank));

				UserSenteceRankDao.getInstance().addSenteceRank(userRank);// 把最好排名加到数据库中
			}
		} else {
			// 如果之前通过，则比较新旧排名，看哪个值小则保存
			int old_rank = Integer.parseInt(oldRank);
			// Both ranks must parse as integers here. With old "5" and new "3", the smaller value
			// "3" is kept as the best rank.
			int new_rank = Integer.parseInt(rank);
			newRank = Math.min(old_rank, new_rank) + "";

			if (UserDataInfo.isLogined) {
				int min_rank1 = Math.min(old_rank, new_rank);
				UserSenteceRankDao.getInstance().updateUserSentenceRank(
						min_rank1, UserDataInfo.userId, (groupIndex + 1) + "");// 把最好排名加到数据库中
			}

		}

		// The cached list and the group table both receive newRank, with the group keyed by
		// currentGroupId as a string.
		groupList.get(groupIndex).setGroup_rank(newRank);
		groupDao.updateGroupRank(newRank, currentGroupId + "");

	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still refers to this instance, so a newer instance's
		// handle is kept.
		if (result_instace == this)
			result_instace = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String toScale(int rgihtNum, int listSizeNum) {
		// Integer percentage used for the "correct" label, for example 3 right out of 4 gives
		// "75".
		return (rgihtNum * 100 / listSizeNum) + "";
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is handled by keyBack and consumed; other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			flag = true;
		} else
			flag = false;
		return flag;
	}

	public void keyBack() {
		// Closes any live SentenceActivity before reopening it through openActivity, after
		// finishing this screen.
		if (SentenceActivity.instance != null) {
			SentenceActivity.instance.finish();
		}

		finish();
		openActivity(SentenceActivity.class);
	}

}

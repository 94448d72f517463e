/*
 * Shows the result of one finished word group (percent correct, score, rank and group title) and
 * uploads that result. onCreate runs initView, init and initData in that order. It then posts
 * unlock progress through RequestUserInfo, for plan 0 only and only when the group is past the
 * saved progress, and posts the score, whose reply may carry a ranking that readRank keeps as a
 * best rank. Each finished upload raises finishedNum, and it is compared with the sum of the need*
 * flags to warn the user while uploads are still running. The continue button asks HomeActivity to
 * load the next group, and the back and listen buttons leave for other activities.
 */
package com.jalrodex.ieltstone.ui.study.word;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.UserWordRankDao;
import com.jalrodex.ieltstone.entiy.QuestionGroupInfo;
import com.jalrodex.ieltstone.entiy.TpoWord;
import com.jalrodex.ieltstone.entiy.UserWordGroupRankData;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.NetworkUtils;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class WordResultActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Set in onCreate and cleared in onDestroy; onClick and checkNetFinished only warn about
	 * pending uploads while it is non-null.
	 */
	public static WordResultActivity result_instace;
	private ProgressDialog progressScore;

	private ProgressDialog progressUnlock;

	private ProgressDialog progressRanking;


	private HomeActivity homeInstance;

	/**
	 * Position of the group within the chosen plan, 1-based as showResultTitle uses it. The score
	 * and rank code add 10 for plan 1 and 22 for plan 2 to get the server group id.
	 */
	public static int currentGroupId = 0;

	private RelativeLayout layout_next;

	private TextView tv_correct;

	private TextView tv_rank;

	private TextView tv_groupTitle;

	private TextView tv_score;

	Button layout_share, layout_continue;

	private Intent intent;

	private ArrayList<String> listEnAudio;

	private ArrayList<String> listChAudio;

	private ArrayList<String> list_fail;


	public ArrayList<QuestionGroupInfo> groupList;

	public ArrayList<TpoWord> listWord;

	private final static int AnimationTime = 200;

	private int rightNum = 0;

	/**
	 * Group to load on continue: currentGroupId + 1 for plan 0, + 11 for plan 1, + 23 for plan 2,
	 * so group 2 of plan 2 gives 25.
	 */
	private int nextGroupId = 0;

	private String title;

	/**
	 * Threshold for isOverScore; with 0, any rightNum of zero or more passes, and only the -1
	 * default fails.
	 */
	private final static int wordScore = 0;
	private final String TAG = "WordResultActivity";
	private boolean isNextClick = true;


	/**
	 * Raised by onFinish of the score post and by the unlock callback, so it counts uploads that
	 * ended either way, not only the successful ones.
	 */
	private byte finishedNum = 0;//已完成的条目数

	private byte totalNum = 0;//总共需要完成的条目数

	private byte needUnlockNum = 0;

	/**
	 * Always 1 because saveScore runs on every onCreate.
	 */
	private byte needSaveScore = 1;

	/**
	 * Starts at 0 and the score failure handler sets it to 0 again, so it never adds to totalNum
	 * in this class.
	 */
	private byte needGetRank = 0;


	/**
	 * initView must run before init, because setListener inside init uses the views it finds.
	 * initData must run before the unlock check, because it sets currentGroupId and savedGroupId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_word_result);
		result_instace = this;
		setBarTitle("闯关成绩单", R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		initView();
		init();
		initData();
		if (HomeActivity.index_choosePlan == 0){
			// savedGroupId holds the progress read before initData stored the new group, so this
			// matches the test initData used. For example, saved 3 and current 4 gives one unlock
			// upload to wait for.
			if (currentGroupId > savedGroupId){
				needUnlockNum = 1;//判断是否需要提交保存解锁
				String token = "";
				if (UserDataInfo.isLogined)
					token = UserDataInfo.token;
				else
					token = SharedPreferencesTools.readNoNameToken(WordResultActivity.this);
				
				Logger.v(TAG, "RequestUserInfo currentGroupId = "+ currentGroupId);
				// 提交保存解锁组
				RequestUserInfo.getInstance(WordResultActivity.this).postUnlockProgess(token, currentGroupId, new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... arg0) {
						// Only results 0 and -1 count the unlock as finished, so any other value
						// leaves totalNum out of reach and keeps the pending-upload toast showing.
						int result = ((Integer) arg0[0]);
						switch (result) {
							case 0:
								Logger.v(TAG, "Result saveUnlockProgess成功");
								getGrounpCount();
								finishedNum++;
								break;
							case -1:
								Logger.v(TAG, "Result saveUnlockProgess失败");
								finishedNum++;
								break;

						}

						return null;
					}
				});
			} else
				needUnlockNum = 0;//判断是否需要提交保存解锁
		}
		
		// 提交保存分数
		saveScore();
	}

	@Override
	protected void init()
	{
		// Kept for onClick, which asks this instance to read the next group's words.
		homeInstance = HomeActivity.getInstance();

		progressScore = new ProgressDialog(this);
		progressScore.setMessage("正在上传数据...");
		progressScore.setCanceledOnTouchOutside(false);

		progressUnlock = new ProgressDialog(this);
		progressUnlock.setMessage("正在上传数据...");
		progressUnlock.setCanceledOnTouchOutside(false);
		
		progressRanking = new ProgressDialog(this);
		progressRanking.setMessage("正在上传数据...");
		progressRanking.setCanceledOnTouchOutside(false);
		
		listEnAudio = new ArrayList<String>();
		listChAudio = new ArrayList<String>();
		list_fail = new ArrayList<String>();
		finishedNum = 0;
		setListener();
	}

	/**
	 * Highest unlocked group id before this result, from the DAO when logged in and otherwise
	 * parsed from UserDataInfo.groupIndex.
	 */
	int savedGroupId;

	/**
	 * listWord must hold at least one word, because its size divides both the percentage and the
	 * score.
	 */
	private void initData()
	{
		intent = getIntent();
		listWord = (ArrayList<TpoWord>) intent.getSerializableExtra("TpoWordList");
		groupList = (ArrayList<QuestionGroupInfo>) intent.getSerializableExtra("questionGroupList");
		Logger.v(TAG, "groupList = " + groupList);
		// Falls back to -1 when the extra is missing, which makes isOverScore return false.
		rightNum = intent.getIntExtra("rightNum", -1);
		if (HomeActivity.index_choosePlan == 0){
			currentGroupId = HomeActivity.gp_CurrentGroupId;
			if (nextGroupId < HomeActivity.GROUPMAX){
				nextGroupId = currentGroupId + 1;
			}

		} else if (HomeActivity.index_choosePlan == 1){
			currentGroupId = HomeActivity.fl_CurrentGroupId;
			nextGroupId = currentGroupId + 11;
		} else if (HomeActivity.index_choosePlan == 2){
			currentGroupId = HomeActivity.cJ_CurrentGroupId;
			nextGroupId = currentGroupId + 23;
		}
		Logger.v(TAG, "initData  nextGroupId = " + nextGroupId + "  currentGroupId = " + currentGroupId);
		Logger.v(TAG, "currentGroupId = " + currentGroupId);
		if (UserDataInfo.isLogined){
			UserDataInfo userInfo = UserDataInfoDao.getInstance().findUserDataInfo();
			savedGroupId = userInfo.getGroup_progress();
		} else{
			// A blank groupIndex or the literal text "null" counts as no progress. Any other
			// non-numeric text makes parseInt throw.
			if (UserDataInfo.groupIndex != null && !StringUtils.isEmpty(UserDataInfo.groupIndex)
					&& !UserDataInfo.groupIndex.equals("null"))
				savedGroupId = Integer.parseInt(UserDataInfo.groupIndex);
			else
				savedGroupId = 0;
		}
		// Progress is stored locally before any upload: through BaseParameters.userInfo for guests
		// and through the DAO for logged-in users.
		if (HomeActivity.index_choosePlan == 0 && currentGroupId > savedGroupId){
			if (!UserDataInfo.isLogined){
				BaseParameters.userInfo.saveUnlockProgress(this, UserDataInfo.titleIndex, "" + currentGroupId, UserDataInfo.wordIndex);
				BaseParameters.userInfo.readUnLock(this);
			} else if (UserDataInfo.isLogined)
				UserDataInfoDao.getInstance().updateProgress(currentGroupId, UserDataInfo.userId);

		}
		// Integer division truncates, so 7 right out of 9 shows 77%.
		tv_correct.setText(toScale(rightNum, listWord.size()) + "%");
		// Placeholder shown until the score reply brings a ranking.
		tv_rank.setText("1名");
		// Gives the same value as the formula when every word is right (9*100/9 = 100). Otherwise
		// the score truncates, so 7 of 9 scores 77.
		if (rightNum == listWord.size()){
			score = 100;
		} else{
			score = rightNum * 100 / listWord.size();
		}
		tv_score.setText(score + "分");
		if (isOverScore()){}
		showResultTitle();
	}

	private boolean isOverScore()
	{
		if (rightNum * 2 >= wordScore)
			return true;
		return false;
	}

	/**
	 * Group N's name sits at index N-1, and 0 is clamped to index 0. The title is kept to pass on
	 * in listenOrPractice, and an index past the list end throws.
	 */
	private void showResultTitle()
	{
		int index = currentGroupId - 1;
		if (index < 0)
			index = 0;
		title = groupList.get(index).getName();
		tv_groupTitle.setText(groupList.get(index).getName());
	}

	@Override
	protected void initView()
	{

		tv_correct = (TextView) findViewById(R.id.tv_correct);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_groupTitle = (TextView) findViewById(R.id.group_title);
		layout_share = (Button) findViewById(R.id.layout_share);
		layout_continue = (Button) findViewById(R.id.layout_continue);
		layout_next = (RelativeLayout) findViewById(R.id.layout_next);
		layout_next.setVisibility(View.GONE);
	}

	/**
	 * Only the three buttons found in initView get listeners here; the title-bar buttons are
	 * attached later by clearListen.
	 */
	private void setListener()
	{
		layout_continue.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		layout_next.setOnClickListener(this);

	}

	/**
	 * Continue stops with a toast on the last group: checked by title or GROUPMAX for plan 0, 12
	 * for plan 1 and 4 for plan 2. The pending-upload toast only warns and does not block the
	 * move.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout_share:
				listenOrPractice(WordPracticeActivity.class, currentGroupId);
				break;
			case R.id.tv_backlisten:
				listenOrPractice(LoopListenActivity.class, currentGroupId);
				break;
			case R.id.login_qq:
				Logger.v(TAG, "login_qq");
				break;
			case R.id.tv_continue:
			case R.id.layout_continue:
				if (HomeActivity.index_choosePlan == 0){
					if (isLastTitle() || currentGroupId == HomeActivity.GROUPMAX){
						CommonTools.showShortToast(this, "已是最后一组");
						break;
					}
				} else if (HomeActivity.index_choosePlan == 1){
					if (currentGroupId == 12){
						CommonTools.showShortToast(this, "已是最后一组");
						break;
					}
				} else if (HomeActivity.index_choosePlan == 2){
					if (currentGroupId == 4){
						CommonTools.showShortToast(this, "已是最后一组");
						break;
					}
				}

				Logger.v(TAG, "finishedNum = " + finishedNum);
				totalNum = (byte) (needUnlockNum + needSaveScore + needGetRank);
				Logger.v(TAG, "totalNum = " + totalNum);
				if (finishedNum < totalNum && result_instace != null && NetworkUtils.isNetworkAvailable(WordResultActivity.this)){
					CommonTools.showShortToast(WordResultActivity.this, "正在上传数据，请稍后...");
				}
				// When the next id is past getGrounpCount(), the group has to be fetched, so the
				// move is refused without a network.
				if (nextGroupId > getGrounpCount()){
					if (!NetworkUtils.isNetworkAvailable(WordResultActivity.this)){
						CommonTools.showShortToast(WordResultActivity.this, "请检查网络连接");
						return;
					}
				}
				
				// isNextClick blocks repeated taps while the next group loads, and layout_next
				// acts as the loading overlay. Only a callback result of 1 restores both; other
				// results leave the overlay up.
				if (isNextClick){
					isNextClick = false;
					layout_next.setVisibility(View.VISIBLE);
					if (HomeActivity.index_choosePlan == 0){
						homeInstance.readGaoPingWord(nextGroupId, new CallBackInterfaceZdy() {
							@Override
							public Object callBack(Object... arg0) {
								int result = ((Integer) arg0[0]);
								switch (result) {
									case 1:
										clearListen();
										layout_next.setVisibility(View.GONE);
										isNextClick = true;
										CommonTools.showShortToast(WordResultActivity.this, "请检查网络连接");
										break;
								}

								return null;
							}
						});
					} else if (HomeActivity.index_choosePlan == 1){
						homeInstance.readFenLeiWord(nextGroupId, new CallBackInterfaceZdy() {
							@Override
							public Object callBack(Object... arg0) {
								int result = ((Integer) arg0[0]);
								switch (result) {
									case 1:
										clearListen();
										layout_next.setVisibility(View.GONE);
										isNextClick = true;
										CommonTools.showShortToast(WordResultActivity.this, "请检查网络连接");
										break;
								}

								return null;
							}
						});
					} else if (HomeActivity.index_choosePlan == 2){
						homeInstance.readCiJIWord(nextGroupId, new CallBackInterfaceZdy() {
							@Override
							public Object callBack(Object... arg0) {
								int result = ((Integer) arg0[0]);
								switch (result) {
									case 1:
										clearListen();
										layout_next.setVisibility(View.GONE);
										isNextClick = true;
										CommonTools.showShortToast(WordResultActivity.this, "请检查网络连接");
										break;
								}

								return null;
							}
						});
					}
				}
				break;
			// The title-bar buttons first settle their own listeners and the upload warning, then
			// go home or to looped listening.
			case R.id.btn_Left:
			case R.id.tv_left:
				checkNetFinished();
				keyBack();
				break;
			case R.id.btn_Right:
				checkNetFinished();
				listenOrPractice(LoopListenActivity.class, currentGroupId);
				break;
		}
	}

	/**
	 * Compares the shown title with the last group's name, so two groups with the same name would
	 * also match. Lists with one entry or none return false.
	 */
	private boolean isLastTitle()
	{
		if (tv_groupTitle == null || groupList.size() <= 1)
			return false;
		String title = tv_groupTitle.getText().toString();
		int index = groupList.size() - 1;
		if (title.equals(groupList.get(index).getName())){
			Logger.v(TAG, "最后一组啦");
			return true;
		}
		return false;
	}

	/**
	 * Logs when isOverScore passes and otherwise opens looped listening for the current group.
	 */
	private void shareOrListen()
	{
		if (isOverScore()){
			Logger.v(TAG, "分享");
		} else
			listenOrPractice(LoopListenActivity.class, currentGroupId);
	}

	/**
	 * Detaches the title-bar buttons so they do nothing while the next group loads.
	 */
	private void stopListen()
	{
		Button btn_Left = (Button) findViewById(R.id.btn_Left);
		btn_Left.setOnClickListener(null);
		Button btn_Right = (Button) findViewById(R.id.btn_Right);
		btn_Right.setOnClickListener(null);
	}

	/**
	 * Reattaches this activity to the title-bar buttons; the continue failure callback calls it to
	 * undo stopListen.
	 */
	private void clearListen()
	{
		Button btn_Left = (Button) findViewById(R.id.btn_Left);
		btn_Left.setOnClickListener(this);
		Button btn_Right = (Button) findViewById(R.id.btn_Right);
		btn_Right.setOnClickListener(this);
	}

	/**
	 * The buttons stay detached while layout_next is visible. The upload warning is shown only
	 * when no next-group load is running.
	 */
	private void checkNetFinished()
	{
		if (layout_next.getVisibility() == View.VISIBLE)
		{
			stopListen();
		} else
			clearListen();
		if (isNextClick){
			totalNum = (byte) (needUnlockNum + needSaveScore + needGetRank);
			if (finishedNum < totalNum && result_instace != null && NetworkUtils.isNetworkAvailable(WordResultActivity.this)){
				CommonTools.showShortToast(WordResultActivity.this, "正在上传数据，请稍后...");
			}
		}
	}

	/**
	 * This screen finishes before starting the target, passing on the word list, group list, group
	 * id under "grounID" and the saved title.
	 */
	private void listenOrPractice(Class<?> pClass, int groupId)
	{
		checkNetFinished();
		finish();
		Intent intent = new Intent(WordResultActivity.this, pClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("TpoWordList", listWord);
		bundle.putSerializable("questionGroupList", groupList);
		bundle.putInt("grounID", groupId);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Set in initData and only displayed; saveScore recomputes the value it sends.
	 */
	int score = 0;
	/**
	 * 保存成绩
	 */
	private void saveScore()
	{

		//header
		String contentType = "application/json";
		// Guests send a token read from SharedPreferencesTools, and logged-in users send the one
		// held in UserDataInfo.
		String token = "";
		if (UserDataInfo.isLogined)
			token = UserDataInfo.token;
		else
			token = SharedPreferencesTools.readNoNameToken(WordResultActivity.this);
		Header[] headers = {
				(Header) new BasicHeader("Accept", "application/json"),
				(Header) new BasicHeader("token", token) };

		//body
		String content = null;
		HttpEntity entity = null;
		try{
			JSONObject object = new JSONObject();
			// planId is the plan index plus one, and groupId gets the same offsets as readRank, so
			// plan 1 group 3 posts planId 2 and groupId 13.
			object.put("planId", HomeActivity.index_choosePlan + 1);
			if (HomeActivity.index_choosePlan == 0){
				object.put("groupId", currentGroupId);
			}else if (HomeActivity.index_choosePlan == 1){
				object.put("groupId", currentGroupId + 10);
			}else if (HomeActivity.index_choosePlan == 2){
				object.put("groupId", currentGroupId + 22);
			}
			object.put("score", rightNum * 100 / listWord.size());
			content = object.toString();
			entity = new StringEntity(content, "UTF-8");

		} catch (Exception e){
			// On failure the entity stays null and the post below still runs.
			Logger.v(TAG, "Exception content = " + content);

		}

		String requestUrl = "https://service.example/ielts/service/word/score";
		Logger.v(TAG, "Url = " + requestUrl);


		//Post
		HttpTools.getClient().post(getApplicationContext(), requestUrl, headers, entity, contentType, new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				progressScore.show();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				progressScore.dismiss();
				// The async handler calls onFinish after both success and failure, so the score
				// upload always counts once.
				finishedNum++;
				Logger.v(TAG, "分数请求完成");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3)
			{
				needGetRank = 0;
				CommonTools.showShortToast(WordResultActivity.this, "上传分数失败，请检查网络连接");
				Logger.v(TAG, "saveScore onFailure arg0 = " + arg0);

			}

			@Override
			public void onSuccess(int status, Header[] arg1, byte[] response)
			{
				if (response != null){
					String content = new String(response);
					Logger.v(TAG, "getRanking content = " + content);
					try{
						JSONObject obj = new JSONObject(content);
						// A reply without a ranking is passed to errorToken with its status, and
						// the callback result is ignored.
						if (!obj.has("ranking") || obj.isNull("ranking")){
							if (obj.has("status") && !obj.isNull("status")){
								String status_ = obj.getString("status");
								if (status_.equals("0")){
									Logger.v(TAG, "Error message = " + obj.getString("message"));
								}

								RequestUserInfo.getInstance(WordResultActivity.this).errorToken(status_, new CallBackInterfaceZdy() {
									@Override
									public Object callBack(Object... arg0) {
										int result = ((Integer) arg0[0]);
										switch (result) {
										}

										return null;
									}
								});
							}

						} else{
							String ranking = obj.getString("ranking");
							Logger.v(TAG, "获取排名成功,排名第 " + ranking);

							tv_rank.setText(ranking + "名");
							int rank = 0;
							// An empty ranking leaves rank at 0, which readRank treats as the
							// no-best-rank value.
							if (StringisNotEmpty(ranking))
								rank = Integer.parseInt(ranking);
							readRank(rank);
						}
					} catch (Exception e){
						Logger.v(TAG, "getRanking e = " + e);
						CommonTools.showShortToast(WordResultActivity.this, "获取排名失败，请检查网络连接");
					}
				}

			}
		});
	}

	/**
	 * Keeps the lowest rank seen per server group id, with 0 meaning none stored. For a stored 5
	 * and a new 8 it keeps 5. Guests store it in SharedPreferences and logged-in users in
	 * UserWordRankDao, and HomeActivity.currentBestRank ends holding the kept value.
	 */
	private void readRank(int rank)
	{
		int group = 0;
		if (HomeActivity.index_choosePlan == 0){
			group = currentGroupId;
		} else if (HomeActivity.index_choosePlan == 1){
			group = currentGroupId + 10;
		} else if (HomeActivity.index_choosePlan == 2){
			group = currentGroupId + 22;
		}
		if (!UserDataInfo.isLogined){

			HomeActivity.currentBestRank = SharedPreferencesTools.readBestRank(this, group);
			if (HomeActivity.currentBestRank == 0)
				SharedPreferencesTools.saveBestRank(this, rank, group);
			else
				SharedPreferencesTools.saveBestRank(this, Math.min(HomeActivity.currentBestRank, rank), group);
			HomeActivity.currentBestRank = SharedPreferencesTools.readBestRank(this, group);
		} else{
			// Expects findUserWordRank to return an object even when no rank is stored yet.
			HomeActivity.currentBestRank = UserWordRankDao.getInstance().findUserWordRank(UserDataInfo.userId, "" + group).getRank();
			if (HomeActivity.currentBestRank == 0){
				UserWordGroupRankData data = new UserWordGroupRankData();
				data.setUserId(UserDataInfo.userId);
				data.setGroupId(group);
				data.setRank(rank);
				UserWordRankDao.getInstance().addWordRank(data);
				HomeActivity.currentBestRank = rank;
			} else{
				UserWordRankDao.getInstance().updateUserWordRank(Math.min(HomeActivity.currentBestRank, rank), UserDataInfo.userId, group + "");
				HomeActivity.currentBestRank = Math.min(HomeActivity.currentBestRank, rank);

			}
		}

	}

	/**
	 * Posts plan 1 with the raw currentGroupId and the token from UserDataInfo. When errorToken
	 * answers 0 it posts again, and each attempt's onFinish raises finishedNum.
	 */
	private void postUnlockProgess()
	{
		//header
		String contentType = "application/json";
		Header[] headers = {
				(Header) new BasicHeader("Accept", "application/json"),
				(Header) new BasicHeader("token", UserDataInfo.token) };

		//body

		HttpEntity entity = null;
		try{
			JSONObject object = new JSONObject();
			object.put("planId", 1);
			object.put("groupId", currentGroupId);
			String content = object.toString();
			entity = new StringEntity(content, "UTF-8");

		} catch (Exception e){
			Logger.v(TAG, "postUnlockProgess e = " + e.toString());

		}

		String requestUrl = "https://service.example/ielts/service/word/unlockProcess";


		//Post
		HttpTools.getClient().post(getApplicationContext(), requestUrl, headers, entity, contentType, new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				progressUnlock.show();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				progressUnlock.dismiss();
				finishedNum++;
				Logger.v(TAG, "解锁请求完成");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3)
			{
				CommonTools.showShortToast(WordResultActivity.this, "上传进度失败，请检查网络连接");
				Logger.v(TAG, "postUnlockProgess onFailure arg0 = " + arg0);

			}

			@Override
			public void onSuccess(int status, Header[] arg1, byte[] response)
			{
				if (response != null){
					String content = new String(response);
					try{
						JSONObject obj = new JSONObject(content);
						Logger.v(TAG, "saveUnlockProgess content = " + content);
						if (obj.has("status") && !obj.isNull("status")){
							String status_ = obj.getString("status");
							if (status_.equals("0")){
								Logger.v(TAG, "Error Message = " + obj.getString("message"));
							} else
								Logger.v(TAG, "postUnlockProgess 成功");
							RequestUserInfo.getInstance(WordResultActivity.this).errorToken(status_, new CallBackInterfaceZdy() {
								@Override
								public Object callBack(Object... arg0) {
									int result = ((Integer) arg0[0]);
									switch (result) {
										case 0:
											postUnlockProgess();
											break;
										case -1:
											CommonTools.showShortToast(WordResultActivity.this, "上传进度失败，请检查网络连接");
											break;
									}

									return null;
								}
							});
						}
					} catch (Exception e){
						Logger.v(TAG, "postUnlockProgess e = " + e);

					}
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Truncated integer percent, so 1 of 3 gives "33". A size of 0 throws ArithmeticException.
	 */
	private String toScale(int num, int size)
	{
		return "" + num * 100 / size;
	}

	@Override
	protected void onStart()
	{

		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the static only if it still points at this object, so a newer instance is not
		// dropped.
		if (result_instace == this)
			result_instace = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and goes through keyBack; other keys return false and fall through
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			keyBack();
			return true;
		}
		return false;
	}

	/**
	 * Closes this screen and opens HomeActivity.
	 */
	public void keyBack()
	{
		finish();
		openActivity(HomeActivity.class);
	}
}

/*
 * Study tab screen: six tiles open the word, sentence and article listening screens directly, or
 * fetch one of three spoken-question sets from the server before opening the matching question
 * screen. The footer buttons close this screen or open the user's home page. For a spoken set,
 * onClick reads the cached copy saved under a file key, keeps it in a field and passes its update
 * time to startForecast. The request's callback either saves the server's new copy or keeps the
 * cached one with a refreshed time, then opens the question screen. A progress dialog the user
 * cannot cancel covers each request, and a feedback-reply sync decides whether a tip marker is
 * shown.
 */
package com.jalrodex.ieltstone.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.util.Res;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.QuestionBean;
import com.jalrodex.ieltstone.entiy.SpokenExperience;
import com.jalrodex.ieltstone.entiy.SpokenForecast;
import com.jalrodex.ieltstone.entiy.SpokenPart;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.SaveObjectUtils;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.study.article.ArticleActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity;
import com.jalrodex.ieltstone.ui.study.spoken.ForecastActivity;
import com.jalrodex.ieltstone.ui.study.spoken.PartOneActivity;
import com.jalrodex.ieltstone.ui.study.spoken.PartTwoActivity;
import com.jalrodex.ieltstone.ui.study.word.HomeActivity;
import com.jalrodex.ieltstone.ui.user.PersonalHomePageActivity;
import com.jalrodex.spoken.tools.Logger;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

public class StudyActivity extends BaseActivity implements View.OnClickListener {

    Button mStudyBtn;
    Button mClassBtn;
    Button mUserBtn;
    private LinearLayout listen_word;
    private LinearLayout study_listen_artical;
    private LinearLayout study_listen_sentence;
    private LinearLayout study_jijing;
    private LinearLayout study_part1;
    private LinearLayout study_part2;
    private TextView class_tv_tip;
    /**
     * Default feedback conversation, kept so sync() can attach its listener to it.
     */
    private Conversation mComversation;
    /**
     * Preferences file "note", whose int key "note" is the unread-reply flag that drives
     * class_tv_tip.
     */
    private SharedPreferences spTip;
    private SharedPreferences.Editor editor;
    private Context context;
    /**
     * Reads and writes the cached spoken-question objects by file key. It is only created at the
     * end of onCreate, so the three spoken tiles rely on onCreate having finished before any
     * click.
     */
    private SaveObjectUtils saveObjecUtils;
    /**
     * Created lazily by showProgressDialog and reused for every later request.
     */
    private ProgressDialog progressDialog;
    RelativeLayout rlUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_layout);
        context = this;
        back_exit = true;
        spTip = getSharedPreferences("note", 0);
        // Gives the feedback library this app's package name before the agent and conversation are
        // created below.
        Res.setPackageName(R.class.getPackage().getName());
        FeedbackAgent com = new FeedbackAgent(this);
        mComversation = com.getDefaultConversation();
        // The sync runs before initView, but its listener only writes preferences. The marker
        // itself is updated from those preferences in initView and onResume.
        sync();
        setBarTitle(getString(R.string.study), R.drawable.top_title);
        initView();
        init();
        saveObjecUtils = new SaveObjectUtils(this);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        listen_word = (LinearLayout) findViewById(R.id.study_listen_word);

        study_listen_sentence = (LinearLayout) findViewById(R.id.study_listen_sentence);
        study_listen_artical = (LinearLayout) findViewById(R.id.study_listen_artical);

        study_jijing = (LinearLayout) findViewById(R.id.study_jijing);
        study_part1 = (LinearLayout) findViewById(R.id.study_part1);
        study_part2 = (LinearLayout) findViewById(R.id.study_part2);
        listen_word.setOnClickListener(this);
        study_listen_sentence.setOnClickListener(this);
        study_listen_artical.setOnClickListener(this);

        study_jijing.setOnClickListener(this);
        study_part1.setOnClickListener(this);
        study_part2.setOnClickListener(this);

        rlUser = (RelativeLayout) findViewById(R.id.foot_user_rl);
        class_tv_tip = (TextView) findViewById(R.id.class_tv_tip);
        // Shows the marker when a reply was already flagged on an earlier run. onResume later
        // repeats this check and can also hide the marker.
        spTip = getSharedPreferences("note", 0);
        if (spTip.getInt("note", 0) > 0) {
            class_tv_tip.setVisibility(View.VISIBLE);
        }

        mClassBtn = (Button) findViewById(R.id.foot_class_btn);
        mStudyBtn = (Button) findViewById(R.id.foot_study_btn);
        mUserBtn = (Button) findViewById(R.id.foot_user_btn);
        mUserBtn.setOnClickListener(this);
        mClassBtn.setOnClickListener(this);
        // The study footer button is disabled because this screen is the study tab.
        mStudyBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.foot_class_btn:
                // The class footer button does not start anything; finishing returns to the screen
                // below this one on the back stack.
                finish();
                break;
            case R.id.foot_user_btn:
                bundle = new Bundle();
                // The user's data from the DAO goes into the bundle under "UserDataInfo" for the
                // personal home page.
                bundle.putSerializable("UserDataInfo",
                        UserDataInfoDao.getInstance().findUserDataInfo());
                openActivity(PersonalHomePageActivity.class, bundle);
                break;
            case R.id.study_listen_word:
                openActivity(HomeActivity.class);
                break;
            case R.id.study_listen_sentence:
                openActivity(SentenceActivity.class);
                break;
            case R.id.study_listen_artical:
                if (Constants.isFirstPZ) {
                    // clearWaitting runs only while Constants.isFirstPZ is set, and always before
                    // the article screen opens.
                    this.clearWaitting();
                }
                openActivity(ArticleActivity.class);
                break;
            case R.id.study_jijing:
                // The dialog stays up until startForecast's success or failure callback dismisses
                // it.
                showProgressDialog("正在请求题目信息");
                // An empty update time is sent when nothing is cached, so the request has no time
                // to compare against.
                String lastUpdateTime = "";
                Object obj_forecast = saveObjecUtils.readObject("spoken_experice");
                if (obj_forecast != null) {
                    // The cached object is kept in the field so the callback can reuse its parts
                    // if the server reports no update.
                    spokenForecast = (SpokenForecast) obj_forecast;
                    lastUpdateTime = spokenForecast.getUpdateTime();
                }
                // The file key picks both the request address and the branch taken in the response
                // handler.
                startForecast("spoken_experice", lastUpdateTime);
                break;
            case R.id.study_part1:
                showProgressDialog("正在请求题目信息");
                String lastUpdateTimePart1 = "";
                Object obj_part1 = saveObjecUtils.readObject("spoken_column_one");
                if (obj_part1 != null) {
                    // Same cache-then-request steps as the forecast tile, under key
                    // "spoken_column_one".
                    spokenPartOne = (SpokenPart) obj_part1;
                    lastUpdateTimePart1 = spokenPartOne.getUpdateTime();
                }
                startForecast("spoken_column_one", lastUpdateTimePart1);
                break;
            case R.id.study_part2:
                showProgressDialog("正在请求题目信息");
                String lastUpdateTimePart2 = "";
                Object obj_part2 = saveObjecUtils.readObject("spoken_column_two");
                if (obj_part2 != null) {
                    // Same steps again, under key "spoken_column_two".
                    spokenPartTwo = (SpokenPart) obj_part2;
                    lastUpdateTimePart2 = spokenPartTwo.getUpdateTime();
                }
                startForecast("spoken_column_two", lastUpdateTimePart2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        spTip = getSharedPreferences("note", 0);
        // Checked on every resume, so the marker appears once the sync listener stores 1, and
        // hides if the value is 0 or missing.
        if (spTip.getInt("note", 0) > 0) {
            class_tv_tip.setVisibility(View.VISIBLE);
        } else {
            class_tv_tip.setVisibility(View.GONE);
        }
    }

    // Flags unread feedback replies so the tip marker is shown
    private void sync() {
        SyncListener syncListener = new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                // Any non-empty batch of replies sets the flag to 1. An empty or null list leaves
                // the stored value unchanged, because the second check has an empty body.
                if (replyList != null && replyList.size() > 0) {
                    SharedPreferences sp = getSharedPreferences("note",
                            0);
                    // The editor is kept in the field, and commit writes the value synchronously
                    // before the next onResume reads it.
                    editor = sp.edit();
                    editor.putInt("note", 1);
                    editor.commit();
                }
                if (replyList != null && replyList.size() < 1) {
                }
            }
        };
        mComversation.sync(syncListener);
    }

    /**
     * Opens the login screen when no user is logged in, or when the stored user id equals
     * Constants.DeviceIMEI. Both cases first clear the login flag and record this screen as the
     * login source.
     */
    private void gotoLogin() {
        if (!UserDataInfo.isLogined
                || UserDataInfo.userId
                .equals(Constants.DeviceIMEI)) {
            UserDataInfo.isLogined = false;
            Constants.loginClassFrom = "StudyActivityLogin";
            Intent intent = new Intent(this,
                    LoginSelfActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Requests one spoken-question set and opens its screen from the async callback. The file key
     * must be one of the three known keys, because any other key leaves the address empty.
     */
    private void startForecast(final String file, String lastUpdateTime) {
        String url = "";
        if ("spoken_experice".equals(file)) {
            url = "https://api.example/ielts/service/question/experience";
        } else if ("spoken_column_one".equals(file)) {
            url = "https://api.example/ielts/service/question/column1";
        } else if ("spoken_column_two".equals(file)) {
            url = "https://api.example/ielts/service/question/column2";
        }
        // Builds the query from checkUpdate=true and the cached update time. For example, a cached
        // time T1 gives "?checkUpdate=true&lastUpdateTime=T1", letting the server answer only
        // whether anything changed.
        HttpTools.getClient().get(context,
                url + "?checkUpdate=true&lastUpdateTime=" + lastUpdateTime,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          byte[] arg2, Throwable arg3) {
                        // On failure the user gets a toast and the dialog is closed, and no screen
                        // is opened.
                        Toast.makeText(getApplicationContext(), "网络连接失败……",
                                Toast.LENGTH_SHORT).show();
                        dissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // The dialog is dismissed first, so it closes even if parsing or a non-"1"
                        // status stops the screen from opening.
                        dissProgressDialog();
                        String content = new String(arg2);
                        JSONObject obj = JSONObject.parseObject(content);
                        String statusn = obj.getString("status");
                        // Only status "1" opens a screen. Any other status just logs the raw
                        // response.
                        if ("1".equals(statusn)) {
                            String result = obj.getString("content");
                            // 体验
                            if ("spoken_experice".equals(file)) {
                                SpokenForecast wraper = JSONObject.parseObject(
                                        result, SpokenForecast.class);
                                List<SpokenExperience> forecastBean = null;
                                if (wraper != null) {
                                    // A new version replaces the saved object and becomes the
                                    // in-memory copy.
                                    if (wraper.isHasUpdate()) {
                                        saveObjecUtils.saveObject(wraper,
                                                "spoken_experice");
                                        forecastBean = wraper.getParts();
                                        spokenForecast = wraper;
                                    } else {
                                        // With no cached copy, the server's response itself serves
                                        // as the base.
                                        if (spokenForecast == null) {
                                            spokenForecast = wraper;
                                        }
                                        // Otherwise the cached parts are kept and only the time is
                                        // moved forward. For example, cache at T1 and server at T2
                                        // with hasUpdate false gives the cached parts saved with
                                        // time T2, so the next request sends T2.
                                        spokenForecast.setUpdateTime(wraper
                                                .getUpdateTime());
                                        saveObjecUtils.saveObject(spokenForecast,
                                                "spoken_experice");
                                        forecastBean = spokenForecast.getParts();
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data",
                                        (Serializable) forecastBean);
                                bundle.putString("title", spokenForecast.getTitle());
                                // The file key goes along as "flag" so the forecast screen knows
                                // which set it shows.
                                bundle.putString("flag", file);
                                openActivity(ForecastActivity.class, bundle);
                            }
                            // part1
                            else if ("spoken_column_one".equals(file)) {
                                SpokenPart partOne = JSONObject.parseObject(
                                        result, SpokenPart.class);
                                List<QuestionBean> list = null;
                                if (partOne != null) {
                                    // A new part-one set is saved and its questions are shown, but
                                    // spokenPartOne keeps its old value until the next tile click
                                    // reloads it from the cache.
                                    if (partOne.isHasUpdate()) {
                                        saveObjecUtils.saveObject(partOne,
                                                "spoken_column_one");
                                        list = partOne.getQuestions();
                                    } else {
                                        // Without an update, the cached set is reused with the
                                        // server's time, as in the forecast branch.
                                        if (spokenPartOne == null) {
                                            spokenPartOne = partOne;
                                        }
                                        spokenPartOne.setUpdateTime(partOne
                                                .getUpdateTime());
                                        saveObjecUtils.saveObject(spokenPartOne,
                                                "spoken_column_one");
                                        list = spokenPartOne.getQuestions();
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data",
                                        (Serializable) list);
                                // Unlike the forecast screen, the part screens get only the
                                // question list under "data".
                                openActivity(PartOneActivity.class, bundle);
                            }
                            // part2
                            else if ("spoken_column_two".equals(file)) {
                                SpokenPart partTwo = JSONObject.parseObject(
                                        result, SpokenPart.class);
                                List<QuestionBean> list = null;
                                if (partTwo != null) {
                                    // Part-two handling mirrors part one under key
                                    // "spoken_column_two".
                                    if (partTwo.isHasUpdate()) {
                                        saveObjecUtils.saveObject(partTwo,
                                                "spoken_column_two");
                                        list = partTwo.getQuestions();
                                    } else {
                                        if (spokenPartTwo == null) {
                                            spokenPartTwo = partTwo;
                                        }
                                        spokenPartTwo.setUpdateTime(partTwo
                                                .getUpdateTime());
                                        saveObjecUtils.saveObject(spokenPartTwo,
                                                "spoken_column_two");
                                        list = spokenPartTwo.getQuestions();
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data",
                                        (Serializable) list);
                                openActivity(PartTwoActivity.class, bundle);
                            }
                        }
                        // The raw response text is always logged, whatever its status.
                        Logger.d("", content);
                    }
                });
    }

    /**
     * Last cached or fetched objects for each spoken set. onClick fills them from the cache and
     * the response handler reuses or replaces them.
     */
    private SpokenForecast spokenForecast;
    private SpokenPart spokenPartOne;
    private SpokenPart spokenPartTwo;

    private void showProgressDialog(String content) {
        // Because the message is set only when the dialog is first built, later calls show the
        // first message. All three callers pass the same text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(content);
        }
        progressDialog.show();
    }

    private void dissProgressDialog() {
        // The null check covers a failure or success callback arriving before any dialog was
        // created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

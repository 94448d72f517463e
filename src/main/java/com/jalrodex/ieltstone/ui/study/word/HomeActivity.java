/*
 * Drives the word-study home screen for one of three study plans chosen by the static
 * index_choosePlan (0, 1 or 2). Startup reads unlock progress and the best rank, then walks a
 * chain: readTitle picks the plan's title from the local title table or fetches titles, readGroup
 * and readGroupDataNew load that title's groups locally or from the network, and showGroupData
 * puts the current group's name on screen. A tap on listen or practice goes through toWordActivity
 * to one of the read*Word methods, which load the group's words (getQuestionWord when not cached),
 * then down_Zip downloads and unZip extracts the group's audio archive, setList attaches local
 * audio paths and startStudy launches the chosen activity. Much state is static and shared with
 * other screens: the current group ids, GROUPMAX, the isStartListen/isStartPractice busy flags and
 * several Constants and UserDataInfo flags. Network replies arrive in callbacks, so most steps
 * continue from inside a callback rather than returning a value.
 */
package com.jalrodex.ieltstone.ui.study.word;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.QuestionGroupDao;
import com.jalrodex.ieltstone.data.database.QuestionTitleDao;
import com.jalrodex.ieltstone.data.database.QuestionWordDao;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.UserWordRankDao;
import com.jalrodex.ieltstone.entiy.QuestionGroupInfo;
import com.jalrodex.ieltstone.entiy.QuestionTitleInfo;
import com.jalrodex.ieltstone.entiy.TpoWord;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.JsonParseWord;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.tools.NetworkUtils;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.tools.XZipTools;
import com.jalrodex.ieltstone.ui.study.GridViewActivity;
import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Acts as its own click, touch and gesture listener; touch events reach the gesture callbacks
 * below only through onTouch, which forwards them to mGestureDetector.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    public static final String TAG = "HomeActivity";
    private View view;
    /**
     * Upper bound for group numbers in the index-0 plan; starts at 10 and is replaced by the group
     * count from the network in getQuestionTitle, then used to clamp readGaoPingWord and in
     * updataHomeIndex.
     */
    public static int GROUPMAX = 10;
    private static final int GROUPWORDNUM = 50;
    private static final int AnimationTime = 500;
    /**
     * Set in onCreate so other screens can reach the live activity through getInstance; it stays
     * pointing at the last created instance.
     */
    public static HomeActivity instance;
    /**
     * The three current group ids are 1-based within their plan, with 0 meaning none chosen yet;
     * updataHomeIndex turns them back into 0-based list positions by subtracting 1.
     */
    public static int gp_CurrentGroupId = 0;    //高频分组
    public static int fl_CurrentGroupId = 0;    //分类分组
    public static int cJ_CurrentGroupId = 0;    //词基分组
    /**
     * Filled by readBestRank from the rank table when logged in, or from SharedPreferences
     * otherwise.
     */
    public static int currentBestRank = 0;    //用户最高分排名整数
    private int show;
    private Context context;
    private UserDataInfo userDataInfo;
    public static boolean mainShow = false;
    /**
     * Together with isStartListen this works as a busy flag: both true means idle, onClick clears
     * one before loading starts, and clearClick or cancelReq set both back to true.
     */
    public static boolean isStartPractice = true;   //是否可以开始练习
    public static boolean isStartListen = true;     //是否可以开始听力

    /**
     * Selects the plan and so the title position in questionTitleList and the id offset for word
     * groups: plan 0 uses index + 1, plan 1 uses index + 11 and plan 2 uses index + 23.
     */
    public static int index_choosePlan = 0;
    public int indexPlan = 0;
    /**
     * netGroupNum holds the group count from the latest title request and is compared with
     * nativeGPGroupNum, the count read from the local title row, to decide whether groups must be
     * refetched.
     */
    private int netGroupNum = 0;
    private int nativeGPGroupNum = 0;
    private int nativeFLGroupNum = 0;

    /**
     * These three are 0-based positions into questionGroupList for each plan, kept in step with
     * the matching current group id.
     */
    private int fl_index; //分类分组index
    private int gp_index; //高频分组index
    private int cj_index; //词基分组index

    /**
     * Set by onClick to the listen or practice activity before loading starts, and read by
     * startStudy when the words and audio are ready.
     */
    public static Class nextActivity;
    public ArrayList<QuestionGroupInfo> questionGroupList;
    public ArrayList<QuestionTitleInfo> questionTitleList;
    public QuestionTitleInfo questionTitle;
    public ArrayList<TpoWord> questionWordList;

    /**
     * The update flags are raised by getQuestionTitle when the server reports more groups than
     * stored, and make the group and word readers delete cached rows and fetch again.
     */
    private boolean isGPUpdata = false;                 //是否需要更新Title
    private boolean isFLUpdata = false;                 //是否需要更新Title
    private boolean isCJUpdata = false;                 //是否需要更新Title
    /**
     * The group flags stop getQuestionGroup from inserting the same group list twice for a plan
     * during this activity's life.
     */
    private boolean isGPGroupSqlHave = false;           //分组数据库是否有数据
    private boolean isFLGroupSqlHave = false;           //分组数据库是否有数据
    private boolean isCJGroupSqlHave = false;           //分组数据库是否有数据
    /**
     * The word flags record whether the selected group's words came from the local table, so
     * getQuestionWord only inserts freshly fetched words when they were not already cached.
     */
    private boolean isGPWordSqlHave = false;            //单词数据库是否有数据
    private boolean isFLWordSqlHave = false;            //单词数据库是否有数据
    private boolean isCJWordSqlHave = false;            //单词数据库是否有数据
    private int wordSize = 0;

    private int firstPosition = 0;
    private String titleName = "TPO高频";

    private GestureDetector mGestureDetector;
    private HttpUtils_2 httpUtils;
    /**
     * Kept so a running archive download can be cancelled from the word progress dialog's cancel
     * listener or cancelReq.
     */
    private HttpHandler<File> handler;

    private Button layout_listen;
    private Button layout_practice;
    private TextView tv_point1;
    private TextView tv_point2;
    private TextView tv_point3;
    private TextView tv_point4;
    private TextView tv_group_title;

    private JazzyViewPager mJazzy;
    private ArrayList<Fragment> fragArrays;
    private RelativeLayout viewPagerContainer;
    /**
     * 请求数据进度条
     */
    private ProgressDialog progress;
    /**
     * 请求单词进度条
     */
    private ProgressDialog progressWord;
    private ProgressDialog progressUnlock;
    /**
     * 0-based position in questionGroupList of the group being loaded, computed in down_Zip from
     * the group id; cancelReq and startStudy read it to find the archive and the title.
     */
    int newGroupId = 0;
    private boolean isHitNotNet = true;

    /**
     * Order matters here: initView must find the buttons before init calls setListener on them,
     * and init must create the progress dialogs before initData, because readGroupDataNew calls
     * progress.isShowing; httpUtils is also needed by the read path that down_Zip takes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_total_layout);
        context = this;
        back_exit = true;
        instance = this;
        setBarTitle(getString(R.string.word_listen), R.drawable.top_title);
        initView();
        httpUtils = new HttpUtils_2();

        setTitleVisibility(View.VISIBLE);
        setLeftButtonVisibility(View.VISIBLE);
        setLeftButton("返回", R.drawable.new_back, this);
        setRightButton("", R.drawable.icon_more, this);
        // setUnlock runs before the title chain so the unlock indexes are already loaded, or a
        // progress request is started, when the group position is first computed.
        setUnlock();
        init();
        initData();
    }

    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Hides the title bar when the stored help flag is 0; from Constants.Version 4 on it also
     * shows or hides the bottom view and the left button depending on Constants.isShowStartPage
     * and swaps the left button icon.
     */
    private void showStartPage() {
        int show = BaseParameters.userInfo.readShowHelp(context);
        if (show == 0) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
        }

        if (Constants.Version >= 4) {
            if (Constants.isShowStartPage) {
                view.setVisibility(View.INVISIBLE);
                setLeftButtonVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            setLeftButton("", R.drawable.icon_people_nor, this);
        }
    }

    /**
     * Rank is read first so currentBestRank matches the group selected at startup; readTitle then
     * starts the asynchronous title, group and display chain.
     */
    private void initData() {
        readBestRank();
        readTitle();
    }

    /**
     * Builds the rank key for the current plan's group; for example plan 1 with fl_CurrentGroupId
     * 2 gives 12, plan 2 with cJ_CurrentGroupId 1 gives 22, and plan 0 uses the group id
     * unchanged.
     */
    private void readBestRank() {
        int group = 0;
        if (index_choosePlan == 0) {
            group = gp_CurrentGroupId;
        } else if (index_choosePlan == 1) {
            group = fl_CurrentGroupId + 10;
        } else if (index_choosePlan == 2) {
            group = cJ_CurrentGroupId + 21;
        }

        if (UserDataInfo.isLogined) {
            // Logged-in users read the rank stored per user and group; anonymous users fall back
            // to the value kept in SharedPreferences for the same group key.
            currentBestRank = UserWordRankDao.getInstance().findUserWordRank(UserDataInfo.userId, "" + group).getRank();
        } else {
            currentBestRank = SharedPreferencesTools.readBestRank(HomeActivity.this, group);
        }
    }

    /**
     * At least three titles are required because index_choosePlan can be 2 and is used directly as
     * a list position; with fewer rows the titles are always fetched from the network.
     */
    private void readTitle() {
        questionTitleList = QuestionTitleDao.getInstance().findTitleList();
        if (questionTitleList != null && questionTitleList.size() >= 3) {
            questionTitle = questionTitleList.get(index_choosePlan);
            Logger.v(TAG, "questionTitle id = " + questionTitle.getId());
            String groupNum = questionTitle.getGroup_count();
            // The stored group count can be null, empty or the literal text "null"; only a real
            // number is parsed, and a non-numeric string would throw from parseInt.
            if (groupNum != null && !StringUtils.isEmpty(groupNum) && !groupNum.equals("null")) {
                // The parsed count goes into nativeGPGroupNum whatever the plan, and
                // getQuestionTitle compares the server count against it.
                nativeGPGroupNum = Integer.parseInt(groupNum);// 得到原来数据的总组数
                Logger.v(TAG, "已有数据Title，请求网络对比");

                //第一次的时候强制更新Title
                switch (index_choosePlan) {
                    case 0:
                        if (Constants.isFirstGPGetTitle && NetworkUtils.isNetworkAvailable(this)) {
                            Constants.isFirstGPGetTitle = false;
                            getQuestionTitle();
                        } else {
                            readGroup();
                        }
                        break;
                    case 1:
                        if (Constants.isFirstFLGetTitle && NetworkUtils.isNetworkAvailable(this)) {
                            Constants.isFirstFLGetTitle = false;
                            getQuestionTitle();
                        } else {
                            readGroup();
                        }
                        break;
                    case 2:
                        if (Constants.isFirstCJGetTitle && NetworkUtils.isNetworkAvailable(this)) {
                            Constants.isFirstCJGetTitle = false;
                            getQuestionTitle();
                        } else {
                            readGroup();
                        }
                        break;
                }
            } else {
                Logger.v(TAG, "没有数据Title，需要请求网络");
                // With no usable stored count the titles are fetched when online; offline the
                // stored groups are read as they are.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    getQuestionTitle();
                } else {
                    readGroup();
                }
            }
        } else {
            // Reached when the title table is empty or has fewer than three rows; the request runs
            // even without a network check and shows a toast on failure.
            getQuestionTitle();
        }
    }

    /**
     * Groups are stored under the title's id, so the lookup uses the current plan's title; the
     * plan's update flag then decides whether that local list is trusted.
     */
    private void readGroup() {
        if (questionTitle != null) {
            questionGroupList = QuestionGroupDao.getInstance().findGroupList("" + questionTitleList.get(index_choosePlan).getId());
            if (index_choosePlan == 0) {
                readGroupDataNew(isGPUpdata, questionGroupList);
            } else if (index_choosePlan == 1) {
                readGroupDataNew(isFLUpdata, questionGroupList);
            } else if (index_choosePlan == 2) {
                readGroupDataNew(isCJUpdata, questionGroupList);
            }
        }
    }

    /**
     * Decision table: update needed and online deletes the title's stored groups and refetches;
     * update needed but offline shows what is stored; no update with stored groups shows them; no
     * stored groups fetches when online and otherwise only closes the progress dialog.
     */
    private void readGroupDataNew(boolean isUpdata, ArrayList<QuestionGroupInfo> groupList) {
        if (isUpdata) {
            Logger.v(TAG, "没有数据Group或者比较旧，需要请求网络");
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Old group rows for this title are removed before the fetch so the rows inserted
                // from the response replace them rather than sit beside them.
                QuestionGroupDao.getInstance().delete("" + questionTitle.getId());
                getQuestionGroup();
            } else {
                showGroupData();
            }
        } else {
            if (groupList != null && groupList.size() > 0) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                Logger.v(TAG, "已有数据Group最新，不必请求网络 Group list size = " + groupList.size());
                showGroupData();
            } else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    getQuestionGroup();
                } else {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Returns true when a listen or practice tap must be ignored: no groups are loaded yet (with a
     * network toast), the selected group is locked, or another group's words are still loading
     * behind the word progress dialog.
     */
    private boolean checkWordOperate() {
        boolean b;
        if (questionGroupList == null) {
            b = true;
            CommonTools.showShortToast(HomeActivity.this, "请检查网络连接");
        } else if (isGroupLocked()) {
            b = true;
        } else if (progressWord != null && progressWord.isShowing()) {
            // 正在学习其他单元时，禁止点击
            b = true;
        } else {
            b = false;
        }

        return b;
    }

    // 首次自动读取高频的一组数据
    private void readGaoPingWord(CallBackInterfaceZdy obj) {

        if (index_choosePlan == 0) {
            // 设置为false不需要再读取最新的单元
            Constants.isFirstReadProgress = false;
        } else if (index_choosePlan == 1) {
            Constants.isFLFirstReadWordIndex = false;
        }

        gp_CurrentGroupId = gp_index + 1;

        questionWordList = QuestionWordDao.getInstance().findWordList("" + (gp_index + 1));

        // A pending update deletes the cached words and refetches them; cached words go straight
        // to the audio step in down_Zip; an empty cache fetches the words, which then reach
        // down_Zip from getQuestionWord.
        if (isGPUpdata) {
            int result = QuestionWordDao.getInstance().delete("" + (gp_index + 1));
            Logger.v(TAG, "delete result " + result);
            getQuestionWord((gp_index + 1), obj);
        } else if (questionWordList.size() > 0) {
            isGPWordSqlHave = true;
            down_Zip((gp_index + 1), httpUtils, obj);
        } else if (questionWordList.size() == 0) {
            isGPWordSqlHave = false;
            getQuestionWord((gp_index + 1), obj);
        }
        Logger.v(TAG, "readWord size = " + questionWordList.size());
    }

    /**
     * Entry for a chosen plan-0 group number; numbers above GROUPMAX are clamped, so 12 with
     * GROUPMAX 10 becomes 10 and sets gp_index to 9, while 0 sets gp_index to 0 but still looks up
     * group 0.
     */
    public void readGaoPingWord(int groupIndex, CallBackInterfaceZdy obj) {

        if (groupIndex > GROUPMAX) {
            groupIndex = GROUPMAX;
        }

        if (index_choosePlan == 0) {
            // 设置为false不需要再读取最新的单元
            Constants.isFirstReadProgress = false;
        } else if (index_choosePlan == 1) {
            Constants.isFLFirstReadWordIndex = false;
        }

        gp_CurrentGroupId = groupIndex;
        if (groupIndex > 0) {
            gp_index = groupIndex - 1;// 点击限制的组id
        } else {
            gp_index = 0;
        }
        questionWordList = QuestionWordDao.getInstance().findWordList("" + groupIndex);

        if (isGPUpdata) {
            QuestionWordDao.getInstance().delete("" + groupIndex);
            getQuestionWord(groupIndex, obj);
        } else if (questionWordList.size() > 0) {
            isGPWordSqlHave = true;
            down_Zip(groupIndex, httpUtils, obj);
        } else if (questionWordList.size() == 0) {
            isGPWordSqlHave = false;
            getQuestionWord(groupIndex, obj);
        }
    }

    // 自动读取分类的单元
    public void readFenLeiWord(int id, CallBackInterfaceZdy obj) {
        if (index_choosePlan == 0) {
            Constants.isFirstReadProgress = false;
        } else if (index_choosePlan == 1) {
            Constants.isFLFirstReadWordIndex = false;
        }

        if (id > 0) {
            fl_index = id - 11;
        } else {
            fl_index = 0;
        }
        fl_CurrentGroupId = id - 10;

        questionWordList = QuestionWordDao.getInstance().findWordList("" + id);
        // Same three-way choice as plan 0: a pending update deletes and refetches, cached words go
        // to down_Zip, and an empty cache fetches the words first.
        if (isFLUpdata) {
            int result = QuestionWordDao.getInstance().delete("" + id);
            Logger.v(TAG, "delete result " + result);
            getQuestionWord(id, obj);
        } else if (questionWordList.size() > 0) {
            if (questionWordList.size() > 0.0) {
                isFLWordSqlHave = true;
                down_Zip(id, httpUtils, obj);
            }
        } else if (questionWordList.size() == 0) {
            Logger.v("HomeActivity", "需要请求单词数据");
            isFLWordSqlHave = false;
            getQuestionWord(id, obj);
        }
        Logger.v("HomeActivity", "readWord size = " + questionWordList.size());
    }

    // 自动读取词基的单元
    public void readCiJIWord(int id, CallBackInterfaceZdy obj) {
        if (index_choosePlan == 0) {
            Constants.isFirstReadProgress = false;
        } else if (index_choosePlan == 1) {
            Constants.isFLFirstReadWordIndex = false;
        } else if (index_choosePlan == 2) {
            Constants.isCJFirstReadWordIndex = false;
        }

        if (id > 0) {
            cj_index = id - 23;
        } else {
            cj_index = 0;
        }
        cJ_CurrentGroupId = id - 22;

        questionWordList = QuestionWordDao.getInstance().findWordList("" + id);
        // This plan has no update branch: cached words always go to down_Zip and only an empty
        // cache triggers a word request.
        if (questionWordList.size() > 0) {
            if (questionWordList.size() > 0.0) {
                isCJWordSqlHave = true;
                down_Zip(id, httpUtils, obj);
            }
        } else if (questionWordList.size() == 0) {
            isCJWordSqlHave = false;
            getQuestionWord(id, obj);
        }
        Logger.v("HomeActivity", "readWord size = " + questionWordList.size());
    }

    /**
     * updataHomeIndex runs first so the position reflects the latest current group id or unlock
     * progress; the position is then clamped to the list, so gp_index 12 with 10 groups shows the
     * name at position 9.
     */
    private void showGroupData() {
        int pos = 0;
        updataHomeIndex();

        if (index_choosePlan == 0) {
            Logger.v("HomeActivity", "showGroupData gp_index 000 = " + gp_index);
            pos = gp_index;
        } else if (index_choosePlan == 1) {
            Logger.v("HomeActivity", "showGroupData fl_index 000 = " + fl_index);
            pos = fl_index;
        } else if (index_choosePlan == 2) {
            pos = cj_index;
        }
        if (questionGroupList != null) {
            int listSize = questionGroupList.size();
            Logger.v("HomeActivity", "listSize = " + listSize);
            // 一般来说各个题目的分组数量是一样的，作为一种兼容操作
            if (listSize > 0) {
                pos = Math.min(pos, listSize - 1);
                tv_group_title.setText(questionGroupList.get(pos).getName());
                Logger.v("HomeActivity", "questionGroupList.get(pos).getName() = " + questionGroupList.get(pos).getName());
                showDoneCount();
            }
        }
    }

    /**
     * Used on the first progress read; only the plan-0 index is clamped, and the name is always
     * taken at gp_index whatever plan is active.
     */
    private void showFirstReadProgressGroup() {
        if (questionGroupList != null) {
            int listSize = questionGroupList.size();
            if (listSize > 0) {
                if (index_choosePlan == 0) {
                    gp_index = Math.min(gp_index, listSize - 1);
                }
                tv_group_title.setText(questionGroupList.get(gp_index).getName());
                showDoneCount();
            }
        }
    }

    /**
     * Locks a group when the recorded group progress is below gp_index, for example progress 3
     * with gp_index 5; with no usable progress string nothing is locked, and only the plan-0 index
     * is compared.
     */
    private boolean isGroupLocked() {
        boolean b = false;
        if (UserDataInfo.groupIndex != null && !StringUtils.isEmpty(UserDataInfo.groupIndex) && !UserDataInfo.groupIndex.equals("null")) {
            int groupIndex;
            if (UserDataInfo.isLogined) {
                // Logged-in users take progress from the stored user row; anonymous users parse
                // the static groupIndex string.
                groupIndex = UserDataInfoDao.getInstance().findUserDataInfo().getGroup_progress();
            } else {
                groupIndex = Integer.parseInt(UserDataInfo.groupIndex);
            }
            if (groupIndex < gp_index) {
                b = true;
            }
        }

        return b;
    }

    /**
     * Reads the done count for the current plan's group using its 1-based number, skipped when the
     * group is locked.
     */
    private void showDoneCount() {
        if (isGroupLocked()) {
        } else {// 显示完成情况
            if (index_choosePlan == 0) {
                SharedPreferencesTools.readWordGPDoneCount(HomeActivity.this, gp_index + 1);
            } else if (index_choosePlan == 1) {
                SharedPreferencesTools.readWordFLDoneCount(HomeActivity.this, fl_index + 1);
            } else if (index_choosePlan == 2) {
                SharedPreferencesTools.readWordCJDoneCount(HomeActivity.this, cj_index + 1);
            }
        }
    }

    /**
     * Run when the word progress dialog is cancelled: stops the download, deletes every cached
     * word row and the partly written archive, and resets the busy flags only when the group has
     * an archive URL; it requires questionGroupList and newGroupId to point at a real group.
     */
    public void cancelReq() {
        String downUrl;
        downUrl = questionGroupList.get(newGroupId).getAudioZip();
        progressWord.dismiss();
        if (handler != null) {
            handler.cancel();
        }

        QuestionWordDao.getInstance().deleteAll();
        String newZipSignature = questionGroupList.get(newGroupId).getZipSignature();
        if (downUrl != null) {
            Logger.v("HomeActivity", "downUrl = " + downUrl);
            String downPath = getDownFilePath(downUrl);
            FileOperate.deleteFile(downPath);
            isStartPractice = true;
            isStartListen = true;
        }
    }

    /**
     * Creates the three progress dialogs once; the word dialog can be closed with back but not by
     * touching outside, and closing it cancels the load.
     */
    @Override
    protected void init() {

        progressWord = new ProgressDialog(this);
        progressWord.setMessage("正在请求题目信息...");
        progressWord.setCanceledOnTouchOutside(false);
        progressWord.setCancelable(true);
        progressWord.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                Log.i("HomeActivity", "init=======取消进度条=======");
                // The download is cancelled here and again inside cancelReq; the second cancel
                // call only runs when handler is not null.
                if (handler != null) {
                    handler.cancel();
                }
                cancelReq();
            }
        });

        progress = new ProgressDialog(this);
        progress.setMessage("正在请求题目信息...");
        progress.setCanceledOnTouchOutside(false);

        // getDeviceToken may already have created this dialog, so it is only built when missing.
        if (progressUnlock == null) {
            progressUnlock = new ProgressDialog(this);
        }
        progressUnlock.setMessage("正在请求做题进度...");
        progressUnlock.setCanceledOnTouchOutside(false);

        // The detector calls back into this activity's OnGestureListener methods.
        mGestureDetector = new GestureDetector(context, this);
        setListener();
    }

    private void setListener() {
        layout_listen.setOnClickListener(this);
        layout_practice.setOnClickListener(this);
    }

    /**
     * Looks up the views used across the class; the view_bottom view is shown or hidden by
     * showStartPage.
     */
    @Override
    protected void initView() {
        layout_listen = (Button)findViewById(R.id.layout_listen);
        layout_practice = (Button)findViewById(R.id.layout_practice);
        tv_group_title = (TextView)findViewById(R.id.tv_group_title);

        if (Constants.Version >= 2) {

        }
        tv_point1 = (TextView)findViewById(R.id.point1);
        tv_point2 = (TextView)findViewById(R.id.point2);
        tv_point3 = (TextView)findViewById(R.id.point3);
        tv_point4 = (TextView)findViewById(R.id.point4);

        view = findViewById(R.id.view_bottom);
    }

    /**
     * Treats a user id that is null, empty, the text "null" or the device IMEI as anonymous; for
     * anonymous users the id comes from the first non-empty of two stored preference ids, else the
     * IMEI, and a missing token triggers getDeviceToken; with no stored user row nothing changes.
     */
    public void isLogined() {
        userDataInfo = UserDataInfoDao.getInstance().findUserDataInfo();
        if (userDataInfo != null) {
            String userId = userDataInfo.getId();
            Logger.v("HomeActivity", "userId = " + userId);
            if (userId == null || userId.equals("null") || userId.equals("") || userId.equals(Constants.DeviceIMEI)) {
                UserDataInfo.isLogined = false;
                String qq = SharedPreferencesTools.ReadString(context, "QQID");
                String sina = SharedPreferencesTools.ReadString(context, "SINAID");
                if (qq != null && !StringUtils.isEmpty(qq) && !qq.equals("null")) {
                    UserDataInfo.userId = qq;
                } else if (sina != null && !StringUtils.isEmpty(sina) && !sina.equals("null")) {
                    UserDataInfo.userId = sina;
                } else {
                    UserDataInfo.userId = Constants.DeviceIMEI;
                }

                // 读取匿名用户的Token
                UserDataInfo.token = SharedPreferencesTools.readNoNameToken(context);
                if (UserDataInfo.token == null || UserDataInfo.token.equals("null")) {
                    // 请求token
                    getDeviceToken(Constants.DeviceIMEI);
                }
            } else {
                // A real user id marks the user as logged in and takes the token from the stored
                // row.
                UserDataInfo.userId = userDataInfo.getId();
                UserDataInfo.token = userDataInfo.getToken();
                UserDataInfo.isLogined = true;
            }
        }
    }

    /**
     * Listen and practice only proceed when checkWordOperate allows it and their busy flag is
     * still true; clearing the flag before loading means a second tap does nothing until
     * clearClick runs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_listen:
                if (!checkWordOperate()) {
                    if (isStartListen) {
                        isStartListen = false;
                        nextActivity = LoopListenActivity.class;
                        toWordActivity();
                    }
                }
                break;
            case R.id.layout_practice:
                if (!checkWordOperate()) {
                    if (isStartPractice) {
                        isStartPractice = false;
                        nextActivity = WordPracticeActivity.class;
                        toWordActivity();
                    }
                }
                break;
            // 返回按钮
            case R.id.btn_Left:
            case R.id.tv_left:
                finish();
                break;
            // 单元切换
            case R.id.btn_Right:
                // The group picker opens only while nothing is loading and groups exist; it
                // receives the whole group list and this class as origin.
                if (!isStartLoading()) {
                    if (questionGroupList != null && questionGroupList.size() > 0) {
                        Intent intent = new Intent(this, GridViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("questionGroupList", questionGroupList);
                        intent.putExtras(bundle);
                        intent.putExtra("classFrom", "HomeActivity");
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(this).setMessage("即将推出，敬请期待。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                    }
                }).show();
    }

    /**
     * Reports loading while either busy flag is false, so a pending listen or practice load blocks
     * switching groups.
     */
    public boolean isStartLoading() {
        boolean b;
        if (!(isStartListen && isStartPractice)) {
            b = true;
            Logger.v("HomeActivity", "正在加载音频，不能切换其他界面");
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Reloads the groups for the current title from the local table, then hands the plan's group
     * id to the matching reader; for plan 1 fl_index 0 becomes id 11 and for plan 2 cj_index 0
     * becomes id 23. The callbacks ignore their result.
     */
    private void toWordActivity() {

        if (questionTitleList != null) {
            Logger.v("HomeActivity", "questionTitleList size = " + questionTitleList.size());
        }
        questionGroupList = QuestionGroupDao.getInstance().findGroupList("" + questionTitleList.get(index_choosePlan).getId());

        if (index_choosePlan == 0) {// 高频
            readGaoPingWord(new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... arg0) {
                    return null;
                }
            });
        } else if (index_choosePlan == 1) {
            readFenLeiWord(fl_index + 11, new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... arg0) {
                    return null;
                }
            });
        } else if (index_choosePlan == 2) {
            int i = cj_index + 23;
            Logger.v("HomeActivity", "toWordPracticeActivity i = " + i);
            readCiJIWord(cj_index + 23, new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... arg0) {
                    return null;
                }
            });
        }
    }

    /**
     * Runs once words and audio are ready. If both busy flags are already true, the load was
     * cancelled or reset (cancelReq or clearClick), so the words and the whole word table are
     * discarded instead of starting a screen.
     */
    private void startStudy(CallBackInterfaceZdy obj) {
        progressWord.dismiss();
        if (isStartPractice && isStartListen) {
            questionWordList.clear();
            // 清除数据库
            QuestionWordDao.getInstance().deleteAll();
        } else {
            // With words present the home view is refreshed and any result screen finished; the
            // next activity starts only when the top activity is this screen, the group grid or
            // the result screen, so a load that finishes while another screen is on top starts
            // nothing.
            if (questionWordList == null || questionWordList.size() <= 0) {
                CommonTools.showShortToast(HomeActivity.this, "请检查网络状态");
            } else {
                onRefresh();
                destoryLastActivity();
                if (!getRunningActivityName().equals("com.jalrodex.ieltstone.ui.study.word.HomeActivity")
                        && !getRunningActivityName().equals("com.jalrodex.ieltstone.ui.study.GridViewActivity")
                        && !getRunningActivityName().equals("com.jalrodex.ieltstone.ui.study.word.WordResultActivity")) {// 运行activity不是当前的HomeActivity或者gridView时候以及返回结果的时候禁止点击事件

                } else {
                    Intent intent = new Intent(this, nextActivity);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TpoWordList", questionWordList);
                    bundle.putSerializable("questionGroupList", questionGroupList);
                    // The title comes from newGroupId, which down_Zip set for the group just
                    // loaded.
                    bundle.putString("title", questionGroupList.get(newGroupId).getName());
                    bundle.putInt("index", 0);
                    bundle.putString("classFrom", "HomeActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Result 0 tells the caller the study screen was started; failures elsewhere
                    // report 1.
                    obj.callBack(0);
                }
            }
        }
    }

    /**
     * Asks the ActivityManager for the single top task and returns its top activity class name; it
     * expects at least one running task.
     */
    private String getRunningActivityName() {
        return ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)
                .get(0).topActivity.getClassName();
    }

    // 得到下载包的路径
    private String getDownFilePath(String path) {
        String fileName = path.substring(path.lastIndexOf("/"));
        String filePath = FileOperate.getAudioFolderPath() + "wordZip" + fileName;
        if (!FileOperate.isFileFilse(filePath)) {
            filePath = FileOperate.createAudioFolder("wordZip") + fileName;
        }
        return filePath;
    }

    // 得到解压包的路径
    private String getUnzipFilePath(int groupId) {
        String filePath = FileOperate.getAudioFolderPath() + "word/" + groupId;
        if (!FileOperate.isFileFilse(filePath)) {
            filePath = FileOperate.createAudioFolder("word/" + groupId);
        }
        return filePath;
    }

    /**
     * Counts files across the three extracted subfolders; a missing folder adds nothing, and an
     * exception logs and returns the count reached so far.
     */
    private int getFileTotalNum(int groupId) {
        int fileSize = 0;
        ArrayList<File> list = new ArrayList<File>();
        try {
            String pathEn = getUnzipFilePath(groupId) + "/worden/";
            String pathCh = getUnzipFilePath(groupId) + "/wordch/";
            String pathSen = getUnzipFilePath(groupId) + "/sentence/";
            list = FileOperate.readFileDirectory(pathEn);
            if (list != null) {
                fileSize = list.size();
                list.clear();
            }
            list = FileOperate.readFileDirectory(pathCh);
            if (list != null) {
                fileSize += list.size();
                list.clear();
            }
            list = FileOperate.readFileDirectory(pathSen);
            if (list != null) {
                fileSize += list.size();
                list.clear();
            }
        } catch (Exception e) {
            Logger.v("HomeActivity", "getTotalNum  list e = " + e.toString());
            e.printStackTrace();
        }
        Logger.v("HomeActivity", "1111111111111 getFileTotalNum fileSize = " + fileSize);
        return fileSize;
    }

    /**
     * Turns the group id into a list position per plan (plan 0: id 3 gives 2; plan 1: id 11 gives
     * 0; plan 2: id 23 gives 0), then uses the extracted files if complete, extracts an archive
     * already on disk, or downloads it. Nothing happens when the group list is empty or the
     * archive URL is null.
     */
    private void down_Zip(final int groupId, HttpUtils_2 httpUtils, final CallBackInterfaceZdy obj) {
        String downUrl;
        if (index_choosePlan == 0) {
            newGroupId = groupId - 1;
        } else if (index_choosePlan == 1) {
            newGroupId = groupId - 11;
        } else if (index_choosePlan == 2) {
            newGroupId = groupId - 23;
        }

        if (questionGroupList != null && questionGroupList.size() > 0) {
            downUrl = questionGroupList.get(newGroupId).getAudioZip();

            String newZipSignature = questionGroupList.get(newGroupId).getZipSignature();
            if (downUrl != null) {
                Logger.v("HomeActivity", "downUrl = " + downUrl);
                final String downPath = getDownFilePath(downUrl);
                Logger.v("HomeActivity", "downPath = " + downPath);
                if (FileOperate.isFile(downPath)) {// 服务器有文件,并且已经下载了的
                    Logger.v("HomeActivity", "getFileTotalNum(groupId) = " + getFileTotalNum(groupId));
                    Logger.v("HomeActivity", "questionGroupList.get(newGroupId).getWord_count() = "
                            + questionGroupList.get(newGroupId).getWord_count() * 3);
                    // Extraction is skipped only when the group folder holds three files per word,
                    // one English, one Chinese and one sentence clip; a group with 50 words must
                    // show 150 files, otherwise the archive is extracted again.
                    if (FileOperate.isFileFilse(getUnzipFilePath(groupId))
                            && getFileTotalNum(groupId) == questionGroupList.get(newGroupId).getWord_count() * 3) {// 本地文件存在，不必解压
                        Logger.v("HomeActivity", "解压包已经存在，直接跳转");
                        setList(groupId);
                        startStudy(obj);
                    } else {// 本地有压缩包，需要解压
                        unZip(downPath, groupId, obj);
                    }
                } else {// 服务器有文件，但是没有下载
                    // The handle is stored so the word dialog's cancel path can stop this
                    // download.
                    handler = httpUtils.download(downUrl, downPath, true, true, new RequestCallBack<File>() {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            Logger.v("HomeActivity", "下载进度/总进度：" + current + "/" + total);
                            // Shows percent done, for example 512 of 2048 bytes rounds to 25%.
                            progressWord.setMessage("正在下载题目..." + "\n\t\t\t" + (Math.round(((float)current / total) * 100)) + "%");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            Logger.v("HomeActivity", "下载压缩包成功,arg0==" + arg0.result.getAbsolutePath());// 下载成功，解压
                            Logger.v("HomeActivity", "解压缩开始时间：" + System.currentTimeMillis());
                            unZip(downPath, groupId, obj);
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Logger.v("HomeActivity", "arg0==" + arg0);
                            Logger.v("HomeActivity", "下载压缩包失败arg1==" + arg1);

                            progressWord.dismiss();
                            clearClick();
                            // A failed download leaves a partial file, which is deleted so the
                            // next attempt downloads again instead of treating it as complete.
                            FileOperate.deleteFile(downPath);// 删除SD卡上的压缩包，以便重新下载
                            obj.callBack(1);
                        }

                    });
                }
            }
        }
    }

    /**
     * Extracts the archive into the group folder; the callback reports 0 for success, 1 for
     * failure and 2 for progress, using XZipTools.wordCount as the percent, which is reset to 0
     * first.
     */
    private void unZip(final String downPath, final int groupId, final CallBackInterfaceZdy obj) {
        // 解压
        try {
            XZipTools.wordCount = 0;
            XZipTools.UnZip("HomeActivity", "", questionWordList.size(), downPath, getUnzipFilePath(groupId),
                    new CallBackInterfaceZdy() {

                        @Override
                        public Object callBack(Object... object) {
                            int result = (Integer)object[0];
                            switch (result) {
                                case 0:
                                    Logger.v("HomeActivity", "解压缩结束时间：" + System.currentTimeMillis());
                                    setList(groupId);
                                    startStudy(obj);
                                    Logger.v("HomeActivity", "解压成功了");
                                    break;
                                case 1:
                                    Logger.v("HomeActivity", "解压失败");
                                    clearClick();
                                    FileOperate.deleteFile(downPath);// 删除SD卡上的压缩包，以便重新下载
                                    obj.callBack(1);
                                    break;
                                case 2:
                                    Logger.v("HomeActivity", "解压中");
                                    progressWord.setMessage("正在解压题目..." + "\n\t\t\t" + XZipTools.wordCount + "%");
                                    break;
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            Log.v("HomeActivity", " UnZipFolder e = " + e.toString());
            e.printStackTrace();
            FileOperate.deleteFile(downPath);// 删除SD卡上的压缩包，以便重新下载
            down_Zip(groupId, httpUtils, obj);
        }
    }

    /**
     * Gives every word three local audio paths built from its sound code, so sound code "abc" in
     * group 3 becomes "word/3/worden/abc.mp3", "word/3/wordch/abc.mp3" and
     * "word/3/sentence/abc.mp3" under the audio folder.
     */
    private void setList(int groupId) {
        String headEn = getUnzipFilePath(groupId) + "/worden/";
        String headCh = getUnzipFilePath(groupId) + "/wordch/";
        String headSen = getUnzipFilePath(groupId) + "/sentence/";

        for (int index = 0; index < questionWordList.size(); index++) {
            String url = questionWordList.get(index).getSoundCode();
            String urlName = url + ".mp3";
            questionWordList.get(index).setNativeEnAudio(headEn + urlName);
            questionWordList.get(index).setNativeChAudio(headCh + urlName);
            questionWordList.get(index).setNativeSenAudio(headSen + urlName);
        }
        Logger.v("HomeActivity", "getNativeEnAudio = " + questionWordList.get(0).getNativeEnAudio());
    }

    /**
     * 请求设备Token
     */
    public void getDeviceToken(final String imei) {
        BasicHeader[] mHeaders = new BasicHeader[]{new BasicHeader("Accept", "application/json")};
        RequestParams params = new RequestParams();
        params.add("imei", imei);

        if (progressUnlock == null) {
            progressUnlock = new ProgressDialog(this);
        }
        HttpTools.getClient().get("https://api.example/ielts/service/user/deviceToken", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Logger.v("HomeActivity", "onStart");

            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.v("HomeActivity", "onFinish");
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Logger.v("HomeActivity", "onFailure getDeviceToken arg0 = " + arg0);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg2 != null) {
                    String content = new String(arg2);
                    Logger.v("HomeActivity", "getDeviceToken content length = " + content.length());
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.has("token") && !json.isNull("token")) {
                            String token = json.getString("token");
                            UserDataInfo.token = token;
                            SharedPreferencesTools.saveNoNameToken(context, token);
                        } else if (json.has("status") && !json.isNull("status")) {
                            String status = json.getString("status");
                            String message = json.getString("message");
                            Logger.v("HomeActivity", "status = " + status);
                            Logger.v("HomeActivity", "message = " + message);
                        }
                    } catch (Exception e) {
                        Logger.v("HomeActivity", "getDeviceToken e = " + e);
                    }
                }
            }
        });
    }

    /**
     * After readUnLock, a negative group progress is reset to "0"; when title, group and word
     * progress strings are all non-empty, isCompare is set so later server progress is merged with
     * the stored values.
     */
    private void setUnlock() {
        BaseParameters.userInfo.readUnLock(context);
        if (UserDataInfo.groupIndex != null && !StringUtils.isEmpty(UserDataInfo.groupIndex) && !UserDataInfo.groupIndex.equals("null")) {
            if (Integer.parseInt(UserDataInfo.groupIndex) < 0) {
                // 进度小于0时归零
                UserDataInfo.groupIndex = "0";
            }
        }
        if (!StringUtils.isEmpty(UserDataInfo.titleIndex) && !StringUtils.isEmpty(UserDataInfo.groupIndex)
                && !StringUtils.isEmpty(UserDataInfo.wordIndex)) {
            UserDataInfo.isCompare = true;
            Logger.v("HomeActivity", "本地已有数据，需要与服务器比较 = " + UserDataInfo.groupIndex);
        }

        // Online, the progress request is started through RequestUserInfo; offline, the home index
        // is computed from what is stored.
        if (NetworkUtils.isNetworkAvailable(this)) {
            RequestUserInfo.getInstance(context).getUnlockProgess();
        } else {
            updataHomeIndex();
        }
    }

    /**
     * Merges server and stored progress by taking the larger of each value, for example server
     * group 4 and stored group 6 saves 6; without stored values the server values are saved as
     * they are. All strings must hold integers or parseInt throws.
     */
    private void compareUnlock(String titleIndex, String groupIndex, String wordIndex) {
        if (UserDataInfo.isCompare) {
            int titleOnline = Integer.parseInt(titleIndex);
            int groupOnline = Integer.parseInt(groupIndex);
            int wordOnline = Integer.parseInt(wordIndex);

            BaseParameters.userInfo.readUnLock(context);
            int titleNative = Integer.parseInt(UserDataInfo.titleIndex);
            int groupNative = Integer.parseInt(UserDataInfo.groupIndex);
            int wordNative = Integer.parseInt(UserDataInfo.wordIndex);

            int maxTitle = Math.max(titleOnline, titleNative);
            int maxGroup = Math.max(groupOnline, groupNative);
            int maxWord = Math.max(wordOnline, wordNative);
            Logger.v("HomeActivity", "最新解锁进度为 title = " + maxTitle + "  group = " + maxGroup + " word = " + maxWord);
            BaseParameters.userInfo.saveUnlockProgress(context, "" + maxTitle, "" + maxGroup, "" + maxWord);
            BaseParameters.userInfo.readUnLock(context);

            // When the stored group progress is ahead of the server, saveUnlock receives the
            // merged group value; otherwise the progress dialog is closed.
            if (groupNative > groupOnline) {// 如果是本地的进度高于服务器的
                saveUnlock(maxGroup);
            } else {
                progressUnlock.dismiss();
            }

        } else {// 本地没有数据时，直接存储
            progressUnlock.dismiss();
            Logger.v("HomeActivity", "本地没有数据时，直接存储");
            BaseParameters.userInfo.saveUnlockProgress(context, titleIndex, groupIndex, wordIndex);
            BaseParameters.userInfo.readUnLock(context);
        }
        updataHomeIndex();
    }

    /**
     * On a first read for plan 0 the position comes from getGrounpCount, reduced by one when it
     * equals GROUPMAX, so a count of 4 gives gp_index 4 and a count of 10 with GROUPMAX 10 gives
     * 9. Otherwise each plan's position is its current group id minus 1, or 0 when no group is
     * chosen.
     */
    private void updataHomeIndex() {
        if (index_choosePlan == 0) {
            if (Constants.isFirstReadProgress) {
                if (getGrounpCount() > 0) {
                    gp_index = getGrounpCount();
                    if (getGrounpCount() == GROUPMAX) {
                        gp_index = getGrounpCount() - 1;
                    }
                    Logger.v("HomeActivity", "updataHomeIndex gp_index = " + gp_index);
                }
                showFirstReadProgressGroup();
            } else {
                if (gp_CurrentGroupId > 0) {
                    gp_index = gp_CurrentGroupId - 1;// 记录存到进去
                } else {
                    gp_index = 0;
                }
            }
        } else if (index_choosePlan == 1) {
            if (Constants.isFLFirstReadWordIndex) {
                // On a first read plans 1 and 2 take their position from the word index saved in
                // SharedPreferences.
                fl_index = SharedPreferencesTools.readFLWordIndex(this);
            } else {
                if (fl_CurrentGroupId > 0) {// 自动读取时记录自动读取到的id
                    fl_index = fl_CurrentGroupId - 1;// 记录存到进去
                } else {
                    fl_index = 0;
                }
            }
        } else if (index_choosePlan == 2) {
            if (Constants.isCJFirstReadWordIndex) {
                cj_index = SharedPreferencesTools.readCJWordIndex(this);
            } else {
                if (cJ_CurrentGroupId > 0) {
                    cj_index = cJ_CurrentGroupId - 1;
                } else {
                    cj_index = 0;
                }
            }
        }
    }

    private void saveUnlock(int group_progress) {
    }

    /**
     * Fetches all plan titles, raises the current plan's update flag when the server has more
     * groups than stored (for example stored 8, server 10), saves the titles in that case, sets
     * GROUPMAX to the server count and continues with readGroup.
     */
    private void getQuestionTitle() {
        HttpTools.getClient().get(HomeActivity.this, "https://api.example/ielts/service/word/plans",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
                        Logger.v("HomeActivity", "getQuestionTitle onFailure arg0 = " + arg0);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        if (arg2 != null) {
                            String content = new String(arg2);
                            Logger.v("HomeActivity", "getQuestionTitle content = " + content);
                            try {
                                questionTitleList = JsonParse.parseTitleList(content);
                                questionTitle = questionTitleList.get(index_choosePlan);
                                Logger.v("HomeActivity", "questionTitle.getGroup_count() = " + questionTitle.getGroup_count());
                                // The count must be numeric; a parse error lands in the catch
                                // below and shows the failure toast without reading groups.
                                netGroupNum = Integer.parseInt(questionTitle.getGroup_count());
                                // 数据比较更新
                                if (netGroupNum > nativeGPGroupNum) {// 网络数据大于本地数据需要请求新的数据
                                    if (index_choosePlan == 0) {
                                        isGPUpdata = true;
                                    } else if (index_choosePlan == 1) {
                                        isFLUpdata = true;
                                    } else if (index_choosePlan == 2) {
                                        isCJUpdata = true;
                                    }

                                    // Titles are written only when the server count is higher, so
                                    // an equal or smaller count keeps the stored rows.
                                    long value = QuestionTitleDao.getInstance().addTitleList(questionTitleList);
                                    Logger.v("HomeActivity", "网络数据比较新 add Title数据 index_choosePlan success = " + value);

                                } else {
                                    if (index_choosePlan == 0) {
                                        isGPUpdata = false;
                                    } else if (index_choosePlan == 1) {
                                        isFLUpdata = false;
                                    } else if (index_choosePlan == 2) {
                                        isCJUpdata = false;
                                    }
                                }
                                GROUPMAX = netGroupNum;//单元最大值
                                Logger.v("HomeActivity", "groupmax = " + GROUPMAX);
                                readGroup();
                            } catch (Exception e) {
                                Logger.v("HomeActivity", "getQuestionTitle e = " + e);
                                CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the group list for the current title id, shows it, stores it once per plan for this
     * activity's life and clears the plan's update flag; the request progress dialog closes in
     * onFinish on both success and failure.
     */
    private void getQuestionGroup() {

        String Url = "https://api.example/ielts/service/word/plans/" + questionTitle.getId() + "/groups";
        Logger.v("HomeActivity", "getQuestionGroup Url = " + Url);
        HttpTools.getClient().get(HomeActivity.this, Url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progress.dismiss();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
                Logger.v("HomeActivity", "getQuestionGroup onFailure arg0 = " + arg0);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg2 != null) {
                    String content = new String(arg2);
                    try {
                        questionGroupList = JsonParse.parseGroupList(content);
                        // 显示数据
                        showGroupData();

                        // 分类数据
                        if (index_choosePlan == 0) {
                            if (!isGPGroupSqlHave) {
                                long value = QuestionGroupDao.getInstance().addGroupList(questionGroupList);
                                Logger.v("HomeActivity", "000000000000000 value = " + value);
                                isGPGroupSqlHave = true;
                            }

                            if (isGPUpdata) {
                                isGPUpdata = false;
                            }
                        } else if (index_choosePlan == 1) {
                            if (!isFLGroupSqlHave) {
                                long value = QuestionGroupDao.getInstance().addGroupList(questionGroupList);
                                Logger.v("HomeActivity", "111111111111111 value = " + value);
                                isFLGroupSqlHave = true;
                            }

                            if (isFLUpdata) {
                                isFLUpdata = false;
                            }
                        } else if (index_choosePlan == 2) {
                            if (!isCJGroupSqlHave) {
                                long value = QuestionGroupDao.getInstance().addGroupList(questionGroupList);
                                Logger.v("HomeActivity", "2222222222 value = " + value);
                                isCJGroupSqlHave = true;
                            }

                            if (isCJUpdata) {
                                isCJUpdata = false;
                            }
                        }

                    } catch (Exception e) {
                        Logger.v("HomeActivity", "getQuestionGroup e = " + e);
                        CommonTools.showShortToast(HomeActivity.this, "请求失败，请检查网络连接");
                    }
                }
            }
        });
    }

    /**
     * Fetches the words of one group by id while the word progress dialog is shown; parsed words
     * are inserted only when they did not come from the local table, then down_Zip continues with
     * the audio.
     */
    public void getQuestionWord(final int id, final CallBackInterfaceZdy obj) {

        String Url = "https://api.example/ielts/service/word/groups/" + id + "/words";
        Logger.v("HomeActivity", "getQuestionWord Url = " + Url);

        HttpTools.getClient().get(this, Url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                progressWord.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failed request resets the busy flags, reports result 1 to the caller and
                // closes the dialog so the buttons work again.
                clearClick();
                Logger.v("HomeActivity", "getQuestionWord onFailure arg0 = " + arg0);
                obj.callBack(1);
                progressWord.dismiss();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg2 != null) {
                    String content = new String(arg2);
                    try {
                        questionWordList = JsonParseWord.parseWordList(content);
                        if (questionWordList != null && questionWordList.size() > 0) {
                            if (index_choosePlan == 0) {
                                if (!isGPWordSqlHave) {
                                    Logger.v("HomeActivity", "GaoPing = " + gp_index);
                                    long value = QuestionWordDao.getInstance().addWordList(questionWordList);
                                    Logger.v("HomeActivity", "add Word数据GaoPing success = " + value);
                                }
                            } else if (index_choosePlan == 1) {
                                if (!isFLWordSqlHave) {
                                    Logger.v("HomeActivity", "FenLei = " + id);
                                    long value = QuestionWordDao.getInstance().addWordList(questionWordList);
                                    Logger.v("HomeActivity", "add Word数据FenLei success = " + value);
                                }
                            } else if (index_choosePlan == 2) {
                                if (!isCJWordSqlHave) {
                                    Logger.v("HomeActivity", "CiJi = " + id);
                                    long value = QuestionWordDao.getInstance().addWordList(questionWordList);
                                    Logger.v("HomeActivity", "add Word数据CiJi success = " + value);
                                }
                            }
                            down_Zip(id, httpUtils, obj);
                            Logger.v("HomeActivity", "getQuestionWord questionWordList= " + questionWordList.size());
                        } else {
                            if (WordResultActivity.result_instace != null) {
                                CommonTools.showShortToast(WordResultActivity.result_instace, "抱歉，暂时没有数据，请返回主页");
                            } else {
                                CommonTools.showShortToast(HomeActivity.this, "抱歉，暂时没有数据.");
                            }
                        }
                    } catch (Exception e) {
                        obj.callBack(1);
                        progressWord.dismiss();
                        Logger.v("HomeActivity", "getQuestionWord e = " + e);
                        CommonTools.showShortToast(HomeActivity.this, "请求单词信息失败，请检查网络连接");
                    }
                }
            }
        });
    }

    /**
     * Runs on return from other screens: playback state is reset, pending unlock progress is
     * applied and the busy flags are cleared so the buttons work again; the group name is
     * refreshed only once groups have been loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();

        MyMediaPlayer.isPlay = false;
        updateUserUnLockProgress();
        clearClick();

        if (questionGroupList != null) {
            updataHomeIndex();
            onRefresh();// 从详情activity返回时刷新
        }
    }

    /**
     * Acts once per progress request: the first-read flag makes updataHomeIndex use the new
     * progress, anonymous users restart at group position 0, and the request flag is cleared so
     * later onStart calls skip this.
     */
    private void updateUserUnLockProgress() {
        if (UserDataInfo.isRequstUnlockProgress) {
            Constants.isFirstReadProgress = true;// 请求网络后变换为最新的进度
            if (!UserDataInfo.isLogined) {
                gp_index = 0;
            }
            UserDataInfo.isRequstUnlockProgress = false;// 处理了请求后赋为false

            updataHomeIndex();
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * Only clears isHitNotNet the first time a fling happens without a network; the fling itself
     * is not consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isHitNotNet && !NetworkUtils.isNetworkAvailable(this)) {
            isHitNotNet = false;
        }
        return false;
    }

    /**
     * Refreshing just recomputes the position and rewrites the current group name.
     */
    private void onRefresh() {
        showGroupData();
    }

    /**
     * Finishes an open result screen so starting a new study session does not leave the old result
     * screen on the stack.
     */
    private void destoryLastActivity() {
        if (WordResultActivity.result_instace != null) {
            WordResultActivity.result_instace.finish();
        }
    }

    /**
     * Marks the screen as idle so listen, practice and group switching are accepted again.
     */
    private void clearClick() {
        isStartListen = true;
        isStartPractice = true;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Returns whatever the detector reports, so the gesture callbacks decide whether the touch is
     * consumed; all of them shown here return false or nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}

/*
 * Shows the home screen as a three-row list (spoken topics, listening practice, vocabulary) and
 * sends each tap to the matching screen. When the local database has no courses for a row, it
 * fetches them from the server first. onCreate restores the login state into the static
 * UserDataInfo fields, loads stored classes into mDatas, builds the row data in listItem and then
 * attaches the adapter, so each step reads what an earlier one set. Listening data comes from a
 * chain of three requests for levels 1, 2 and 3, each started from the previous one's success, and
 * only the last opens the listening screen. The header avatar is read from a cached file on
 * external storage or downloaded, then cropped to a circle.
 */
package com.jalrodex.ieltstone.ui.newhomepage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.ClassDao;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.NewCoursesListenDao;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.login.LoginJalroDexActivity;
import com.jalrodex.ieltstone.ui.shop.ShoppingMainActivity;
import com.jalrodex.ieltstone.ui.user.PersonalHomePageActivity;
import com.jalrodex.shoppinglib.global.GlobalParameters;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 首页“雅思21天”
 */
public class NewHomePageActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "NewHomePageActivity";
    // 头像小圆点（未使用）
    private ImageView img_new_home_dian;
    // 头像
    private ImageView img_new_home_head;
    // 整个页面listview
    private ListView lv_new_home_page;
    // 班级数据
    private ArrayList<ClassInfo> mDatas;
    /**
     * Shared by the course loaders: each one overwrites its id and name with the class it just
     * fetched (1, 2, 3 or 5).
     */
    private ClassInfo classInfo;
    NewPagerAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Vocabulary courses, class id 5; filled from CourseDao on a tap and refilled in loadWord.
     */
    private ArrayList<CourseInfo> courseListDatas;
    /**
     * Listening courses per level: P holds class 1, M class 2 and H class 3. Each is filled from
     * CourseDao on a tap and refilled in its own loader.
     */
    private ArrayList<CourseInfo> courseListDatasP;
    private ArrayList<CourseInfo> courseListDatasM;
    private ArrayList<CourseInfo> courseListDatasH;
    /**
     * Each is opened in its level's loader; the flag key inside each file has the same name as the
     * file.
     */
    private SharedPreferences shPrimary, shMiddle, shHigh;
    private SharedPreferences.Editor pEditor, mEditor, hEditor;// 初中高的编辑器
    private SharedPreferences dataPrefence;
    private SharedPreferences.Editor dataEditor;
    /**
     * Row data for the adapter. Each map holds imageId, chTitle and enTitle, and a map's index is
     * the position handled in onItemClick.
     */
    List<Map<String, Object>> listItem;
    ClassInfo info;
    private UserDataInfo userDataInfo;

    /**
     * Points at the live activity for other code; onDestroy clears it only while it still refers
     * to this one.
     */
    public static NewHomePageActivity instance;
    private int classId;
    // 头像
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Both set by getHeadImg: the plain cached avatar path and the same path with "3" appended,
     * which is where downloaded avatars are written.
     */
    private File filexit;
    private File file3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_pager);
        back_exit = true;
        setLeftImgGroup(R.drawable.dian, R.drawable.head_portrait_new, this);
        setBarTitle("雅思21天", R.drawable.top_title);
        setRightButton("", R.drawable.shop, this);
        instance = this;
        // Order matters here. initView finds the list and avatar views that init uses, and
        // isLogined sets UserDataInfo.isLogined before init picks an avatar. initData builds
        // listItem before init hands it to the adapter, and initClick needs the list view found by
        // initView.
        initView();
        isLogined();// 判断是否有缓存数据
        initData();
        initClick();
        init();
    }

    //统计时长
    @Override
    public void onPause() {
        super.onPause();
        // Ends page tracking under this class's name and pauses the analytics session.
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference; clearing it only when
        // it points here keeps that newer one.
        if (instance == this) {
            instance = null;
        }
    }

    // 数据
    private void initData() {
        classInfo = new ClassInfo();
        mDatas = new ArrayList<ClassInfo>();
        // Stored classes are copied into mDatas, which is later passed to the listening screen as
        // an extra.
        ArrayList<ClassInfo> list = ClassDao.getInstanse().getClassList();
        Logger.e(TAG, "添加的数据库信息：" + list.toString());
        mDatas.addAll(list);
        // After this loop, info holds the last stored class, or keeps its earlier value when the
        // list is empty; it is only logged.
        for (int i = 0; i < mDatas.size(); i++) {
            info = mDatas.get(i);
            Logger.e(TAG, "课程" + i + "的数据是:" + info);
        }
        Logger.e(TAG, "课程的数据是:" + info);
        listItem = new ArrayList<Map<String, Object>>();
        // The three arrays are parallel: index i of each forms row i. They must keep the same
        // length, and the same order as the cases in onItemClick.
        int imageId[] = {R.drawable.spokenlanguage, R.drawable.hearing,
                R.drawable.vocabulary};
        String chTitle[] = {"口语机经", "听力练习", "词汇"};
        String enTitle[] = {"Spoken Language", "Listening Practice",
                "Vocabulary"};

        for (int i = 0; i < imageId.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("imageId", imageId[i]);
            map.put("chTitle", chTitle[i]);
            map.put("enTitle", enTitle[i]);
            listItem.add(map); // 往集合中添加数据
        }
    }

    private void initClick() {
        lv_new_home_page.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        // 头像
        if (!TextUtils.isEmpty(UserDataInfo.headImg)
                && UserDataInfo.isLogined) {
            getHeadImg();
        } else {
            img_new_home_head
                    .setBackgroundResource(R.drawable.head_portrait_new);
        }

        // The adapter reads listItem directly, so initData must have run first.
        adapter = new NewPagerAdapter();
        lv_new_home_page.setAdapter(adapter);

    }

    @Override
    protected void initView() {
        lv_new_home_page = (ListView) super.findViewById(R.id.lv_new_home_page);
        img_new_home_head = (ImageView) findViewById(R.id.img_left2);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.img_Left:
            // Both avatar images open the personal page.
            case R.id.img_left2:
                toActivity(PersonalHomePageActivity.class);
                break;
            case R.id.btn_Right:
                // The shop needs two logins: the app login in UserDataInfo and a shop token in
                // GlobalParameters. A token that is null, empty or the text "null" sends the user
                // to the shop login, carrying the stored user name.
                if (UserDataInfo.isLogined) {
                    if (GlobalParameters.token == null
                            || GlobalParameters.token.equals("") || GlobalParameters.token.equals("null")) {
                        Constants.loginClassFrom = "ChooseOnlineOrNotActivity";
                        Intent intent = new Intent(NewHomePageActivity.this,
                                LoginJalroDexActivity.class);
                        intent.putExtra("userName", userDataInfo.getUserName());
                        startActivity(intent);
                    } else {
                        // 去商城
                        Intent intent = new Intent(NewHomePageActivity.this,
                                ShoppingMainActivity.class);
                        // The shop page gets the system id and shop token as query parameters.
                        // Push binding is sent right after the shop screen starts.
                        intent.putExtra("URL", "https://shop.example/html/product_course.html?systemId="+ GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/home_index");
                        startActivity(intent);
                        bindBaudPush();
                    }
                } else {
                    // A guest goes to the app's own login first; loginClassFrom records where the
                    // login was started from.
                    UserDataInfo.isLogined = false;
                    Constants.loginClassFrom = "ChooseOnlineOrNotActivity";
                    Intent intent = new Intent(NewHomePageActivity.this,
                            LoginSelfActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定百度推送
     */
    private void bindBaudPush() {
        // Posts a JSON body with the app user id, the push user and channel ids and flag 1,
        // authorised by the app token header.
        Header[] headers = new BasicHeader[2];
        HttpEntity httpEntity = null;
        try {
            headers[0] = new BasicHeader("token",UserDataInfo.token);
            headers[1] = new BasicHeader("Accept", "application/json");

            JSONObject json = new JSONObject();
            json.put("userId", UserDataInfo.userId);
            json.put("user_id", Constants.BAIDU_USERID);
            json.put("channel_id", Constants.BAIDU_CHANNELID);
            json.put("flag", 1);
            String jsonString = json.toString();
            httpEntity = new StringEntity(jsonString, "UTF-8");
        } catch (Exception e) {

        }
        // Responses are only logged; nothing on screen changes either way.
        HttpTools.getClient().post(NewHomePageActivity.this,
		        "https://api.example/ielts/service/user/push/bind", headers, httpEntity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String content = new String(responseBody);
                Logger.d("推送成功", "success");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Logger.d("推送失败", "failure");
            }
        });
    }

    // 监听返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME sends the whole task to the background; the event is still passed to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // Positions follow listItem: 0 opens spoken topics directly, 1 is listening and 2 is
        // vocabulary.
        switch (position) {
            case 0:
                goToNext(NewJiJIngActivity.class);
                break;
            case 1:
                // 判断数据是否存在，不存在发送请求服务器，存在传递数据给新activity
                if (courseListDatasP == null) {
                    courseListDatasP = new ArrayList<CourseInfo>();
                }
                // 初级数据
                courseListDatasP.addAll(CourseDao.getInstanse().getAllCourse(1));
                if (courseListDatasM == null) {
                    courseListDatasM = new ArrayList<CourseInfo>();
                }
                // 中级数据
                courseListDatasM.addAll(CourseDao.getInstanse().getAllCourse(2));

                if (courseListDatasH == null) {
                    courseListDatasH = new ArrayList<CourseInfo>();
                }
                // 高级数据
                courseListDatasH.addAll(CourseDao.getInstanse().getAllCourse(3));
                // The server is queried only when all three levels are empty locally. For example,
                // levels 1 and 2 empty with rows in level 3 still goes straight to the listening
                // screen without a request.
                if (courseListDatasP.size() == 0 && courseListDatasM.size() == 0
                        && courseListDatasH.size() == 0) {
                    // The dialog stays up across all three chained requests and is closed by the
                    // last one or by any failure.
                    showProgressDialog("正在请求题目信息");
                    getPrimaryCourseListFromServer();
                } else {
                    // 数据已有再次跳转
                    Intent intent = new Intent(NewHomePageActivity.this,
                            ListenPracticeActivity2.class);
                    // 去歌另一个页面跳转需要的信息
                    intent.putExtra("mDatas", mDatas);
                    startActivity(intent);
                }
                break;
            case 2:
                // 判断词汇数据是否存在
                if (courseListDatas == null) {
                    courseListDatas = new ArrayList<CourseInfo>();
                }
                // 所有词汇数据
                courseListDatas.addAll(CourseDao.getInstanse().getAllCourse(5));
                if (courseListDatas.size() == 0) {// 词汇数据不存在，发送请求从服务器获取数据
                    showProgressDialog("正在请求题目信息");
                    loadWord();
                } else {
                    // 词汇数据已经存在直接跳转
                    goToDetail(NewVocabularyActivity.class, classInfo);
                }
                break;
            default:
                break;
        }
    }

    // 获取词汇网络数据
    private void loadWord() {
        // Same pattern as the listening loaders, but a single request for class 5.
        String url = "https://api.example/ielts/service/class/5/courses";
        HttpTools.getClient().get(NewHomePageActivity.this, url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final int statusCode,
                                          final Header[] headers, final byte[] responseBody) {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            ArrayList<CourseInfo> courses = JsonParse
                                    .parseCourseList(result);
                            // The local list is reloaded before storing, so the insert-or-update
                            // choice reflects what the database held before this response.
                            if (courseListDatas == null) {
                                courseListDatas = new ArrayList<CourseInfo>();
                            } else {
                                courseListDatas.clear();
                            }
                            courseListDatas.addAll(CourseDao.getInstanse()
                                    .getAllCourse(5));
                            classInfo.setClassId(5);
                            classInfo.setClassName("词汇班");
                            // Insert when the database had no vocabulary rows, otherwise update
                            // them with the fetched list; both branches then open the vocabulary
                            // screen.
                            if (courseListDatas.isEmpty()) {
                                CourseDao.getInstanse().insert(courses);
                                // 跳转
                                goToDetail(NewVocabularyActivity.class, classInfo);
                            } else {
                                CourseDao.getInstanse().update(courses);
                                // 跳转
                                goToDetail(NewVocabularyActivity.class, classInfo);
                            }
                            dissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Only the dialog is dismissed; no message is shown for a failed
                        // vocabulary request.
                        dissProgressDialog();
                    }
                });
    }

    // 初中高级跳转
    private void goToDetail(Class mClass, ClassInfo info) {
        // Starts mClass with an intent that carries no extras.
        Intent intent = new Intent(NewHomePageActivity.this, mClass);
        startActivity(intent);
    }

    // 跳转下一界面
    private void goToNext(Class mClass) {
        Intent intentNext = new Intent(NewHomePageActivity.this, mClass);
        startActivity(intentNext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so an avatar changed elsewhere is picked up again.
        if (!TextUtils.isEmpty(UserDataInfo.headImg)
                && UserDataInfo.isLogined) {
            getHeadImg();
        } else {
            img_new_home_head
                    .setBackgroundResource(R.drawable.head_portrait_new);
            // Clearing the image drawable lets the default background show instead of a bitmap
            // left over from an earlier load.
            img_new_home_head.setImageDrawable(null);
        }

        try {
            // Reads the channel name from the manifest meta-data only to log it. Any failure, such
            // as missing meta-data, is ignored.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            Log.e(TAG, " UMENG_CHANNEL == " + msg);
        } catch (Exception e) {
        }
    }

    // 初级课程—网络获取
    private void getPrimaryCourseListFromServer() {
        // First stage of the listening chain: fetches class 1, stores it, then starts the class 2
        // request.
        String url = "https://api.example/ielts/service/class/1/" + "courses";
        HttpTools.getClient().get(NewHomePageActivity.this, url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final int statusCode,
                                          final Header[] headers, final byte[] responseBody) {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            ArrayList<CourseInfo> courses = JsonParse
                                    .parseCourseList(result);
                            // The local level list is reloaded before storing, so the
                            // insert-or-update choice below reflects the database's state before
                            // this response.
                            if (courseListDatasP == null) {
                                courseListDatasP = new ArrayList<CourseInfo>();
                            } else {
                                courseListDatasP.clear();
                            }
                            courseListDatasP.addAll(CourseDao.getInstanse()
                                    .getAllCourse(1));
                            classInfo.setClassId(1);
                            classInfo.setClassName("听力5.5分班");
                            // 初级课程
                            shPrimary = getSharedPreferences("pfirst", MODE_PRIVATE);
                            pEditor = shPrimary.edit();
                            boolean pfirst = shPrimary.getBoolean("pfirst", true);
                            int size = NewCoursesListenDao.getInstanse()
                                    .getAllCourse(1).size();
                            if (size == 0 && !courses.isEmpty()) {
                                List<CourseInfo> datas = new ArrayList<CourseInfo>();
                                datas.add(courses.get(0));
                                Logger.e(TAG, "添加的初级班课程:" + datas);
                                NewCoursesListenDao.getInstanse().insert(datas);
                                pEditor.putBoolean("pfirst", false);
                                pEditor.commit();
                            }
                            // Insert when the level had no rows, otherwise update it with the
                            // fetched list.
                            if (courseListDatasP.isEmpty()) {
                                CourseDao.getInstanse().insert(courses);
                            } else {
                                CourseDao.getInstanse().update(courses);
                            }
                            // The next stage starts only after this one succeeds, so the order is
                            // strictly 1, then 2, then 3.
                            getMiddleCourseListFromServer();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A failure at any stage shows the network error toast, closes the dialog
                        // and ends the chain. Levels already stored stay stored.
                        CommonTools.showShortToast(NewHomePageActivity.this,
                                R.string.net_error);
                        dissProgressDialog();
                        Logger.v(TAG,
                                "[getCourseListFromServer()]  Get the course list failed: "
                                        + statusCode);
                    }
                });
    }

    // 中级课程—网络获取
    private void getMiddleCourseListFromServer() {
        // Second stage: the same steps as the primary loader for class 2, then hands off to the
        // class 3 request.
        String url = "https://api.example/ielts/service/class/2/" + "courses";
        HttpTools.getClient().get(NewHomePageActivity.this, url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final int statusCode,
                                          final Header[] headers, final byte[] responseBody) {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            ArrayList<CourseInfo> courses = JsonParse
                                    .parseCourseList(result);
                            if (courseListDatasM == null) {
                                courseListDatasM = new ArrayList<CourseInfo>();
                            } else {
                                courseListDatasM.clear();
                            }
                            courseListDatasM.addAll(CourseDao.getInstanse()
                                    .getAllCourse(2));
                            classInfo.setClassId(2);
                            classInfo.setClassName("听力6-6.5分班");
                            shMiddle = getSharedPreferences("mfirst",
                                    MODE_PRIVATE);
                            mEditor = shMiddle.edit();
                            int size = NewCoursesListenDao.getInstanse()
                                    .getAllCourse(2).size();
                            // Seeds the first class 2 course only when none is stored for that
                            // level and the response is not empty.
                            if (size == 0 && !courses.isEmpty()) {
                                List<CourseInfo> datas = new ArrayList<CourseInfo>();
                                datas.add(courses.get(0));
                                Logger.e(TAG, "添加的中级班课程:" + datas);
                                NewCoursesListenDao.getInstanse().insert(datas);
                                mEditor.putBoolean("mfirst", false);
                                mEditor.commit();
                            }
                            if (courseListDatasM.isEmpty()) {
                                CourseDao.getInstanse().insert(courses);
                            } else {
                                CourseDao.getInstanse().update(courses);
                            }
                            getHighCourseListFromServer();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        CommonTools.showShortToast(NewHomePageActivity.this,
                                R.string.net_error);
                        dissProgressDialog();
                        Logger.v(TAG,
                                "[getCourseListFromServer()]  Get the course list failed: "
                                        + statusCode);
                    }
                });
    }

    // 高级课程—网络获取
    private void getHighCourseListFromServer() {
        // Final stage: after storing class 3, it opens the listening screen with mDatas. That is
        // the same screen the tap handler opens when data already exists.
        String url = "https://api.example/ielts/service/class/3/" + "courses";
        HttpTools.getClient().get(NewHomePageActivity.this, url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(final int statusCode,
                                          final Header[] headers, final byte[] responseBody) {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            ArrayList<CourseInfo> courses = JsonParse
                                    .parseCourseList(result);
                            if (courseListDatasH == null) {
                                courseListDatasH = new ArrayList<CourseInfo>();
                            } else {
                                courseListDatasH.clear();
                            }
                            courseListDatasH.addAll(CourseDao.getInstanse()
                                    .getAllCourse(3));
                            classInfo.setClassId(3);
                            classInfo.setClassName("听力7分以上分班");
                            shHigh = getSharedPreferences("hfirst",
                                    MODE_PRIVATE);
                            hEditor = shHigh.edit();
                            int size = NewCoursesListenDao.getInstanse()
                                    .getAllCourse(3).size();
                            if (size == 0 && !courses.isEmpty()) {
                                List<CourseInfo> datas = new ArrayList<CourseInfo>();
                                datas.add(courses.get(0));
                                Logger.e(TAG, "添加的高级班课程:" + datas);
                                NewCoursesListenDao.getInstanse().insert(datas);
                                hEditor.putBoolean("hfirst", false);
                                hEditor.commit();
                            }
                            if (courseListDatasH.isEmpty()) {
                                CourseDao.getInstanse().insert(courses);
                            } else {
                                CourseDao.getInstanse().update(courses);
                            }
                            // 数据已有再次跳转
                            Intent intent = new Intent(NewHomePageActivity.this,
                                    ListenPracticeActivity2.class);
                            // 去歌另一个页面跳转需要的信息
                            intent.putExtra("mDatas", mDatas);
                            startActivity(intent);
                            dissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        CommonTools.showShortToast(NewHomePageActivity.this,
                                R.string.net_error);
                        dissProgressDialog();
                        Logger.v(TAG,
                                "[getCourseListFromServer()]  Get the course list failed: "
                                        + statusCode);
                    }
                });
    }

    // 网络加载首页数据
    private void loadContentFromServer() {
        // Fetches recommended classes, sending a fixed token header of "-1" and no request body.
        Header[] headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        headers[1] = new BasicHeader("token", "-1");
        HttpEntity httpEntity = null;
        HttpTools.getClient().get(NewHomePageActivity.this,
                "https://api.example/ielts/service/class/recommendedClasses", headers,
                null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger.e(TAG, "请求开始");
                    }

                    @Override
                    public void onFinish() {
                        Logger.e(TAG, "请求完成");
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            ArrayList<ClassInfo> result = JsonParse
                                    .parseClassInfo(content);
                            Logger.v(TAG, "网络请求的数据:" + result.toString());
                            // A non-empty result replaces the stored classes: the rows currently
                            // in mDatas are deleted from ClassDao, and then the new ones are
                            // inserted.
                            if (result != null && result.size() > 0) {
                                if (!mDatas.isEmpty()) {
                                    ClassDao.getInstanse().delete(mDatas);
                                    mDatas.clear();
                                }
                                ClassDao.getInstanse().insert(result);
                                // mDatas is refilled only for a guest; for a logged-in user it
                                // stays empty after this response.
                                if (!UserDataInfo.isLogined) {// 没有登录
                                    mDatas.addAll(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Log.i(TAG, "onFailure==============");
                        CommonTools.showShortToast(NewHomePageActivity.this,
                                R.string.net_error);
                        Logger.v(TAG, "get class list failed: " + statusCode);
                    }
                });
    }

    /**
     * Rows come from listItem, so its size fixes the row count and each row's position.
     */
    class NewPagerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the item layout and keeps its views in a ViewHolder tag; a
            // recycled row reuses that holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.item_new_home_pager, null);
                holder.item_new_home = (ImageView) convertView
                        .findViewById(R.id.item_new_home);
                holder.tv_new_pager_ch = (TextView) convertView
                        .findViewById(R.id.tv_new_pager_ch);
                holder.tv_new_pager_en = (TextView) convertView
                        .findViewById(R.id.tv_new_pager_en);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> mapItenm = listItem.get(position);
            // The icon is set as a background, and each title is joined with "" so any stored
            // value becomes text.
            holder.item_new_home.setBackgroundResource((Integer) mapItenm.get("imageId")); // 为ImageView设置图片
            holder.tv_new_pager_ch.setText(mapItenm.get("chTitle") + ""); // 为TextView设置名称
            holder.tv_new_pager_en.setText(mapItenm.get("enTitle") + ""); // 为TextView设置描述信息
            return convertView;
        }
    }

    class ViewHolder {
        ImageView item_new_home;
        TextView tv_new_pager_ch;
        TextView tv_new_pager_en;
    }

    // 页面跳转
    private void toActivity(final Class activityClass) {
        Intent intent = new Intent(NewHomePageActivity.this,
                activityClass);
        startActivity(intent);
    }

    // 进度条展示
    private void showProgressDialog(String msg) {
        // The dialog is created once and reused, and the user can cancel it. Its message is set
        // only at creation, so later calls keep the first text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(NewHomePageActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    // 进度条消失
    private void dissProgressDialog() {
        // Does nothing if the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // 首次进入
    public void isLogined() {
        // Reads the saved user. An id that is null, empty, the text "null" or equal to the device
        // IMEI counts as not logged in. Otherwise the id and token are copied into the static
        // UserDataInfo fields. With no saved user, the static state is left unchanged.
        userDataInfo = UserDataInfoDao.getInstance().findUserDataInfo();
        if (userDataInfo != null) {
            String userId = userDataInfo.getId();
            Logger.v(TAG, "userId = " + userId);
            if (userId == null || userId.equals("null") || userId.equals("")
                    || userId.equals(Constants.DeviceIMEI)) {
                UserDataInfo.isLogined = false;
            } else {
                // 登录后将userId,token赋值到UserDataInfo类中
                UserDataInfo.userId = userDataInfo.getId();
                UserDataInfo.token = userDataInfo.getToken();
                UserDataInfo.isLogined = true;
            }
        }
    }

    // 获取头像
    private void getHeadImg() {
        // Looks for vko/<userId> on external storage, then the same name with "3" appended; for
        // example, user 42 gives vko/42 and then vko/423.
        File dir = Environment.getExternalStorageDirectory();
        String filename = dir.toString() + File.separator + "vko"
                + File.separator + UserDataInfo.userId;
        String filename3 = filename + 3;

        filexit = new File(filename);
        file3 = new File(filename3);
        if (filexit.exists()) {
            Bitmap original = BitmapFactory.decodeFile(filexit
                    .getAbsolutePath());
            img_new_home_head.setImageBitmap(toRoundBitmap(original));
        } else if (file3.exists()) {
            Bitmap original = BitmapFactory.decodeFile(file3.getAbsolutePath());
            img_new_home_head.setImageBitmap(toRoundBitmap(original));
        } else {

            // With no local file, a head image URL other than null or "null" is downloaded. The
            // result is rounded for display and saved as a PNG to the "3" path, so the next call
            // finds it on disk.
            if (UserDataInfo.headImg != null
                    && !UserDataInfo.headImg.equals("null")) {
                imageLoader.displayImage(UserDataInfo.headImg,
                        img_new_home_head, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                System.out.println("failed:::::" + failReason);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                img_new_home_head
                                        .setImageBitmap(toRoundBitmap(loadedImage));
                                BufferedOutputStream bos = null;
                                try {
                                    // PNG at quality 100 keeps the full downloaded image. A failed
                                    // write is only printed, and the stream is closed either way.
                                    bos = new BufferedOutputStream(
                                            new FileOutputStream(filename3));
                                    loadedImage.compress(Bitmap.CompressFormat.PNG,
                                            100, bos);
                                    bos.flush();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (bos != null) {
                                        try {
                                            bos.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }
                        });
            } else {
                img_new_home_head
                        .setBackgroundResource(R.drawable.head_portrait_new);
            }
        }
    }

    /**
     * Crops the bitmap to a centred square of its shorter side and masks it to a circle. For
     * 200x100: roundPx is 50, clip is 50, the source rect is 50..150 by 0..100, and the output is
     * 100x100. Integer division drops halves, so 201x100 gives clip 50 and a 101-wide source
     * squeezed into 100 pixels.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait or square images keep the top-left square; for example, 100x300 uses source
        // 0..100 by 0..100, and height becomes 100.
        if (width <= height) {
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // ARGB_8888 keeps an alpha channel, so the area outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears to transparent, then draws an opaque rounded rect whose corner radius is half the
        // side, which makes it a circle.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the photo's pixels only where the circle was drawn, leaving the corners
        // transparent; the paint colour counts only through its full alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}

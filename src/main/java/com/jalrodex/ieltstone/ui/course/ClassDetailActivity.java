/*
 * Shows the day-by-day course grid of one class and keeps it in step with the server and a local
 * course database. Each load first reads the cached courses on a worker thread and posts them to
 * mHandler, which refills courseListDatas on the main thread; a GET_SERVERDATE message then
 * fetches the course list from the server, submits locally stored gate scores, merges the returned
 * scores and passes the result to updateDB, which derives each course's lock status, saves it and
 * refreshes the adapter. Taps on a day or on one of its three gates are held back by login state,
 * by status -1, and by the isClick flag, which onPause and the gate-content callback set back to
 * true.
 */
package com.jalrodex.ieltstone.ui.course;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每一天课程列表类
 * 
 */
public class ClassDetailActivity extends BaseActivity implements OnItemClickListener, OnClickListener, WhichGateCallback {
    private static final String TAG = "ClassDetailFragment";
    /**
     * Class whose courses are shown, read from the "classInfo" intent extra; every request URL and
     * database lookup uses its id, and initView reads it, so it must be set before initView runs.
     */
    private ClassInfo classInfo;
    private CourseListAdapter courseAdapter;
    private GridView gv_course;
    private ProgressDialog progressDialog;
    /**
     * Cached course list that backs the adapter; mHandler creates it on the first database load,
     * and the server fetch only starts from that handler, so the server callbacks can rely on it
     * existing.
     */
    private ArrayList<CourseInfo> courseListDatas;
    private ProgressDialog loadingDialog;// 界面loading dialog
    private Button btShare, btRefresh;
    private TextView btBack,tvBack;  
    /**
     * Message codes for mHandler: after the cached list is shown, GET_SERVERDATE goes on to sync
     * with the server, while GET_DBDATE only closes the loading dialog.
     */
    private final int GET_SERVERDATE = 1;
    private final int GET_DBDATE = 2;
    
    private TextView frequency;
    private TextView classNum;
    private TextView className;
    /**
     * Points to the most recently created screen of this type, since onCreate overwrites it each
     * time.
     */
    public static ClassDetailActivity instanc ;
    private SharedPreferences sp ;//保存选中班的信息
	private Editor mEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanc = this;
        this.setTitleVisibility(View.GONE);
        setContentView(R.layout.new_activity_classdetail);
        // 获取一个SharedPreferences对象  加载共享参数文件名为 ：lastag      MODE_PRIVATE  表示只有本应用可读写
     	sp = this.getSharedPreferences("lastag", MODE_PRIVATE);
     	//获取一个sp进行编辑的Editor类对象 ，用于写入相关处理后的结果值
     	mEditor = sp.edit();
        
        RelativeLayout rl_detail = (RelativeLayout) findViewById(R.id.class_detail);
        Intent intent = getIntent();
        ClassInfo cInfo = (ClassInfo) intent.getSerializableExtra("classInfo") ;
        // The background is chosen by class name: three specific names each get their own
        // drawable, and any other name falls through to the fourth.
        String classtype = cInfo.getClassName();
        if(classtype.equals("听力中级班")){
        	rl_detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_mid));
        }else if(classtype.equals("听力初级班")){
        	rl_detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_primary));
        }else if(classtype.equals("听力高级班")){
        	rl_detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_high));
        }else{
        	rl_detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_cihuiban));
        }
        
        if (intent != null) {
            classInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
        }
        // initView fills the header from classInfo, so it must run after the extra is read; init
        // then starts the first load.
        initView();
        init();
    }

    @Override
    protected void init() {
        initLoadingDialog();
        // Shows the cached list first; the GET_SERVERDATE code makes the handler continue with the
        // server fetch afterwards.
        getCacheFromDB(GET_SERVERDATE);
    }

    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.load_course));
        // The dialog cannot be closed by touching outside it, so it stays up until
        // dismissLoadingDialog runs.
        loadingDialog.setCanceledOnTouchOutside(false);

    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Several callbacks may try to close the dialog, so it is only dismissed when it exists
        // and is still showing.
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
        btBack = (TextView) findViewById(R.id.bt_back);
        tvBack = (TextView) findViewById(R.id.tv_left);
        btShare = (Button) findViewById(R.id.bt_share);
       
        btRefresh = (Button) findViewById(R.id.bt_refresh);
        // The refresh button stays hidden until a server fetch fails while the cache is empty.
        btRefresh.setVisibility(View.GONE);
        gv_course.setVisibility(View.VISIBLE);
        gv_course.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ImageView mClassIcon = (ImageView) findViewById(R.id.icon_class);
        btShare.setOnClickListener(this);

        btBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
        // Frequency is shown with a percent sign appended, for example 75 becomes "75%".
        className.setText(classInfo.getClassName());
        classNum.setText(classInfo.getClassUserNum()+"");
        frequency.setText(classInfo.getFrequency()+"%");
        // left is the same bt_back view as btBack, and back is a second back view; both end in
        // finish through onClick.
        left = (TextView) findViewById(R.id.bt_back);
        back = (TextView) findViewById(R.id.back_left);
        left.setOnClickListener(this);
        back.setOnClickListener(this);
        
    }

   
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 2 reloads from the database only, with no server round trip; the
		// GET_DBDATE code then just closes the dialog.
		if(resultCode==2){
			getCacheFromDB(GET_DBDATE);
		}
	}

    private void getCacheFromDB(final int what) {
        // The dialog is shown before the worker starts; mHandler, updateDB or the failure callback
        // closes it later.
        showLoadingDialog();
        Thread thread = new Thread() {
            public void run() {
                // Nothing is read or posted when classInfo is null.
                if(classInfo!=null){
                	List<CourseInfo> courses = CourseDao.getInstanse().getAllCourse(classInfo.getClassId());
                	// The adapter's list is changed on the main thread only, in mHandler.
                	mHandler.obtainMessage(what, courses).sendToTarget();
                	Logger.i(TAG, "Get the course list from db, size =" + courses.size());
                }
            };
        };

        thread.start();
    }

    /***
	 * 获班对应的天 信息列表
	 */
    private void getCourseListFromServer() {
        showLoadingDialog();
        // Day taps are enabled only once a server fetch has begun, which happens after the first
        // cached list is displayed.
        gv_course.setOnItemClickListener(this);
        Header[] headers = new Header[] {
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("token", UserDataInfo.token)};
        String lasturl = "https://api.example/ielts/service/class/" + classInfo.getClassId() + "/courses";
        HttpTools.getClient().get(this, lasturl, headers, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg2 != null) {
                    String content = new String(arg2);
                    Logger.v(TAG, " content = " + content);
                    gv_course.setVisibility(View.VISIBLE);
                    btRefresh.setVisibility(View.INVISIBLE);
                    ArrayList<CourseInfo> courseList = JsonParse
                            .parseCourseList(content);
                    // An empty course list from the server clears the login flag, opens the login
                    // screen with this class and closes this screen.
                    if(courseList.isEmpty()){//没有班返回
                    	UserDataInfo.isLogined = false;
                	    Constants.loginClassFrom = "CourseActivityLogin";
                		Intent intent = new Intent(ClassDetailActivity.this, LoginSelfActivity.class);
                		intent.putExtra("classInfo", classInfo);
                		startActivity(intent);
                		finish();
                    }else{
                        // For a non-empty list, locally stored scores are uploaded first, and the
                        // server's scores are merged into this list before it is saved.
                        updateScore(courseList);
                    }
                    
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            	
                // Falls back to the cache: with no cached courses the grid is swapped for the
                // refresh button, otherwise the cached statuses are recomputed and redrawn without
                // replacing the list.
                if (courseListDatas.isEmpty()) {
                    // 如果数据库中还没有数据
                    btRefresh.setVisibility(View.VISIBLE);
                    gv_course.setVisibility(View.INVISIBLE);
                } else {
                    updateDB(courseListDatas,false);
                }
                CommonTools.showShortToast(ClassDetailActivity.this, R.string.net_error);
                Logger.v(TAG, "[getCourseListFromServer()]  Get the course list failed: "
                        + arg0);
                dismissLoadingDialog();
            }

        });
    }

    /**
     * Posts a JSON body with scores, model 1 and classId; on success JsonParse.parseScore writes
     * the returned scores into serverDatas and that list becomes the new cache, on failure the
     * existing cache is recomputed instead.
     */
    private void updateScore(final ArrayList<CourseInfo> serverDatas) {
        String url = "https://api.example/ielts/service/class/submitScores";
        String contentType = "application/json";
        Header[] headers = new Header[] {
                new BasicHeader("Accept", "application/json"),
                new BasicHeader("token", UserDataInfo.token) };
        HttpEntity entity = null;
        try {
            JSONObject jsonobj = new JSONObject();
            JSONArray scores = new JSONArray();
            // checkLocalScore appends into the array it is given and returns that same array.
            scores = checkLocalScore(scores);
            jsonobj.put("scores", scores);
            jsonobj.put("model", 1);
            jsonobj.put("classId", classInfo.getClassId());
            String content = jsonobj.toString();
            // If building the body throws, the error is logged and the post is still made with a
            // null entity.
            entity = new StringEntity(content, HTTP.UTF_8);

        } catch (Exception e) {
            Logger.v(TAG, "Post the score of gate failed: " + e.toString());
        }

        HttpTools.getClient().post(this, url, headers, entity, contentType, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg2 != null) {
                    String content = new String(arg2);
                    Logger.i(TAG, "Get the new score from server,content:" + content);
                    JsonParse.parseScore(content, serverDatas);
                    updateDB(serverDatas,true);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Both the success and the failure branch end in updateDB, which is what closes
                // the loading dialog on this path.
                updateDB(courseListDatas,false);
                CommonTools.showShortToast(ClassDetailActivity.this, R.string.net_error);
                Logger.v(TAG, "Get the score of course failed: " + arg0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Collects scores that exist only on the device: a gate is sent only when both its course and
     * the gate carry the local flag 1. With an empty cache, one placeholder entry with score,
     * gateId and courseId all 0 is sent instead. Example: two local courses with one local gate
     * each give a two-element array.
     */
    private JSONArray checkLocalScore(JSONArray scores) {
        try {
            if (courseListDatas.isEmpty()) {
                JSONObject obj = new JSONObject();
                obj.put("score", 0);
                obj.put("gateId", 0);
                obj.put("courseId", 0);
                scores.put(obj);
            } else {
                for (CourseInfo course : courseListDatas) {
                    if (course.getIsLocal() == 1) {
                        for (GateInfo gate : course.getGates()) {
                            if (gate.getIslocal() == 1) {
                                JSONObject obj = new JSONObject();
                                obj.put("score", gate.getScore());
                                obj.put("gateId", gate.getGateId());
                                obj.put("courseId", gate.getCourseId());
                                scores.put(obj);
                            }
                        }
                    }
                }
            }
            Logger.i(TAG, "Will submit score:" + scores.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scores;
    }

    /**
     * Sets each course's status from its gate scores, clears its local flag, writes the list to
     * the database and refreshes the grid. Each course needs at least one gate, and at least three
     * once both its first and last gates reach 80.
     */
    private void updateDB(final ArrayList<CourseInfo> datas,boolean isUpdateDB) {

    	for (int i = 0; i < datas.size(); i++) {
            CourseInfo course = datas.get(i);
         	// First gate under 80 gives -1. Otherwise a last gate of 80 or more gives 2 when gates
         	// 0, 1 and 2 are all 90 or more, else 1, and a last gate under 80 gives 0. Example:
         	// scores 85, 70, 92 give 1; 95, 91, 90 give 2; 85, 92, 60 give 0.
         	if (course.getGates().get(0)
                    .getScore() < 80) {
         		course.setStatus(-1);
            }else if (course.getGates().get(course.getGates().size() - 1)
                    .getScore() >= 80) {
               	if ((course.getGates().get(0)
                        .getScore() >= 90) &&(course.getGates().get(1)
                                .getScore() >= 90) &&(course.getGates().get(2)
                                        .getScore() >= 90)){
             			  course.setStatus(2); 	
            	}else{	
            		course.setStatus(1); 		
            	}     
            } else {
            	 course.setStatus(0);	
            }
         	
         	 //未通过的课程，如果是第一课或前一课已通过，则解锁
         	if(course.getStatus()==-1&&(i==0 || (i>0&&datas.get(i-1).getStatus()>=1))){
         		course.setStatus(0);
         	}

           
            // Marks the course as synced, so checkLocalScore no longer picks it up from the cached
            // list.
            course.setIsLocal(0);
        }
  
        // courseListDatas mirrors the database read for this class, so an empty list means rows
        // are inserted; otherwise the existing rows are updated.
        if (courseListDatas.isEmpty()) {
            CourseDao.getInstanse().insert(datas);
        } else {
            CourseDao.getInstanse().update(datas);
        }

        // Only server data replaces the list; on the fallback path datas is courseListDatas itself
        // and has already been changed in place.
        if(isUpdateDB){
        	courseListDatas.clear();
        	courseListDatas.addAll(datas);
        }
        

        // The adapter shares courseListDatas, so changes to that list appear after
        // notifyDataSetChanged.
        if (courseAdapter == null) {
            courseAdapter = new CourseListAdapter(courseListDatas,
                    this,this);
            gv_course.setAdapter(courseAdapter);    
        } else {
            courseAdapter.notifyDataSetChanged();
        }
        dismissLoadingDialog();
    }

    /**
     * Maps a gate score to a drawable: 90 or more gives gate_good, under 80 gives course_lock, and
     * 80 to 89 gives gate_normal, so 85 gives gate_normal.
     */
    private int judeScore(GateInfo gateInfo) {
        int drawId = 0;
        int score = gateInfo.getScore();
        if (score >= 90) {
            drawId = R.drawable.gate_good;
        } else if (score < 80) {
            drawId = R.drawable.course_lock;
        } else {
            drawId = R.drawable.gate_normal;
        }
        return drawId;
    }

    // 点击第几天
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 :课程编号
        if(!UserDataInfo.isLogined){//没有登录，先去登录
        	// When not logged in, login is opened and this screen closes.
        	gotoLogin(classInfo);
        	finish();
        }else if (courseListDatas.get(arg2).getStatus() == -1) {
        	CommonTools.showShortToast(this, "此课程还没有解锁");
        }else{
        	// isClick stops a second tap from opening the next screen twice; onPause sets it back
        	// to true.
        	if (isClick) {
                isClick = false;
                // Records an analytics event before opening the day.
                MobclickAgent.onEvent(ClassDetailActivity.this, "Days21CourseEvent");  
                CourseInfo courseinfo = courseListDatas.get(arg2);
         
                ArrayList<GateInfo> gate=courseinfo.getGates();
                final Bundle bundle = new Bundle();
                bundle.putString("day", courseinfo.getCourseName());
                bundle.putInt("classId", courseinfo.getClassId());
                bundle.putInt("courseId", courseinfo.getCourseId());
                bundle.putSerializable("classInfo", classInfo);
                bundle.putParcelableArrayList("gateList", courseinfo.getGates());
                //相邻课程
                if(arg2==0 && courseListDatas.size() > 1){
                	CourseInfo ncourse = courseListDatas.get(arg2+1);
                	 bundle.putInt("nclassId",ncourse.getClassId());
                     bundle.putInt("ncourseId",ncourse.getCourseId());
                     bundle.putParcelableArrayList("ngateList", ncourse.getGates());
                }else if(arg2>0){
                	CourseInfo ncourse = courseListDatas.get(arg2-1);
                	 bundle.putInt("nclassId",ncourse.getClassId());
                     bundle.putInt("ncourseId",ncourse.getCourseId());
                     bundle.putParcelableArrayList("ngateList", ncourse.getGates());
                	
                }
                Intent intent = new Intent(this, ClassTypesActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void gotoLogin(ClassInfo classinfo) {
	    // Login starts when the user is not logged in or when the user id equals the device
	    // identifier constant; loginClassFrom tells the login screen which screen called it.
	    if (!UserDataInfo.isLogined|| UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
    	    UserDataInfo.isLogined = false;
    	    Constants.loginClassFrom = "ClassDetailActivity";
    		Intent intent = new Intent(this, LoginSelfActivity.class);
    		intent.putExtra("classInfo", classinfo);
    		startActivity(intent);
		}
	}
    
	@Override
    public void onClick(View v) {
        // Refresh retries the server fetch and the two back views close the screen; other
        // registered views fall to default and do nothing.
        switch (v.getId()) {
            case R.id.bt_refresh:
                showLoadingDialog();
                getCourseListFromServer();
                break;
           case R.id.bt_back:
            case R.id.back_left:
                finish();
                break;
            default:
                break;
        }
    }
   
    /***
	 * 加班
	 */
    private void addCourse() {
        // Posts an empty body to the class's add endpoint and does nothing with the response.
        String url = "https://api.example/ielts/service/class/" + classInfo.getClassId()+"/add";
        String contentType = "application/json";
        Header[] headers = new Header[] {new BasicHeader("Accept", "application/json"),	new BasicHeader("token", UserDataInfo.token) };
        HttpEntity entity = null;

        HttpTools.getClient().post(getApplicationContext(), url, headers, entity,	contentType, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Each return to the foreground reloads the cache and then syncs with the server; on first
        // start this follows the load that init began in onCreate.
        getCacheFromDB(GET_SERVERDATE);
        
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting isClick back to true lets taps work again after a child screen has been opened.
        isClick = true;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The list object is kept and refilled rather than replaced, because the adapter holds
            // a reference to it.
            if (courseListDatas == null) {
                courseListDatas = new ArrayList<CourseInfo>();
            }else{
            	courseListDatas.clear();
            }
            courseListDatas.addAll((List<CourseInfo>) msg.obj);
            if (courseAdapter == null) {
                courseAdapter = new CourseListAdapter(
                        courseListDatas, ClassDetailActivity.this,ClassDetailActivity.this);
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
            }
        };
    };

    private boolean isClick = true;
    private TextView left;
    private TextView back;

    /**
     * Loads the questions of one gate through the shared Request21Info instance and, once they
     * arrive, opens the exam screen with request code 1; onActivityResult reloads from the
     * database when it returns result 2.
     */
    private void getItemContent(final GateInfo gate,final CourseInfo courseInfo) {
        Request21Info request = Request21Info.getInstance(this);
        request.setCallBack(new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... params) {
                        // The first parameter is the status and the second the question map; only
                        // status 0 with a non-empty map opens the exam.
                        int status = (Integer) params[0];
                        Map<String, List> testData = (Map<String, List>) params[1];
                        progressDialog.dismiss();
                        if (status == 0) {
                            if (testData == null || testData.isEmpty()) {
                            	CommonTools.showShortToast(ClassDetailActivity.this, R.string.gate_net_error);
                            } else {
                                // A class whose iselect is 0 is first added for the user on the
                                // server, without waiting for the reply.
                                if(classInfo.getIselect()==0){
                                	addCourse();
                                }                                
                                // Stores this class id under the user name key in the lastag
                                // preferences.
                                mEditor.putInt(UserDataInfo.userName, classInfo.getClassId());
								mEditor.commit();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("classInfo", classInfo);// 班级信息
                                bundle.putString("courseName", courseInfo.getCourseName());
                                bundle.putString("courseDes", courseInfo.getCourseDes());
                                bundle.putInt("courseId", courseInfo.getCourseId());
                                bundle.putString("videoUrl", courseInfo.getVideoUrl());
                                bundle.putParcelableArrayList("gateList",courseInfo.getGates());
                                bundle.putInt("whichGate", gate.getType());
                                bundle.putParcelable("listening", courseInfo.getListening());
                                Intent intent = new Intent(
                                		ClassDetailActivity.this,
                                        CateExamNewActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            }
                        }
                        // isClick is reset on every callback, successful or not, so the gate
                        // buttons work again.
                        isClick = true;
                        return null;
                    }
                });
        // The dialog is created once and reused, and it cannot be cancelled, so it stays up until
        // the callback dismisses it.
        if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请求题目信息...");
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
        // The callback is set before the request is made, so the response reaches this screen.
        request.getGateContent(gate,  courseInfo.getCourseId());
        
    }

    
    /***去词汇*/
	@Override
	public void jumpToWordType(int groupPosition) {
		// Gate taps are ignored for courses with status -1 or while an earlier request is pending;
		// otherwise isClick is cleared until the callback resets it.
		if(courseListDatas.get(groupPosition).getStatus() == -1||!isClick)
		{
			return;
		}else{
			isClick = false;
		}
		
		CourseInfo courseInfo = courseListDatas.get(groupPosition);
		// Uses gate index 0 of the chosen course.
		GateInfo gate=courseInfo.getGates().get(0);
		getItemContent(gate,courseInfo);
	}
	
	/***去句子*/
	@Override
	public void jumpToSentenceType(int groupPosition) {
		if(courseListDatas.get(groupPosition).getStatus() == -1||!isClick)
		{
			return;
		}else{
			isClick = false;
		}
		CourseInfo courseInfo = courseListDatas.get(groupPosition);
		// Uses gate index 1, so the course needs at least two gates.
		GateInfo gate=courseInfo.getGates().get(1);
       getItemContent(gate,courseInfo);				
	}

	/***去篇章*/

	@Override
	public void jumpToChapterType(int groupPosition) {
		if(courseListDatas.get(groupPosition).getStatus() == -1||!isClick)
		{
			return;
		}else{
			isClick = false;
		}
		CourseInfo courseInfo = courseListDatas.get(groupPosition);
		// Uses gate index 2, so the course needs at least three gates.
		GateInfo gate=courseInfo.getGates().get(2);
        getItemContent(gate,courseInfo);				
	}
	
	
}

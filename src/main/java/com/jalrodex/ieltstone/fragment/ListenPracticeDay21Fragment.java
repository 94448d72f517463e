/*
 * Shows listening-practice courses in three score bands as one ListView. The bands are loaded from
 * NewCoursesListenDao levels 1, 2 and 3, and each band starts with a title row. The adapter, the
 * scroll label and the click handler all work out row positions from the same three fragment
 * lists, so those lists and the adapter are always replaced together in initData. Tapping a course
 * row sends a logged-out user to login. Otherwise it fetches that course's gate scores, merges
 * them into the locally stored gates and opens ClassTypesActivity with the course, its band and a
 * neighbouring course.
 */
package com.jalrodex.ieltstone.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.NewCoursesListenDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.course.ClassTypesActivity;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.shoppinglib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听力 练习 21天
 */
public class ListenPracticeDay21Fragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "ListenPracticeActivity";
	private ListView lv_fragment_day21;
	private TextView tv_fragment_day21;
	
	/**
	 * Filled from the "cls" argument when the fragment is created with one; otherwise it stays
	 * null.
	 */
	private ArrayList<ClassInfo> cls;	//班级信息
	/**
	 * The three band lists are replaced by every initData call. Row positions everywhere in this
	 * class are offsets into them, in the order primary, middle, high.
	 */
	private ArrayList<CourseInfo> courseListDatasPrimary;//初级班数据
	private ArrayList<CourseInfo> courseListDatasMiddle;//中级班数据
	private ArrayList<CourseInfo> courseListDatasHigh;    //高级班数据

	/**
	 * Set by a successful score response to the band of the course just opened. onItemClick hands
	 * it to goToLogin, and before any response has succeeded it is null.
	 */
	private ClassInfo classInfo;

	private ListenPracAdapter listenPrimaryAdapter;
	
	/**
	 * Created on first use by showProgressDialog and then reused for every later request.
	 */
	private ProgressDialog progressDialog;

	private GateFinishCallBackListener mListener;
	private SharedPreferences sp ;
	private SharedPreferences.Editor mEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = 	inflater.inflate(R.layout.fragment_day21,null);
		
		initView(view);
		// 接受初始化Bundle
		Bundle b = getArguments();
        // Without arguments nothing is loaded or wired here. onResume still calls initData and
        // attaches the adapter, but the click and scroll listeners are set only in this branch.
        if (b!=null){
			if (b.getSerializable("cls") != null) {
				cls = (ArrayList<ClassInfo>) b.getSerializable("cls");
			}
			initData();
			initClick();
        }
		
		return view;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 1、听力信息赋值(新接口的数据，添加三个版块)
		courseListDatasPrimary = NewCoursesListenDao.getInstanse().getAllCourse(1);
		Logger.e("ListenPracticeActivity", "初级班此刻的信息:"+courseListDatasPrimary);
		courseListDatasMiddle = NewCoursesListenDao.getInstanse().getAllCourse(2);
		courseListDatasHigh = NewCoursesListenDao.getInstanse().getAllCourse(3);
		// The adapter keeps its own references to the lists, but its count and row mapping read
		// the fragment fields. The two agree because they are assigned together just above.
		listenPrimaryAdapter = new ListenPracAdapter(courseListDatasPrimary,courseListDatasMiddle,courseListDatasHigh);
		lv_fragment_day21.setAdapter(listenPrimaryAdapter);
		listenPrimaryAdapter.notifyDataSetChanged();
	}
	
	public void setCountResultListener(GateFinishCallBackListener listener){
		this.mListener = listener;
	}
	  /**
	   * Reloads the three lists each time the fragment resumes, so descriptions follow the
	   * database. Because onResume also runs right after onCreateView, the first display loads
	   * them twice.
	   */
	  @Override
	    public void onResume() {
		    super.onResume();
		    initData();
	    }


	private void initClick() {
		lv_fragment_day21.setOnItemClickListener(this);

		lv_fragment_day21.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the fixed label above the list naming the band of the top visible row.
				// With 21 courses per band, rows 0 to 21 give primary and 22 to 42 give middle.
				// Rows 44 to 65 give high. At row 43, the last middle course, no branch matches
				// and the label keeps its previous text.
				if (firstVisibleItem < courseListDatasPrimary.size() + 1){
					tv_fragment_day21.setText("5.5分（初级班）");
					tv_fragment_day21.setTextColor(Color.rgb(255,130,0));
				} else if (firstVisibleItem < courseListDatasPrimary.size() + courseListDatasMiddle.size() + 1){
					tv_fragment_day21.setText("6-6.5分（中级班）");
					tv_fragment_day21.setTextColor(Color.rgb(255,130,0));
				} else if (firstVisibleItem < (courseListDatasPrimary.size() + courseListDatasMiddle.size() + courseListDatasHigh.size()) + 3
						&& firstVisibleItem > courseListDatasPrimary.size() + courseListDatasMiddle.size() + 1){
					tv_fragment_day21.setText("7分以上（高级班）");
					tv_fragment_day21.setTextColor(Color.rgb(255, 130, 0));
				}
			}
		});

	}

	private void initView(View view) {
		lv_fragment_day21 = (ListView) view.findViewById(R.id.lv_fragment_day21);
		tv_fragment_day21 = (TextView) view.findViewById(R.id.tv_fragment_day21);
	}

	/**
	 * Lays out one flat row sequence: the primary title at 0, primary courses at 1 to P, and the
	 * middle title at P+1. Middle courses follow at P+2 to P+M+1, the high title at P+M+2, and
	 * high courses after it, where P and M are the primary and middle sizes.
	 */
	class ListenPracAdapter extends BaseAdapter{
		private List<CourseInfo> mCourseListDatasPrimary;
		private List<CourseInfo> mCourseListDatasMiddle;
		private List<CourseInfo> mCourseListDatasHigh;

		LayoutInflater inflater;
		/**
		 * A single holder of each kind is shared across getView calls. It is reassigned on every
		 * call from the new view or from the recycled view's tag before it is used.
		 */
		ViewHolder holder = null;
		ViewHolderTitle holderTitle = null;

		/**
		 * View type values must lie between 0 and getViewTypeCount()-1, which is why they are 0
		 * and 1.
		 */
		final int TYPE_1 = 0;               //1、定义两个条目的值
		final int TYPE_2 = 1;

		public ListenPracAdapter(List<CourseInfo> courseListDatasPrimary,List<CourseInfo> courseListDatasMiddle,List<CourseInfo> courseListDatasHigh){
			mCourseListDatasPrimary = courseListDatasPrimary;
			mCourseListDatasMiddle = courseListDatasMiddle;
			mCourseListDatasHigh = courseListDatasHigh;
		}

		@Override
		public int getCount() {
			// Three title rows plus every course. With 21 courses in each band this gives 66 rows.
			return courseListDatasPrimary.size() + courseListDatasMiddle.size() + courseListDatasHigh.size() + 3;
		}

		@Override
		public Object getItem(int position) {
			// Rows are resolved by position in getView and onItemClick, so no item object is
			// returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			int p = position;
			// Title rows sit at 0, P+1 and P+M+2. With P = M = 21 these are 0, 22 and 44.
			if(p == 0 || p == courseListDatasPrimary.size() + 1 || p ==(courseListDatasPrimary.size()+courseListDatasMiddle.size() + 2)){
				return TYPE_1;
			}else {
				return TYPE_2;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Two types let ListView recycle title views and course views separately, so a
			// recycled view's tag always matches the type asked for.
			return 2;   //定义两个条目
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// A new view gets the layout and holder for its type, and the holder is stored as the
			// tag for later reuse.
			if(convertView == null){
				inflater = LayoutInflater.from(getActivity());
				switch(type){
					case TYPE_1:
						convertView = inflater.inflate(R.layout.item_title_test, null);
						holderTitle = new ViewHolderTitle();
						holderTitle.tv_item_title_item = (TextView) convertView.findViewById(R.id.tv_item_title_item);
						convertView.setTag(holderTitle);
						break;
					case TYPE_2:
						convertView = inflater.inflate(R.layout.item_activity_listen_practice, null);
						holder = new ViewHolder();
						holder.txt_listen_practice_add_desc = (TextView) convertView.findViewById(R.id.txt_listen_practice_add_desc);
						convertView.setTag(holder);
						break;
				}
			}else{
				switch(type){
					case TYPE_1:
						// A recycled view is guaranteed by ListView to be of the same type, so the
						// cast to that holder matches.
						holderTitle = (ViewHolderTitle) convertView.getTag();
						break;
					case TYPE_2:
						holder = (ViewHolder) convertView.getTag();
						break;
				}
			}
			//设置资源
				switch (type) {
					case TYPE_1:
						if (position == 0) {
							holderTitle.tv_item_title_item.setText("5.5分（初级班）");
							holderTitle.tv_item_title_item.setTextColor(Color.rgb(255, 130, 0));
						} else if (position == courseListDatasPrimary.size() + 1) {
							holderTitle.tv_item_title_item.setText("6-6.5分（中级班）");
							holderTitle.tv_item_title_item.setTextColor(Color.rgb(255, 130, 0));
						} else if (position == courseListDatasPrimary.size() + courseListDatasMiddle.size() + 2) {
							holderTitle.tv_item_title_item.setText("7分以上（高级班）");
							holderTitle.tv_item_title_item.setTextColor(Color.rgb(255, 130, 0));
						} else {
							holderTitle.tv_item_title_item.setText("unknown");
						}
						break;
					case TYPE_2:
						// Maps a row back to its band and index by subtracting the title rows
						// before it. With P = M = 21, row 5 is primary index 4 and row 23 is
						// middle index 0 (23-21-2). Row 45 is high index 0 (45-42-3).
						if (position < courseListDatasPrimary.size() + 1) {
							CourseInfo coursenfoP = courseListDatasPrimary.get(position - 1);
							holder.txt_listen_practice_add_desc.setText(coursenfoP.getCourseDes());
						} else if (position < courseListDatasPrimary.size() + 1 + courseListDatasMiddle.size() + 1) {
							CourseInfo coursenfoP = courseListDatasMiddle.get(position - courseListDatasPrimary.size() - 2);
							holder.txt_listen_practice_add_desc.setText(coursenfoP.getCourseDes());
						} else if (position < (courseListDatasPrimary.size() + courseListDatasMiddle.size() + courseListDatasHigh.size() + 3)) {
							CourseInfo coursenfoP = courseListDatasHigh.get(position - courseListDatasPrimary.size() - courseListDatasMiddle.size() - 3);
							holder.txt_listen_practice_add_desc.setText(coursenfoP.getCourseDes());
						} else {
							holder.txt_listen_practice_add_desc.setText("unknown");
						}
						break;
				}
			return convertView;
		}
		class ViewHolder{
			TextView txt_listen_practice_add_desc;
		}
		class ViewHolderTitle{
			TextView tv_item_title_item;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Title rows do nothing. Course rows use the same position arithmetic as getView.
		if(position ==0 || position == courseListDatasPrimary.size()+1 || position ==  courseListDatasPrimary.size()+courseListDatasMiddle.size()+2){
			//什么都不做，只显示标题
        }else if (UserDataInfo.isLogined == false){
			// classInfo here is whatever the last successful score request set, or null if none
			// has run yet.
			goToLogin(classInfo);
		}else{
			if (position < courseListDatasPrimary.size() + 1) {
				CourseInfo coursenfoP = courseListDatasPrimary.get(position - 1);
				//查看服务器返回的成绩并刷新服务器数据
				CourseInfo cour = CourseDao.getInstanse().getCourseById(coursenfoP.getCourseId());
				// The full course record, looked up by id, supplies the gate list. Server scores
				// are written into that list, and it is then passed on to ClassTypesActivity.
				ArrayList<GateInfo> list = cour.getGates();
				// Shown before the asynchronous request starts. It is closed on failure, after the
				// activity is started, or on a status of "-2".
				showProgressDialog("正在加载中...");
				upScoreP(courseListDatasPrimary, cour, coursenfoP, list);
			}else if (position < courseListDatasPrimary.size()+1+courseListDatasMiddle.size()+1){
				CourseInfo coursenfoP = courseListDatasMiddle.get(position - courseListDatasPrimary.size() - 2);
				//查看服务器返回的成绩并刷新服务器数据
				CourseInfo cour = CourseDao.getInstanse().getCourseById(coursenfoP.getCourseId());
				ArrayList<GateInfo> list = cour.getGates();
				showProgressDialog("正在加载中...");
				upScoreM(courseListDatasMiddle, cour, coursenfoP, list);
			}else if (position < courseListDatasPrimary.size() + courseListDatasMiddle.size() + courseListDatasHigh.size() + 3){
				CourseInfo coursenfoP = courseListDatasHigh.get(position - courseListDatasPrimary.size() - courseListDatasMiddle.size() - 3);
				//查看服务器返回的成绩并刷新服务器数据
				CourseInfo cour = CourseDao.getInstanse().getCourseById(coursenfoP.getCourseId());
				ArrayList<GateInfo> list = cour.getGates();
				showProgressDialog("正在加载中...");
				upScoreH(courseListDatasHigh, cour, coursenfoP, list);
			}
		}
	}
	/*
		*联网确认成绩，并传值跳转
		 */
	private void upScoreP(ArrayList<CourseInfo> serverDatas, CourseInfo cour, CourseInfo info, ArrayList<GateInfo> list) {
		//初始化头部信息
		Header[] headers = {
				//初始化消息头
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token),};
		//初始化参数
		RequestParams params = new RequestParams();
		// Asks the server for the scores of one course, sending the session token as a header and
		// the course id in the query string. The response is handled on the callback below.
		HttpTools.getClient().get(getActivity(), "https://api.example/ielts/service/class/getScoresByCourseId?courseId=" + info.getCourseId(), headers, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The screen was left before the answer came: there is nothing to open it from.
				if (!isAdded()) {
					return;
				}
				// Decodes the body with the platform default charset before parsing it as JSON.
				String content = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(content);
					// Only a body with a "scores" key leads to opening the course. An empty array
					// skips the merge but still opens it with the local scores.
					if (obj.has("scores")) {
						JSONArray array = obj.getJSONArray("scores");
						if (array.length() != 0 && !array.equals("")){
							//刷新成绩
							ArrayList<GateInfo> ci = JsonParse.parseNewScore(content);
							// For each server gate, copies its score onto every local gate with
							// the same gate id. Local gates without a match keep their stored
							// score.
							if (!serverDatas.isEmpty()) {
								for (int i = 0; i < ci.size(); i++) {
									for (int j = 0; j < list.size(); j++) {
										if (list.get(j).getGateId() == ci.get(i).getGateId()) {
											list.get(j).setScore(ci.get(i).getScore());
										}
									}
								}
							}
						}
						// Extras read by ClassTypesActivity: the band title, course description,
						// class and course ids, the band as a ClassInfo, and the merged gate list.
						Bundle bundle = new Bundle();
						bundle.putString("day", "5.5分(初级班)");
						bundle.putString("desc", cour.getCourseDes());
						bundle.putInt("classId", cour.getClassId());
						bundle.putInt("courseId", cour.getCourseId());//ClassTypesActivity启动，接收参数
						// Band 1 is recorded in the field, so a later login redirect can carry it.
						classInfo = new ClassInfo();
						classInfo.setClassId(1);
						classInfo.setClassName("5.5分(初级班)");
						bundle.putSerializable("classInfo", classInfo);
						bundle.putParcelableArrayList("gateList", list);

						//相邻课程(初级班)
						if (info.getCourseId() == 1) {
							// Adds a neighbouring course under the "n" keys. Course 1 gets course
							// 2, and any higher id gets the one before it, so course 5 gets course
							// 4.
							CourseInfo nextInfo = CourseDao.getInstanse().getCourseById(info.getCourseId() + 1);
							bundle.putInt("nclassId", nextInfo.getClassId());
							bundle.putInt("ncourseId", nextInfo.getCourseId());
							bundle.putParcelableArrayList("ngateList", nextInfo.getGates());
						} else if (info.getCourseId() > 1) {
							CourseInfo nextInfo = CourseDao.getInstanse().getCourseById(info.getCourseId() - 1);
							bundle.putInt("nclassId", nextInfo.getClassId());
							bundle.putInt("ncourseId", nextInfo.getCourseId());
							bundle.putParcelableArrayList("ngateList", nextInfo.getGates());
						}
						Intent intent = new Intent(getActivity(), ClassTypesActivity.class);//启动ClassTypesActivity
						intent.putExtras(bundle);
						startActivity(intent);
						dissProgressDialog();
					} else {
						// A status of "-2" means the session is no longer valid. The dialog is
						// closed and the user is asked to log in again.
						if (obj.getString("status").equals("-2")) {
							dissProgressDialog();
							ToastUtil.show(getActivity(), "信息失效请重新登录！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network or HTTP failure only closes the dialog. No message is shown.
				dissProgressDialog();
			}
		});
	}
	/**
	 * Same flow as upScoreP for the middle band, with band id 2 and neighbour threshold 22. A body
	 * without "scores" is not checked for a status here.
	 */
	private void upScoreM(ArrayList<CourseInfo> serverDatas, CourseInfo cour, CourseInfo info, ArrayList<GateInfo> list) {
		//初始化头部信息
		Header[] headers = {
				//初始化消息头
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token),};
		//初始化参数
		RequestParams params = new RequestParams();
		HttpTools.getClient().get(getActivity(), "https://api.example/ielts/service/class/getScoresByCourseId?courseId=" + info.getCourseId(), headers, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The screen was left before the answer came: there is nothing to open it from.
				if (!isAdded()) {
					return;
				}
				String content = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.has("scores")) {
						JSONArray array = obj.getJSONArray("scores");
						if (array.length() != 0 && !array.equals("")){
							//刷新成绩
							ArrayList<GateInfo> ci = JsonParse.parseNewScore(content);
							// Same merge as the primary handler: matching gate ids take the server
							// score.
							if (!serverDatas.isEmpty()) {
								for (int i = 0; i < ci.size(); i++) {
									for (int j = 0; j < list.size(); j++) {
										if (list.get(j).getGateId() == ci.get(i).getGateId()) {
											list.get(j).setScore(ci.get(i).getScore());
										}
									}
								}
							}
						}
						Bundle bundle = new Bundle();
						bundle.putString("day", "6-6.5分(中级班)");
						bundle.putString("desc", cour.getCourseDes());
						bundle.putInt("classId", cour.getClassId());
						bundle.putInt("courseId", cour.getCourseId());//ClassTypesActivity启动，接收参数
						classInfo = new ClassInfo();
						// Band 2 is recorded in the field, so a later login redirect can carry it.
						classInfo.setClassId(2);
						classInfo.setClassName("6-6.5分(中级班)");
						bundle.putSerializable("classInfo", classInfo);
						bundle.putParcelableArrayList("gateList", list);

						//相邻课程(中级班)
						if (info.getCourseId() == 22) {
							// Course 22 gets course 23 as its neighbour, and a higher id gets the
							// one before it, so 30 gets 29. Below 22 no neighbour is added.
							CourseInfo nextInfo = CourseDao.getInstanse().getCourseById(info.getCourseId() + 1);
							bundle.putInt("nclassId", nextInfo.getClassId());
							bundle.putInt("ncourseId", nextInfo.getCourseId());
							bundle.putParcelableArrayList("ngateList", nextInfo.getGates());
						} else if (info.getCourseId() > 22) {
							CourseInfo nextInfo = CourseDao.getInstanse().getCourseById(info.getCourseId() - 1);
							bundle.putInt("nclassId", nextInfo.getClassId());
							bundle.putInt("ncourseId", nextInfo.getCourseId());
							bundle.putParcelableArrayList("ngateList", nextInfo.getGates());
						}
						Intent intent = new Intent(getActivity(), ClassTypesActivity.class);//启动ClassTypesActivity
						intent.putExtras(bundle);
						startActivity(intent);
						dissProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dissProgressDialog();
			}
		});
	}
	/**
	 * Same flow as upScoreP for the high band, with band id 3 and neighbour threshold 43. A body
	 * without "scores" is not checked for a status here.
	 */
	private void upScoreH(ArrayList<CourseInfo> serverDatas, CourseInfo cour, CourseInfo info, ArrayList<GateInfo> list) {
		//初始化头部信息
		Header[] headers = {
				//初始化消息头
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token),};
		//初始化参数
		RequestParams params = new RequestParams();
		HttpTools.getClient().get(getActivity(), "https://api.example/ielts/service/class/getScoresByCourseId?courseId=" + info.getCourseId(), headers, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The screen was left before the answer came: there is nothing to open it from.
				if (!isAdded()) {
					return;
				}
				String content = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(content);
					if (obj.has("scores")) {
						JSONArray array = obj.getJSONArray("scores");
						if (array.length() != 0 && !array.equals("")){
							//刷新成绩
							ArrayList<GateInfo> ci = JsonParse.parseNewScore(content);
							// Same merge as the other handlers: matching gate ids take the server
							// score.
							if (!serverDatas.isEmpty()) {
								for (int i = 0; i < ci.size(); i++) {
									for (int j = 0; j < list.size(); j++) {
										if (list.get(j).getGateId() == ci.get(i).getGateId()) {
											list.get(j).setScore(ci.get(i).getScore());
										}
									}
								}
							}
						}
						Bundle bundle = new Bundle();
						bundle.putString("day", "7分以上(高级班)");
						bundle.putString("desc", cour.getCourseDes());
						bundle.putInt("classId", cour.getClassId());
						bundle.putInt("courseId", cour.getCourseId());//ClassTypesActivity启动，接收参数
						classInfo = new ClassInfo();
						// Band 3 is recorded in the field, so a later login redirect can carry it.
						classInfo.setClassId(3);
						classInfo.setClassName("7分以上(高级班)");
						bundle.putSerializable("classInfo", classInfo);
						bundle.putParcelableArrayList("gateList", list);

						//相邻课程(高级班)
						if (info.getCourseId() == 43) {
							// Course 43 gets course 44 as its neighbour, and a higher id gets the
							// one before it, so 50 gets 49. Below 43 no neighbour is added.
							CourseInfo nextInfo = CourseDao.getInstanse().getCourseById(info.getCourseId() + 1);
							bundle.putInt("nclassId", nextInfo.getClassId());
							bundle.putInt("ncourseId", nextInfo.getCourseId());
							bundle.putParcelableArrayList("ngateList", nextInfo.getGates());
						} else if (info.getCourseId() > 43) {
							CourseInfo nextInfo = CourseDao.getInstanse().getCourseById(info.getCourseId() - 1);
							bundle.putInt("nclassId", nextInfo.getClassId());
							bundle.putInt("ncourseId", nextInfo.getCourseId());
							bundle.putParcelableArrayList("ngateList", nextInfo.getGates());
						}
						Intent intent = new Intent(getActivity(), ClassTypesActivity.class);//启动ClassTypesActivity
						intent.putExtras(bundle);
						startActivity(intent);
						dissProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network or HTTP failure only closes the dialog.
				dissProgressDialog();
			}
		});
	}
	

	/**
	 * 显示对话进度框
	 * @param message	显示文字信息
	 */
	private void showProgressDialog(String message)
	{
		// The message is set only when the dialog is first created. Later calls with different
		// text keep the first message.
		if(progressDialog == null  ){
			progressDialog = new ProgressDialog(getActivity());
			// The user can close the dialog with back while a request is still running. The
			// response is then still handled when it arrives.
			progressDialog.setCancelable(true);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}
	
	@Override
	public void onDestroy() {
		// Closes any open dialog so it is not left attached to a window that is going away.
		dissProgressDialog();
		super.onDestroy();
	}

	/**
	 * 取消对话进度框
	 */
	private void dissProgressDialog()
	{
		// The dialog exists only after the first course tap, so it may still be null here.
		if(progressDialog != null ){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 跳转到登录页面
	 */
	private void goToLogin(ClassInfo info)
	{
		// Redirects when the user is not logged in, or when the user id equals the device
		// identifier, and in both cases marks the user as logged out.
		if(!UserDataInfo.isLogined||UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			UserDataInfo.isLogined = false;
			// Records where the login was started from, in a shared static field.
			Constants.loginClassFrom = "ListenPracticeActivity";
			Intent intent = new Intent(getActivity(), LoginSelfActivity.class);
			intent.putExtra("classInfo",info);
			intent.putExtra("Part", "ListenPracticeActivity");
			// Started with request code 1, so the login result comes back to this fragment.
			startActivityForResult(intent, 1);
		}
	}
}

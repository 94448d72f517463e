/*
 * Shows the gates of one course as an image gallery, with the day and description as titles. The
 * extras give the gate list and the class and course ids; course ids of 64 and up also carry a
 * second gate list with its own class and course ids. Each onStart reloads the gates from GateDao
 * and builds a fresh ImageAdapter, so the gallery reflects saved scores. A static instance refers
 * to the live activity until it is destroyed.
 */
package com.jalrodex.ieltstone.ui.course;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.HttpHandler;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.database.GateDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.ui.course.adapter.ImageAdapter;
import com.jalrodex.ieltstone.utils.GuideGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 类名称：ClassTypesActivity
 */
public class ClassTypesActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this activity, so
	 * destroying an older one does not wipe a newer one.
	 */
	public static ClassTypesActivity instance;
	private ImageAdapter imageAdapter;
	public GuideGallery images_ga;
	private ArrayList<GateInfo> gateList; // 所有关卡信息
	/**
	 * Filled only for course ids of 64 and up; otherwise it is still null when handed to
	 * ImageAdapter.
	 */
	private ArrayList<GateInfo> ngateList; // 所有关卡信息
	private int classId;
	private int courseId;
	private int nclassId;
	private int ncourseId;
	String desc, day;
	private int positon = 0;
	private Thread timeThread = null;
	public boolean timeFlag = true;
	private boolean isExit = false;
	int gallerypisition = 0;
	public List<String> urls;
	private TextView tvBack;

	private ProgressDialog progressDialog;

	TextView txt_gallerytitle;
	TextView tv_21detail_title;
	private static HttpHandler<File> handler;

	private ClassInfo classInfo;
	Intent intent;
	Uri uri;
	private HttpUtils_2 httpUtils;

	private int whichGate = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;

	int index = 0;
	private ArrayList<WordRecordInfo> nwordList = new ArrayList<WordRecordInfo>();

	private TextView btBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBarTitle("", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);

		setContentView(R.layout.url_connection_image);

		instance = this;

		sp = getSharedPreferences("lastag", Context.MODE_PRIVATE);
		mEditor = sp.edit();
		txt_gallerytitle = (TextView) findViewById(R.id.txt_gallerytitle);
		tv_21detail_title = (TextView) findViewById(R.id.tv_mid);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				gateList = bundle.getParcelableArrayList("gateList");
				classInfo = (ClassInfo) bundle.getSerializable("classInfo");
				day = bundle.getString("day");
				classId = bundle.getInt("classId");
				courseId = bundle.getInt("courseId");
				desc = bundle.getString("desc");
				// Only these courses read the second gate list and ids.
				if (courseId >= 64) {
					ngateList = bundle.getParcelableArrayList("ngateList");
					nclassId = bundle.getInt("nclassId");
					ncourseId = bundle.getInt("ncourseId");
				}
			}
			txt_gallerytitle.setText(desc);
			tv_21detail_title.setText(day);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on each start so scores saved on another screen show up; a null or empty result
		// from the database is kept, without falling back to the extras.
		gateList = GateDao.getInstanse().getAllGate(courseId);
		if (gateList != null && !gateList.isEmpty()) {
			// 数据库中尚无成绩时使用传入的关卡列表
			if (gateList.get(0).getScore() == 0) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					gateList = bundle.getParcelableArrayList("gateList");
				}
			}
		}
		// init builds a new adapter on every start instead of updating the old one.
		init();
	}

	@Override
	protected void init() {
		BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);
		imageAdapter = new ImageAdapter(gateList, ngateList, classInfo,
				courseId, this);
		images_ga.setAdapter(imageAdapter);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_Left:
		case R.id.tv_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The adapter holds a public progress dialog, which is dismissed when this activity
		// pauses.
		if (imageAdapter.progressDialog != null) {
			imageAdapter.progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

}

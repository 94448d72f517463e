/*
 * Hosts four leaderboard fragments in one container, switched by radio buttons that also change
 * the title bar. All four fragments are built once in initView and reused by every replace. The
 * speed board is added on first creation only. The back controls finish the activity.
 */
package com.jalrodex.ieltstone.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.ui.home.fragment.LastFragmentV1;
import com.jalrodex.ieltstone.ui.home.fragment.ListenFragmentV1;
import com.jalrodex.ieltstone.ui.home.fragment.RecordFragmentV1;
import com.jalrodex.ieltstone.ui.home.fragment.SpeedFragmentV1;

public class RankingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Fragment adhere,listen,record,speed;
	private RadioButton rd_speed,rd_listen,rd_record;
	private RadioButton rd_adhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		setBarTitle("今日速度榜", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		initView();
		// initView must run first so that speed exists. On recreation (savedInstanceState not
		// null) the fragment manager restores the shown fragment, so nothing is added and an empty
		// transaction is committed.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (savedInstanceState == null) ft.add(R.id.classgroup_fragment,speed);
		ft.commit();
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initView() {
		speed = new SpeedFragmentV1();
		listen = new ListenFragmentV1();
		record = new RecordFragmentV1();
		adhere = new LastFragmentV1();
		rd_speed = (RadioButton) findViewById(R.id.rd_speed);
		rd_listen = (RadioButton) findViewById(R.id.rd_listen);
		rd_record = (RadioButton) findViewById(R.id.rd_record);
		rd_adhere = (RadioButton) findViewById(R.id.rd_last);
		rd_speed.setOnClickListener(this);
		rd_listen.setOnClickListener(this);
		rd_record.setOnClickListener(this);
		rd_adhere.setOnClickListener(this);
	}

	/**
	 * Every click begins a transaction. The board cases replace the container with the matching
	 * fragment and commit. The back cases finish without committing it.
	 */
	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.rd_speed:
			setBarTitle("今日速度榜", R.drawable.top_title);
			ft.replace(R.id.classgroup_fragment,speed);
			ft.commit();
			break;
		case R.id.rd_listen:
			setBarTitle("今日听音榜", R.drawable.top_title);
			ft.replace(R.id.classgroup_fragment,listen);
			ft.commit();
			break;
		case R.id.rd_record:
			setBarTitle("今日录音榜", R.drawable.top_title);
			ft.replace(R.id.classgroup_fragment,record);
			ft.commit();
			break;
		case R.id.rd_last:
			setBarTitle("闯关毅力榜", R.drawable.top_title);
			ft.replace(R.id.classgroup_fragment, adhere);
			ft.commit();
			break;
		// Both the left button and its label close the screen.
		case R.id.btn_Left:
			finish();
			break;
		case R.id.tv_left:
			finish();
			break;

		default:
			break;
		}
	}

}

/*
 * Hosts three child activities as tabs inside one ActivityGroup: a class tab, a study tab and a
 * user tab. The launching intent's "current" extra picks which tab starts in front. onCreate binds
 * the TabHost to the group's local activity manager, then prepareIntent builds the three child
 * intents before setupIntent turns them into tabs. That order matters because setupIntent reads
 * the intent fields prepareIntent fills. Each tab's indicator is a custom view inflated by
 * buildTabSpec.
 */
package com.jalrodex.ieltstone.ui.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.ui.home.ClassActivity;
import com.jalrodex.ieltstone.ui.home.StudyActivity;
import com.jalrodex.ieltstone.ui.user.PersonalHomePageActivity;

@SuppressWarnings("deprecation")
public class TabHostActivity extends ActivityGroup {
	private TabHost tabHost;
	private static final String DAY21 = "21天";
	private static final String STUDY = "学习";
	private static final String USER = "用户";
	private Intent day21Intent;
	private Intent studyIntent;
	private Intent userIntent;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_host);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Setting up with the local activity manager is what lets tab content be given as an
		// Intent; without it the setContent(Intent) specs built in buildTabSpec cannot start their
		// activities.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.setFocusable(true);
		// The extra is compared with equals in setupIntent, so the caller is expected to always
		// supply it.
		tag = getIntent().getStringExtra("current");
		prepareIntent();
		setupIntent();
	}

	private void setupIntent() {

		tabHost.addTab(buildTabSpec(DAY21, R.drawable.footbar_class_selector,
				day21Intent));
		tabHost.addTab(buildTabSpec(STUDY, R.drawable.footbar_study_selector,
				studyIntent));
		tabHost.addTab(buildTabSpec(USER, R.drawable.footbar_user_selector,
				userIntent));
		// Tab indices follow the addTab order above. "one" shows index 0 (class), while "three",
		// "losePass", "login" and "register" all show index 2 (user). Any other value makes no
		// setCurrentTab call here.
		if (tag.equals("one")) {
			tabHost.setCurrentTab(0);
		} else if (tag.equals("three")) {
			tabHost.setCurrentTab(2);
		}else if(tag.equals("losePass")){//跳转到用户界面
			tabHost.setCurrentTab(2);
		}else if(tag.equals("login")){
			tabHost.setCurrentTab(2);
		}else if(tag.equals("register")){
			tabHost.setCurrentTab(2);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});

	}

	private void prepareIntent() {
		day21Intent = new Intent(this, ClassActivity.class);
		studyIntent = new Intent(this, StudyActivity.class);
		userIntent = new Intent(this, PersonalHomePageActivity.class);

	}

	/**
	 * 
	 * 创建某个选项卡
	 * 
	 * @param tag
	 *            　选项卡上的文本
	 * @param icon
	 *            　选项卡上的图标
	 * @param content
	 *            　选项卡对应的Activity.
	 * @return 新的选项卡对象
	 */

	private TabHost.TabSpec buildTabSpec(String tag, int icon, Intent content) {

		// A fresh indicator view is inflated per tab, so each tab owns its own icon and text
		// views.
		View view = View.inflate(this, R.layout.tab, null);

		((ImageView) view.findViewById(R.id.tab_iv_icon))

		.setImageResource(icon);

		((TextView) view.findViewById(R.id.tab_tv_text))

		.setText(tag);

		// The label text doubles as the tab id, so the three labels must stay distinct for the
		// tabs to be told apart.
		return tabHost.newTabSpec(tag).setIndicator(view)

		.setContent(content);
	}

	// Toast
	private void shortToast(String cont) {
		Toast.makeText(TabHostActivity.this, cont, Toast.LENGTH_SHORT).show();
	}

}

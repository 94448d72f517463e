/*
 * Personal center screen built in code inside the base activity's content container: a head row
 * with avatar and name, then a column of tappable text rows. onCreate publishes this instance in
 * the static person field, reads the user from the Intent or the local database, creates the
 * request helper and builds the views. onResume then refreshes the parts that depend on login, so
 * returning from login updates the head row and the logout row. Rows that need an account send
 * users who are not logged in to LoginSelfActivity, after setting Constants.loginClassFrom to name
 * the target.
 */
package com.jalrodex.ieltstone.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.UserListeningDao;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.ui.correct.CorrectActivity;
import com.jalrodex.ieltstone.ui.home.AddCourseActivity;
import com.jalrodex.ieltstone.ui.home.MessageActivity;
import com.jalrodex.ieltstone.ui.home.MyCourseActivity;
import com.jalrodex.ieltstone.ui.login.LoginJalroDexActivity;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.shop.ShoppingMainActivity;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * 个人中心：头像和用户名（未登录时为“登录/注册”），以及个人信息、今日听音、课程、消息、生词、本地文件、已购课程、钱包、退出登录
 */
public class PersonalHomePageActivity extends BaseActivity implements
		View.OnClickListener {

	// 登录成功后从AddCourseActivity返回时由LoginSelfActivity关闭
	public static Activity person;

	/**
	 * Comes from the UserDataInfo extra, or from the database when that extra is missing, and is
	 * passed on to the profile detail and listening screens.
	 */
	private UserDataInfo userDataInfo;
	private RequestUserInfo requetUser;

	private ImageView img_head;
	private TextView tv_name;
	private TextView tv_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		person = this;
		setBarTitle("个人中心", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		init();
		// Has to finish before onResume, because updateView writes to tv_name, img_head and
		// tv_logout, which are created here.
		initView();
	}

	@Override
	protected void init() {
		userDataInfo = (UserDataInfo) getIntent().getSerializableExtra(
				"UserDataInfo");
		if (userDataInfo == null) {
			// Fallback for launches that pass no UserDataInfo extra.
			userDataInfo = UserDataInfoDao.getInstance().findUserDataInfo();
		}
		requetUser = new RequestUserInfo(this);
	}

	@Override
	protected void initView() {
		// All rows go into one vertical LinearLayout inside a ScrollView so they can scroll on
		// small screens; the ScrollView is attached to R.id.content, which the base class layout
		// must contain.
		ScrollView scroll = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(layout);
		((LinearLayout) findViewById(R.id.content)).addView(scroll,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// 头像 + 用户名
		LinearLayout layout_head = new LinearLayout(this);
		layout_head.setOrientation(LinearLayout.HORIZONTAL);
		layout_head.setGravity(Gravity.CENTER_VERTICAL);
		layout_head.setPadding(dip(16), dip(16), dip(16), dip(16));
		img_head = new ImageView(this);
		layout_head.addView(img_head, new LinearLayout.LayoutParams(dip(60), dip(60)));
		tv_name = new TextView(this);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_name.setTextColor(Color.BLACK);
		tv_name.setPadding(dip(16), 0, 0, 0);
		layout_head.addView(tv_name);
		layout_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users open the profile detail page with this screen's UserDataInfo;
				// everyone else goes to login, and this screen finishes.
				if (UserDataInfo.isLogined) {
					Intent intent = new Intent(PersonalHomePageActivity.this,
							PersonalMessageShowActivity.class);
					intent.putExtra("UserDataInfo", userDataInfo);
					startActivity(intent);
				} else {
					// 登录成功后LoginSelfActivity重新打开个人中心
					toLogin("PersonalHomePageActivity");
					finish();
				}
			}
		});
		layout.addView(layout_head);

		addRow(layout, "今日听音", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Users who are not logged in are handled the same way as on the head row: login
				// first, and this screen finishes.
				if (!UserDataInfo.isLogined) {
					toLogin("PersonalHomePageActivity");
					finish();
					return;
				}
				// 同LoginSelfActivity.postListen/getListen：上传本地听音量（成功后清零），再取服务器的今日听音存入本地，然后打开
				requetUser.postListenCount(UserDataInfo.token, SharedPreferencesTools.readTodayCount(PersonalHomePageActivity.this),
						SharedPreferencesTools.readLoaclCount(PersonalHomePageActivity.this), getNowDate(), new CallBackInterfaceZdy() {

							@Override
							public Object callBack(Object... object) {
								// If the upload fails, the listening screen still opens with the
								// locally stored record, and the local counters are left untouched
								// so they can be sent later.
								if ((Integer) object[0] != RequestUserInfo.SuccessPostListen) {
									toTodayListen();
									return null;
								}
								// The counters are cleared only after a successful upload, so the
								// same listening is not sent twice.
								SharedPreferencesTools.saveLoaclCount(PersonalHomePageActivity.this, 0);
								SharedPreferencesTools.saveTodayCount(PersonalHomePageActivity.this, 0);
								requetUser.getListenCount(UserDataInfo.token, getNowDate(), new CallBackInterfaceZdy() {

									@Override
									public Object callBack(Object... object) {
										// Only a successful fetch replaces the stored listening
										// record; otherwise the screen opens with the earlier
										// local one.
										if ((Integer) object[0] == RequestUserInfo.SuccessGetListen) {
											requetUser.updateUserListening(requetUser.getUserListenData());
										}
										toTodayListen();
										return null;
									}
								});
								return null;
							}
						});
			}
		});
		addRow(layout, "我的课程", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserDataInfo.isLogined) {
					// Login source MyCourseActivity tells the login screen to open the course list
					// afterwards; unlike the head and listening rows, this one does not finish the
					// current screen.
					openActivity(MyCourseActivity.class);
				} else {
					toLogin("MyCourseActivity");
				}
			}
		});
		// Add course, spoken correction, new words and local file management open without any
		// login check.
		addRow(layout, "添加课程", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(AddCourseActivity.class);
			}
		});
		addRow(layout, "消息中心", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserDataInfo.isLogined) {
					openActivity(MessageActivity.class);
				} else {
					toLogin("MessageActivity");
				}
			}
		});
		addRow(layout, "口语批改", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(CorrectActivity.class);
			}
		});
		addRow(layout, "我的生词", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(NewWordsActivity.class);
			}
		});
		addRow(layout, "本地文件管理", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(LoaclFileMangerActivity.class);
			}
		});
		addRow(layout, "已购课程", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shop rows go through toShop, which checks login and the shop token before
				// loading a page URL that carries systemId and token as query parameters.
				toShop("MyLessons", "https://shop.example/html/mycourse.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/all_list/0");
			}
		});
		addRow(layout, "我的钱包", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toShop("WalletActivity", "https://shop.example/html/wallet/index.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/home_index");
			}
		});
		// The returned row is kept so that updateView can hide it when the user is logged out.
		tv_logout = addRow(layout, "退出登录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLogOut();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	// 今日听音：本地存的该用户听音量
	private void toTodayListen() {
		// Reads the record for the current UserDataInfo.userId from the database at call time, so
		// it reflects any update the listening callbacks have just saved.
		Intent intent = new Intent(PersonalHomePageActivity.this,
				ToadyListenActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("UserDataInfo", userDataInfo);
		bundle.putSerializable("UserListen", UserListeningDao
				.getInstance().findUserListen(UserDataInfo.userId));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 登录状态：头像、用户名、退出登录
	private void updateView() {
		if (UserDataInfo.isLogined) {
			tv_name.setText(userDataInfo.getUserName());
			// A headImg equal to the text "null" is treated as empty and shows the default
			// portrait.
			if (!TextUtils.isEmpty(UserDataInfo.headImg)
					&& !UserDataInfo.headImg.equals("null")) {
				ImageLoader.getInstance().displayImage(UserDataInfo.headImg, img_head);
			} else {
				img_head.setImageResource(R.drawable.head_portrait_new);
			}
			tv_logout.setVisibility(View.VISIBLE);
		} else {
			tv_name.setText("登录/注册");
			img_head.setImageResource(R.drawable.head_portrait_new);
			tv_logout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each row is a full-width white TextView with a 1px top margin, which leaves a thin gap
	 * between rows; the row is returned so that callers can keep it.
	 */
	private TextView addRow(LinearLayout layout, String title,
			View.OnClickListener listener) {
		TextView row = new TextView(this);
		row.setText(title);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setTextColor(Color.DKGRAY);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(dip(16), dip(14), dip(16), dip(14));
		row.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 1;
		layout.addView(row, lp);
		return row;
	}

	/**
	 * Converts dp to pixels and truncates the result; at density 1.5, 16dp gives 24px and 14dp
	 * gives 21px.
	 */
	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	// 未登录：登录后由LoginSelfActivity按loginClassFrom跳转
	private void toLogin(String classFrom) {
		// Kept in a static field so the login screen can read it after login; a later call
		// overwrites it.
		Constants.loginClassFrom = classFrom;
		Intent intent = new Intent(this, LoginSelfActivity.class);
		startActivity(intent);
	}

	// 商城：需先登录，再绑定通行证
	private void toShop(String classFrom, String url) {
		// Three cases: not logged in goes to login with classFrom as the return target; logged in
		// but with a null, empty or "null" shop token goes to the account-binding login screen
		// with the user name; otherwise the shop page opens at url.
		if (!UserDataInfo.isLogined) {
			toLogin(classFrom);
		} else if (GlobalParameters.token == null
				|| GlobalParameters.token.equals("")
				|| GlobalParameters.token.equals("null")) {
			Intent intent = new Intent(this, LoginJalroDexActivity.class);
			intent.putExtra("userName", userDataInfo.getUserName());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ShoppingMainActivity.class);
			intent.putExtra("URL", url);
			startActivity(intent);
		}
	}

	// 退出登录
	private void gotoLogOut() {
		// Local state is cleared only when the server confirms logout: the id stored through
		// setQQId, the user table, and the static login flag, token and user fields. Any other
		// result leaves the user logged in on this screen and shows nothing.
		requetUser.gotoLogout(UserDataInfo.token, new CallBackInterfaceZdy() {

			@Override
			public Object callBack(Object... objects) {
				int result = (Integer) objects[0];
				if (result == RequestUserInfo.SuccessLogout) {
					BaseParameters.userInfo.setQQId(PersonalHomePageActivity.this, "");
					UserDataInfoDao.getInstance().deleteAll();
					UserDataInfo.isLogined = false;
					UserDataInfo.token = null;
					UserDataInfo.clearUserDataInfo();
					// Switches the head row to the login prompt and hides the logout row; the
					// userDataInfo field itself is kept.
					updateView();
				}
				return null;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button and label arrive here, and both close the screen; the
		// rows have their own listeners.
		switch (v.getId()) {
		case R.id.btn_Left:
		case R.id.tv_left:
			finish();
			break;
		default:
			break;
		}
	}
}

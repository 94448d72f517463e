/*
 * Robolectric tests that drive the sign-in, registration, password reset and third-party sign-in
 * screens against StubServer and check that the session is stored and restored on a fresh start.
 * Helpers create accounts on the server, open the login screen from the home screen, type into
 * fields and read error text; secondStartShows replays an app start from WelcomeActivity and
 * checks the home and personal screens.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.ui.login.LoginJalroDexActivity;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.login.RegisterActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.user.PersonalHomePageActivity;
import com.jalrodex.ieltstone.ui.user.PersonalLosePwdActivity;
import com.jalrodex.ieltstone.ui.welcome.WelcomeActivity;
import com.jalrodex.ieltstone.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account: password sign-in, registration, password reset and third-party sign-in, each kept over a new start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Shared by every number-making call, so numbers never repeat within one run; for example, the
	 * third call gives 13900000003.
	 */
	private static int next = 0;

	@Before
	@After
	public void signOut() { // a new user: the database outlives a test here
		Session.signOut();
		UserDataInfoDao.getInstance().deleteAll();
		Constants.BAIDU_USERID = null;
		Constants.BAIDU_CHANNELID = null;
	}

	/** A phone account made on the server, as one made earlier on another device. */
	static String account(String password) throws Exception {
		// Registration needs the code that the send step produced, read back from StubServer; the
		// name is set to the phone number so secondStartShows can look for it.
		String phone = String.format("1390000%04d", ++next);
		Session.post("verificationCode/send", "{\"telephoneStr\":\"" + phone + "\",\"templateId\":\"33699\"}");
		Session.post("user/register", "{\"phone\":\"" + phone + "\",\"name\":\"" + phone + "\",\"password\":\""
				+ Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)) + "\",\"verificationCode\":\""
				+ StubServer.lastCode(phone) + "\"}");
		return phone;
	}

	/** The home screen's shop icon, tapped by a user who is not signed in. */
	static Activity openLogin() throws Exception {
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		home.findViewById(R.id.btn_Right).performClick();
		Activity login = Screens.next(5000);
		assertEquals(LoginSelfActivity.class, login.getClass());
		return login;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String error(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A new start of the app (the static session gone, as in a new process) finds the user signed in and shows the name. */
	static void secondStartShows(String name) throws Exception {
		// Clearing the static session first means that any signed-in state seen later can only
		// come from what was stored.
		Session.signOut();
		// The result is discarded; only the list fetched after idling is inspected, and its last
		// intent is taken as the home screen.
		Screens.started();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Screens.idle(3000);
		List<Intent> started = Screens.started();
		Activity home = Screens.start(started.get(started.size() - 1));
		assertEquals(NewHomePageActivity.class, home.getClass());
		assertTrue(UserDataInfo.isLogined);
		home.findViewById(R.id.img_left2).performClick();
		Activity person = Screens.next(5000);
		assertEquals(PersonalHomePageActivity.class, person.getClass());
		// The text list is the failure message, so a failing run shows what the screen displayed.
		assertTrue(Screens.texts(person).toString(), Screens.texts(person).contains(name));
	}

	@Test
	public void passwordSignInFromTheShopIcon() throws Exception {
		String phone = account("secret1");
		Activity login = openLogin();
		login.findViewById(R.id.btn_Login).performClick();
		// Checked right after the click, with no idling, so the empty name is caught
		// synchronously.
		assertEquals("用户名不能为空", error(login, R.id.tv_error));
		type(login, R.id.ed_name, phone);
		type(login, R.id.ed_password, "wrong12");
		login.findViewById(R.id.btn_Login).performClick();
		// A wrong password must show the server's error and leave the user signed out.
		assertTrue(Screens.idleUntil(() -> "用户名或密码错误".equals(error(login, R.id.tv_error)), 5000));
		assertTrue(!UserDataInfo.isLogined);

		type(login, R.id.ed_password, "secret1");
		login.findViewById(R.id.btn_Login).performClick();
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && login.isFinishing(), 5000));
		assertEquals("https", StubServer.scheme("user/login"));
		// The first screen started after sign-in must be LoginJalroDexActivity, given the phone as
		// userName; the stored row must hold the same token as memory.
		Intent next = Screens.started().get(0);
		assertEquals(LoginJalroDexActivity.class.getName(), next.getComponent().getClassName()); // the shop needs the passport next
		assertEquals(phone, next.getStringExtra("userName"));
		UserDataInfo stored = UserDataInfoDao.getInstance().findUserDataInfo();
		assertEquals(phone, stored.getUserName());
		assertEquals(UserDataInfo.token, stored.getToken());
		secondStartShows(phone);
	}

	@Test
	public void passwordThatRegisteringAllowsSignsIn() throws Exception {
		String phone = account("abc&1234"); // the register screen's pattern allows & and ·
		Activity login = openLogin();
		type(login, R.id.ed_name, phone);
		type(login, R.id.ed_password, "abc&1234");
		// Signing in with this password proves the & survives the way the password is sent.
		login.findViewById(R.id.btn_Login).performClick();
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && login.isFinishing(), 5000));
	}

	/** Registers the phone from the sign-in screen with the code the server sent; returns the register screen. */
	static Activity register(String phone) throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.tv_register).performClick();
		Activity register = Screens.next(5000);
		assertEquals(RegisterActivity.class, register.getClass());
		type(register, R.id.ed_name, phone);
		register.findViewById(R.id.txt_yzm_send).performClick();
		// Waits until StubServer holds a code for the phone before typing it in.
		assertTrue(Screens.idleUntil(() -> StubServer.lastCode(phone) != null, 5000));
		type(register, R.id.ed_yzm, StubServer.lastCode(phone));
		type(register, R.id.ed_password, "secret1");
		register.findViewById(R.id.btn_Register).performClick();
		return register;
	}

	@Test
	public void registerWithAnSmsCode() throws Exception {
		String phone = String.format("1370000%04d", ++next);
		Activity register = register(phone);
		// Registering signs the user in as well: both requests use https, and the last screen
		// started is LoginJalroDexActivity.
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && register.isFinishing(), 5000));
		assertEquals("https", StubServer.scheme("user/register"));
		assertEquals("https", StubServer.scheme("user/login"));
		List<String> started = Screens.startedNames();
		assertEquals(started.toString(), LoginJalroDexActivity.class.getName(), started.get(started.size() - 1));
		secondStartShows(phone);
	}

	@Test
	public void registeringAfterStudyingUnsignedKeepsTheProgressAndGoesOnOnce() throws Exception {
		// Progress for plan 1, group 3, saved while signed out, must be uploaded once the new
		// account exists.
		BaseParameters.userInfo.saveUnlockProgress(RuntimeEnvironment.getApplication(), "1", "3", "0"); // three word groups passed before
		String phone = String.format("1370000%04d", ++next);
		Activity register = register(phone);
		assertTrue(Screens.idleUntil(() -> Session.get("word/unlockProcess?planId=1").contains("\"wdGroupId\":\"3\""), 5000));
		// The extra idle second gives a repeated post-sign-in flow time to show itself; exactly
		// one LoginJalroDexActivity start must be seen.
		Screens.idle(1000);
		assertEquals(Arrays.asList(LoginJalroDexActivity.class.getName()), Screens.startedNames());
	}

	@Test
	public void forgottenPasswordIsResetAndSignsIn() throws Exception {
		String phone = account("secret1");
		Activity login = openLogin();
		login.findViewById(R.id.tv_losepass).performClick();
		Activity lose = Screens.next(5000);
		assertEquals(PersonalLosePwdActivity.class, lose.getClass());
		type(lose, R.id.activity_personal_pwd_name_edit, phone);
		// Reading the code from account() first lets the wait below detect a newly sent code
		// rather than the old one.
		String old = StubServer.lastCode(phone);
		lose.findViewById(R.id.activity_personal_pwd_code_send_txt).performClick();
		assertTrue(Screens.idleUntil(() -> !old.equals(StubServer.lastCode(phone)), 5000));
		type(lose, R.id.activity_personal_pwd_code_edit, StubServer.lastCode(phone));
		type(lose, R.id.activity_personal_pwd_pwd_edit, "newpass1");
		lose.findViewById(R.id.activity_personal_pwd_complete_btn).performClick();
		// Completing the reset must sign the user in and close the reset screen.
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && lose.isFinishing(), 5000));
		List<String> started = Screens.startedNames();
		// After a reset, the only screen started is the personal page, not LoginJalroDexActivity.
		assertEquals(started.toString(), 1, started.size());
		assertEquals(PersonalHomePageActivity.class.getName(), started.get(0));
		secondStartShows(phone);
	}

	@Test
	public void weChatSignInFromTheRegisterScreen() throws Exception {
		PackageInfo weChat = new PackageInfo(); // the device has the WeChat client
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		// Registering the client package in the shadow package manager makes the app see WeChat as
		// installed.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		Robolectric.buildActivity(NewHomePageActivity.class).setup().get().findViewById(R.id.btn_Right).performClick();
		ActivityController<?> login = Robolectric.buildActivity(LoginSelfActivity.class, Screens.started().get(0)).setup();
		login.get().findViewById(R.id.img_weixin).performClick(); // the user leaves WeChat without answering
		// The result is discarded; the intent started by the unanswered first tap is not examined.
		Screens.started();
		login.get().findViewById(R.id.tv_register).performClick();
		login.pause().stop().destroy(); // the system ends the closed screen
		Activity register = Screens.next(5000);
		register.findViewById(R.id.register_img_weixin).performClick();
		Activity answer = Screens.next(5000); // WeChat answers the app through its WXEntryActivity
		assertEquals(WXEntryActivity.class, answer.getClass());
		// The broadcast from WXEntryActivity must sign the user in and close the register screen.
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && register.isFinishing(), 5000));
		Screens.idle(1000);
		assertEquals("the closed login screen does not sign in again", Arrays.asList(), Screens.startedNames());
		UserDataInfo stored = UserDataInfoDao.getInstance().findUserDataInfo();
		assertEquals(UserDataInfo.token, stored.getToken());
		secondStartShows(stored.getUserName()); // the account's name, not the one WeChat gives
	}

	@Test
	public void signInBindsPushForTheUser() throws Exception {
		Constants.BAIDU_USERID = "push-device-1"; // the push service has registered this device
		Constants.BAIDU_CHANNELID = "channel-1";
		Activity login = openLogin();
		login.findViewById(R.id.login_sina).performClick();
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && login.isFinishing(), 5000));
		// The bind must be recorded under the signed-in user's numeric id and include this
		// device's push id.
		assertTrue(Screens.idleUntil(() -> StubServer.pushBinds(Integer.parseInt(UserDataInfo.userId)).contains("push-device-1"), 5000));
	}

	@Test
	public void qqSignInFromTheLoginScreen() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.img_qq).performClick();
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && login.isFinishing(), 5000));
		// QQ sign-in, like password sign-in, goes on to LoginJalroDexActivity first.
		assertEquals(LoginJalroDexActivity.class.getName(), Screens.startedNames().get(0));
		UserDataInfo stored = UserDataInfoDao.getInstance().findUserDataInfo();
		assertEquals(UserDataInfo.token, stored.getToken());
		secondStartShows(stored.getUserName()); // the account's name, not the QQ nickname
	}
}

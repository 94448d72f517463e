/*
 * Exercises the shop under Robolectric: Session.signIn creates the app user, a passport account is
 * then made on screen, made over HTTP with passport(), or reset, and the shop screen is checked
 * through its WebView's last loaded URL, which page() fetches again with Session.send.
 * StubServer.lastCode supplies the SMS codes the screens need, and StubServer.scheme tells which
 * scheme an endpoint was last called with, so the tests can require https for the passport calls.
 * The name counter, the stored account row, the static login and register origins in Constants and
 * the PaymentManager result outlive a test, so signOut puts them back after each one.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.ui.home.MessageActivity;
import com.jalrodex.ieltstone.ui.login.BindJalroDexActivity;
import com.jalrodex.ieltstone.ui.login.BindOrLoginXmActivity;
import com.jalrodex.ieltstone.ui.login.LoginJalroDexActivity;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.login.RegisterJalroDexActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.shop.ShopJalroDexActivity;
import com.jalrodex.ieltstone.ui.shop.ShoppingMainActivity;
import com.jalrodex.ieltstone.ui.user.FindPwdJalroDexActivity;
import com.jalrodex.shoppinglib.jsapi.DailImp;
import com.jalrodex.shoppinglib.jsapi.FinishImp;
import com.jalrodex.shoppinglib.jsapi.PayImp;
import com.jalrodex.shoppinglib.jsapi.ShareImp;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The shop: the home screen's shop icon, the passport account it needs, and the shop page's bridges into the app. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Static so passport names stay distinct across every test in the JVM.
	 */
	private static int next = 0;

	@After
	public void signOut() {
		Session.signOut();
		UserDataInfoDao.getInstance().deleteAll(); // the stored account (and its passport token) outlives the test otherwise
		// The login and register origins are static fields; emptying them keeps a later test from
		// following the route this one left.
		Constants.loginClassFrom = "";
		Constants.registerClassFrom = "";
		// Back to FAILURE, so the payment bridge reports a failure unless a test sets SUCCESS
		// itself.
		PaymentManager.setResult(PaymentResultStatus.FAILURE);
	}

	/** A name no code was sent to yet in this JVM, so no passport holds it. */
	static String newPassportName() {
		String name;
		do {
			// Eleven digits made of "1350000" and a four-digit counter: the first call gives
			// "13500000001"; any name the server already sent a code to is skipped.
			name = String.format("1350000%04d", ++next);
		} while (StubServer.lastCode(name) != null);
		return name;
	}

	/** Taps the home screen's shop icon and opens what it asks for. */
	static Activity shopIcon() throws Exception {
		// A new home screen each call; its btn_Right is the shop icon.
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		home.findViewById(R.id.btn_Right).performClick();
		return Screens.next(5000);
	}

	/** Taps a screen's "send code" text and waits for the server's code to the given name. */
	static String sendCode(Activity screen, String to) throws Exception {
		// Clears earlier toasts so an old "code sent" toast cannot end the wait at once.
		ShadowToast.reset();
		screen.findViewById(R.id.txt_yzm_send).performClick();
		// Waits up to 5 s for the "验证码发送完毕" (code sent) toast, then reads the code the server
		// recorded for that name.
		assertTrue(Screens.idleUntil(() -> "验证码发送完毕".equals(ShadowToast.getTextOfLatestToast()), 5000));
		return StubServer.lastCode(to);
	}

	/** A passport account made over HTTP for the signed-in user (the app doesn't know it yet). */
	static void passport(String name, String password) throws Exception {
		// The code request has to come first, because the register call sends the code the server
		// recorded for it; the password goes Base64-encoded, as in Session.signIn.
		Session.post("remote/sendCode", "{\"userName\":\"" + name + "\",\"type\":\"1\"}");
		Session.post("remote/register", "{\"userName\":\"" + name + "\",\"password\":\""
				+ Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)) + "\",\"code\":\"" + StubServer.lastCode(name) + "\"}");
	}

	/** Signs in to the passport screen and waits for the screen it opens. */
	static Activity passportSignIn(Activity login, String name, String password) throws Exception {
		AccountTest.type(login, R.id.ed_name, name);
		AccountTest.type(login, R.id.ed_password, password);
		login.findViewById(R.id.btn_Login).performClick();
		// Waits up to 10 s for the screen the sign-in starts.
		return Screens.next(10000);
	}

	static ShadowWebView web(Activity shop) {
		// The WebView is the first child of the wl container.
		return Shadows.shadowOf((WebView) ((ViewGroup) shop.findViewById(R.id.wl)).getChildAt(0));
	}

	/** The shop page (what the server sends the WebView for the URL it was told to load). */
	static String page(Activity shop) throws Exception {
		// ShadowWebView only records the URL, so the page is fetched again over HTTP with the
		// current user's token.
		return Session.send("GET", web(shop).getLastLoadedUrl(), null);
	}

	@Test
	public void newPassportAccountOpensTheShop() throws Exception {
		UserDataInfoDao.getInstance().deleteAll(); // a guest: no account stored
		Robolectric.buildActivity(NewHomePageActivity.class).setup().get().findViewById(R.id.btn_Right).performClick();
		// Without a stored account the shop icon starts only the app's own login screen.
		assertEquals("a guest goes to sign in", Arrays.asList(LoginSelfActivity.class.getName()), Screens.startedNames());

		String phone = Session.signIn();
		Activity login = shopIcon();
		assertEquals(LoginJalroDexActivity.class, login.getClass());
		// Signed in, the shop icon opens the passport login with the user's phone already filled
		// in.
		assertEquals(phone, ((EditText) login.findViewById(R.id.ed_name)).getText().toString());
		login.findViewById(R.id.tv_register).performClick();
		Activity register = Screens.next(5000);
		assertEquals(RegisterJalroDexActivity.class, register.getClass());
		String name = newPassportName();
		AccountTest.type(register, R.id.ed_name, name);
		// The code the server sent is typed into the form before registering.
		AccountTest.type(register, R.id.ed_yzm, sendCode(register, name));
		AccountTest.type(register, R.id.ed_password, "shop123");
		register.findViewById(R.id.btn_Register).performClick();

		Activity shop = Screens.next(10000);
		assertEquals(ShoppingMainActivity.class, shop.getClass());
		String visaToken = UserDataInfoDao.getInstance().findUserDataInfo().getVisaToken();
		// Registering stores a non-empty passport token on the account row.
		assertTrue(visaToken.length() > 0);
		assertEquals(shop.getIntent().getStringExtra("URL"), web(shop).getLastLoadedUrl());
		// The shop loads exactly the URL it was given, and that URL carries the stored token as
		// its token parameter.
		assertTrue(web(shop).getLastLoadedUrl().contains("token=" + visaToken));
		assertEquals("https", StubServer.scheme("remote/register"));
		// The page greets "通行证：" with the new name, so the server tied the token in the URL to
		// that account.
		assertTrue("the server knows the account by its token", page(shop).contains("通行证：" + name));

		Activity again = shopIcon();
		assertEquals("with a passport token the shop icon opens the shop", ShoppingMainActivity.class, again.getClass());
		// The second visit goes straight to the shop, again over https.
		assertTrue(web(again).getLastLoadedUrl().startsWith("https://"));
	}

	@Test
	public void wrongPassportPasswordIsRefusedAndResetLetsTheAccountIn() throws Exception {
		Session.signIn();
		String name = newPassportName();
		passport(name, "first1");
		Activity login = shopIcon();
		AccountTest.type(login, R.id.ed_name, name);
		AccountTest.type(login, R.id.ed_password, "wrong1");
		login.findViewById(R.id.btn_Login).performClick();
		TextView error = (TextView) login.findViewById(R.id.tv_error);
		// A wrong password shows "通行证用户名或密码错误" (wrong passport name or password) within 5 s.
		assertTrue(Screens.idleUntil(() -> "通行证用户名或密码错误".equals(error.getText().toString()), 5000));
		// The refused sign-in starts no screen.
		assertTrue(Screens.started().isEmpty());

		login.findViewById(R.id.tv_losepass).performClick();
		// tv_losepass opens the password reset screen.
		Activity reset = Screens.next(5000);
		assertEquals(FindPwdJalroDexActivity.class, reset.getClass());
		AccountTest.type(reset, R.id.et_name_jalrodex, name);
		AccountTest.type(reset, R.id.ed_yzm_jalrodex, sendCode(reset, name));
		AccountTest.type(reset, R.id.ed_password_jalrodex, "second2");
		AccountTest.type(reset, R.id.ed_repassword_jalrodex, "second2");
		reset.findViewById(R.id.btn_Complete).performClick();
		Activity again = Screens.next(5000);
		assertEquals(LoginJalroDexActivity.class, again.getClass());
		assertEquals("https", StubServer.scheme("remote/restPassword"));
		// After the reset the passport login opens again with the name filled in.
		assertEquals(name, ((EditText) again.findViewById(R.id.ed_name)).getText().toString());

		Activity shop = passportSignIn(again, name, "second2");
		assertEquals(ShoppingMainActivity.class, shop.getClass());
		// Signing in with the new password reaches the shop as the same account.
		assertTrue(page(shop).contains("通行证：" + name));
	}

	@Test
	public void shopPageBridgesPayDialShareAndFinish() throws Exception {
		Session.signIn();
		String name = newPassportName();
		passport(name, "first1");
		Activity shop = passportSignIn(shopIcon(), name, "first1");
		ShadowWebView web = web(shop);
		String page = page(shop);
		// For each bridge, the call is written in the page, and the name before the dot is
		// registered on the WebView as a JavaScript interface.
		for (String bridge : new String[] { "JavaPayInterface.pay(", "JavaDailInterface.dail(", "JavaShareInterface.share(", "JavaFinishInterface.finish(" }) {
			assertTrue(bridge, page.contains(bridge));
			assertNotNull(bridge, web.getJavascriptInterface(bridge.substring(0, bridge.indexOf('.'))));
		}

		// the page's buy button: JavaPayInterface.pay(JSON.stringify(orders[id]))
		Matcher m = Pattern.compile("var orders = (.*);").matcher(page);
		// The page declares its orders as a JSON object keyed by id; order "1" is the one the buy
		// button pays.
		assertTrue(m.find());
		JSONObject order = JSON.parseObject(m.group(1)).getJSONObject("1");
		PayImp pay = (PayImp) web.getJavascriptInterface("JavaPayInterface");
		// With the result left at FAILURE, the pay bridge loads the order's failureUrl within 5 s.
		pay.pay(order.toJSONString());
		assertTrue(Screens.idleUntil(() -> order.getString("failureUrl").equals(web.getLastLoadedUrl()), 5000));
		// The page behind failureUrl reads "支付失败" (payment failed).
		assertTrue(Session.send("GET", web.getLastLoadedUrl(), null).contains("支付失败"));
		PaymentManager.setResult(PaymentResultStatus.SUCCESS); // only the test's own call makes the billing stand-in answer paid
		pay.pay(order.toJSONString());
		assertTrue(Screens.idleUntil(() -> order.getString("successUrl").equals(web.getLastLoadedUrl()), 5000));

		// The number the page's dial call passes, all digits inside single quotes.
		Matcher dial = Pattern.compile("JavaDailInterface\\.dail\\('(\\d+)'\\)").matcher(page);
		assertTrue(dial.find());
		((DailImp) web.getJavascriptInterface("JavaDailInterface")).dail(dial.group(1));
		((ShareImp) web.getJavascriptInterface("JavaShareInterface")).share("课程商城", web.getLastLoadedUrl());
		// Screens.started returns the intents in the order asked for: the dial first, the share
		// chooser second.
		List<Intent> started = Screens.started();
		assertEquals(Intent.ACTION_DIAL, started.get(0).getAction());
		assertEquals("tel:" + dial.group(1), started.get(0).getDataString());
		assertEquals(Intent.ACTION_CHOOSER, started.get(1).getAction());
		((FinishImp) web.getJavascriptInterface("JavaFinishInterface")).finish();
		// Gives the main looper a turn before checking that the finish bridge closed the shop.
		Screens.idle(200);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void otherVersionPassportScreensBindAndGoOn() throws Exception {
		// The returned phone is where the bind screens send their codes.
		String phone = Session.signIn();
		// account check by SMS code, then the other-version shop screen does the same and goes on to the messages
		Activity bind = Robolectric.buildActivity(BindJalroDexActivity.class).setup().get();
		AccountTest.type(bind, R.id.ed_yzm, sendCode(bind, phone));
		bind.findViewById(R.id.btn_yanzheng).performClick();
		// A right code finishes the bind screen within 10 s.
		assertTrue(Screens.idleUntil(() -> bind.isFinishing(), 10000));
		assertEquals("https", StubServer.scheme("remote/bind"));
		List<Intent> opened = Screens.started();
		// The bind screen starts exactly one screen, which is then started by hand.
		assertEquals("opened once", 1, opened.size());
		Activity shop = Screens.start(opened.get(0));
		assertEquals(ShopJalroDexActivity.class, shop.getClass());
		// The screen's name field shows the prompt "输入手机号", the phone, then "收到的验证码" (enter the
		// code that phone received).
		assertEquals("输入手机号" + phone + "收到的验证码", ((TextView) shop.findViewById(R.id.ed_name)).getText().toString());
		AccountTest.type(shop, R.id.ed_yzm, sendCode(shop, phone));
		shop.findViewById(R.id.btn_yanzheng).performClick();
		// A right code on this screen leads on to the messages screen.
		assertEquals(MessageActivity.class, Screens.next(10000).getClass());
		// The second bind request also went over https.
		assertEquals("https", StubServer.scheme("remote/bind"));

		// bind-or-register: a new passport with a code, then on to the other-version shop screen
		Activity bindOrLogin = Robolectric.buildActivity(BindOrLoginXmActivity.class).setup().get();
		String name = newPassportName();
		AccountTest.type(bindOrLogin, R.id.ed_name, name);
		AccountTest.type(bindOrLogin, R.id.ed_yzm, sendCode(bindOrLogin, name));
		AccountTest.type(bindOrLogin, R.id.ed_password, "shop123");
		bindOrLogin.findViewById(R.id.btn_Register).performClick();
		// Registering a new passport here leads on to ShopJalroDexActivity.
		assertEquals(ShopJalroDexActivity.class, Screens.next(10000).getClass());
		assertEquals("https", StubServer.scheme("remote/register"));
	}
}

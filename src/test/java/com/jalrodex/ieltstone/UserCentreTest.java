/*
 * Robolectric tests for the user centre, opened from the home screen's avatar, and the screens
 * behind it: personal info, avatar, nickname, phone binding, password, today's listening and
 * ranking, messages, courses and sign-out. The helpers find views by their visible text (text,
 * tap), open personal info through the user's name (info), sign in through the real login form
 * (login), and drop in-memory state while keeping the database and preferences (restart). Most
 * tests check both the screen and what StubServer recorded, often including that the request used
 * https. The @Before hook mounts external storage for the avatar and download files, and @After
 * signs out.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.WordExamDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.UploadBean;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.ui.correct.RecordDetailActivity;
import com.jalrodex.ieltstone.ui.home.MessageActivity;
import com.jalrodex.ieltstone.ui.home.MyCourseActivity;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceListenActivity;
import com.jalrodex.ieltstone.ui.user.PersonalBindPhoneSetPassAvtivity;
import com.jalrodex.ieltstone.ui.user.PersonalHomePageActivity;
import com.jalrodex.ieltstone.ui.user.PersonalMessageShowActivity;
import com.jalrodex.ieltstone.ui.user.PersonalNameSettingActivity;
import com.jalrodex.ieltstone.ui.user.PersonalPwdUpdateActivity;
import com.jalrodex.ieltstone.ui.user.PersonalVerificationCodeGetActivity;
import com.jalrodex.ieltstone.ui.user.PhoneNumberSettingActivity;
import com.jalrodex.ieltstone.ui.user.ToadyListenActivity;
import com.jalrodex.ieltstone.ui.user.ToadyRankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user centre, reached from the home screen's avatar, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * Gives each registration a fresh email and phone number; it is static, so it keeps counting
	 * across test instances in one run.
	 */
	private static int next = 0;

	@Before
	public void storage() {
		// External storage is marked mounted before each test, since the avatar photo and
		// downloaded recordings are written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void signOut() {
		Session.signOut();
	}

	/**
	 * img_left2 is the home screen's avatar button, which leads to the user centre.
	 */
	static Activity userCentre() throws Exception {
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		home.findViewById(R.id.img_left2).performClick();
		Activity centre = Screens.next(5000);
		assertEquals(PersonalHomePageActivity.class, centre.getClass());
		return centre;
	}

	static TextView text(Activity a, String text) {
		TextView t = Screens.withText(a.getWindow().getDecorView(), text);
		// withText gives null when nothing matches; the failure message then lists every text on
		// the screen.
		if (t == null) {
			throw new AssertionError("no \"" + text + "\" on " + Screens.texts(a));
		}
		return t;
	}

	static Activity tap(Activity a, String text) throws Exception {
		text(a, text).performClick();
		// Waits up to 10 s for the screen that the tap starts.
		return Screens.next(10000);
	}

	/** The personal info screen, through the name at the top of the user centre. */
	static Activity info(Activity centre) throws Exception {
		((View) text(centre, UserDataInfo.userName).getParent()).performClick();
		Activity info = Screens.next(5000);
		assertEquals(PersonalMessageShowActivity.class, info.getClass());
		return info;
	}

	/** The process ends: the app keeps only what its database and preferences hold. */
	static void restart() {
		// The session is ended, userId becomes an empty string and the other in-memory fields
		// become null, so anything a screen shows afterwards has to come from the database or
		// preferences.
		Session.signOut();
		UserDataInfo.userId = "";
		UserDataInfo.userName = null;
		UserDataInfo.headImg = null;
		UserDataInfo.phoneNum = null;
		UserDataInfo.passWord = null;
	}

	/** Signs in through the login screen's own fields, opened from the given screen; tells whether the server let the user in. */
	static boolean login(String from, String name, String password) throws Exception {
		// Signing out first keeps an earlier session from satisfying the wait below.
		Session.signOut();
		Constants.loginClassFrom = from;
		Activity login = Robolectric.buildActivity(LoginSelfActivity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_name)).setText(name);
		((EditText) login.findViewById(R.id.ed_password)).setText(password);
		login.findViewById(R.id.btn_Login).performClick();
		// Success needs both the signed-in flag and the login screen finishing within 5 s; a
		// refused password leaves this false, and it is returned rather than asserted.
		boolean in = Screens.idleUntil(() -> UserDataInfo.isLogined && login.isFinishing(), 5000);
		// Clears the starts the login queued, so the caller's next check sees only its own.
		Screens.started();
		return in;
	}

	static byte[] bytes(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Takes a new avatar with the camera and crops it, from the personal info screen. */
	static void takePhoto(Activity info) throws Exception {
		// The head view opens a popup whose photo item asks for the camera.
		info.findViewById(R.id.person_message_show_head).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.uipopupwindow_photo).performClick();
		ShadowActivity shadow = Shadows.shadowOf(info);
		// Robolectric only records the camera request, so the test plays the camera's part.
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// A 40x30 red JPEG is written to image.jpg in external storage before the camera result is
		// delivered; the crop request below must point at that file.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivering the camera result makes the screen send the crop request.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath().endsWith("image.jpg"));
		// A 30x30 square taken from x=5 of the 40x30 photo is returned in the data extra, as a
		// crop screen would return it.
		Bitmap cropped = Bitmap.createBitmap(photo, 5, 0, 30, 30);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void avatarFromTheCameraIsCroppedSavedAndUploaded() throws Exception {
		String phone = Session.signIn();
		Activity info = info(userCentre());
		assertTrue(Screens.texts(info).contains(phone));

		takePhoto(info);
		// The expected avatar URL is built from userId and ends in an upper-case .PNG.
		String avatar = "http://img.example/imghead/" + UserDataInfo.userId + ".PNG";
		assertTrue(Screens.idleUntil(() -> avatar.equals(StubServer.user(phone).getString("avatar")), 10000));
		File saved = new File(Environment.getExternalStorageDirectory(), "vko/" + UserDataInfo.userId);
		// The copy saved under vko/<userId> must match what the server serves at the avatar URL,
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), bytes(avatar));
		assertEquals("https", StubServer.scheme("user/updateMe"));
		UserDataInfo.token = "not-a-token"; // the server no longer knows the token: it keeps the old avatar
		takePhoto(info);
		// The refused upload ends in the failure toast.
		assertTrue(Screens.idleUntil(() -> "头像修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		restart();
		// After restart the database still holds the first avatar; the failed second attempt did
		// not replace it.
		assertEquals(avatar, UserDataInfoDao.getInstance().findUserDataInfo().getHeadImg());
	}

	@Test
	public void nicknameIsStoredAndShownEverywhere() throws Exception {
		Activity login = Robolectric.buildActivity(LoginSelfActivity.class).setup().get(); // a QQ user, whose QQ nickname the server keeps
		// The QQ button signs in without filling in any fields.
		login.findViewById(R.id.img_qq).performClick();
		assertTrue(Screens.idleUntil(() -> UserDataInfo.isLogined && login.isFinishing(), 5000));
		Screens.started();
		Activity info = info(userCentre());
		info.findViewById(R.id.person_message_show_login_name).performClick();
		Activity name = Screens.next(5000);
		assertEquals(PersonalNameSettingActivity.class, name.getClass());
		// Adding userId makes the nickname unique across tests.
		String nick = "Reader" + UserDataInfo.userId;
		((EditText) name.findViewById(R.id.person_name_setting_edit)).setText(nick);
		// tv_right_delete saves the name and returns to the info screen.
		name.findViewById(R.id.tv_right_delete).performClick();
		Activity shown = Screens.next(5000);
		assertEquals(PersonalMessageShowActivity.class, shown.getClass());
		assertTrue(Screens.texts(shown).contains(nick));
		// The server's record found under the new name carries that name.
		assertEquals(nick, StubServer.user(nick).getString("name"));
		restart();
		// After restart the user centre still shows the nickname, so it was stored and not only
		// held in memory.
		text(userCentre(), nick);
	}

	@Test
	public void phoneIsBoundWithAServerCodeAndItsPasswordSignsIn() throws Exception {
		// next is incremented first, so the first account in a run is reader1.
		String email = "reader" + (++next) + "@mail.example";
		// A code is sent and then read back with StubServer.lastCode to register; the password is
		// sent Base64-encoded.
		Session.post("verificationCode/send", "{\"telephoneStr\":\"" + email + "\",\"templateId\":\"33699\"}");
		Session.post("user/register", "{\"phone\":\"" + email + "\",\"name\":\"" + email + "\",\"password\":\""
				+ Base64.getEncoder().encodeToString("secret1".getBytes()) + "\",\"verificationCode\":\"" + StubServer.lastCode(email) + "\"}");
		assertTrue(login("PersonalHomePageActivity", email, "secret1"));
		Activity info = info(userCentre());
		info.findViewById(R.id.person_message_show_login_number).performClick();
		Activity setting = Screens.next(5000);
		assertEquals(PhoneNumberSettingActivity.class, setting.getClass());
		// The number is built from next, padded to four digits: next=1 gives 13900000001.
		String phone = String.format("1390000%04d", next);
		((EditText) setting.findViewById(R.id.phone_number_setting_phone_edit)).setText(phone);
		setting.findViewById(R.id.phone_number_setting_btn).performClick();
		Activity code = Screens.next(5000);
		assertEquals(PersonalVerificationCodeGetActivity.class, code.getClass());
		String sent = StubServer.lastCode(phone);
		EditText digits = (EditText) code.findViewById(R.id.personal_verification_code_get_rela);
		digits.setText(sent.equals("0000") ? "1111" : "0000"); // a wrong code is refused by the server
		code.findViewById(R.id.personal_verification_code_get_btn).performClick();
		assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A refused code starts no screen.
		assertTrue(Screens.started().isEmpty());
		assertEquals("https", StubServer.scheme("verificationCode/validateVerificationCode"));
		// The code the server sent is accepted and leads on to setting a password.
		digits.setText(sent);
		code.findViewById(R.id.personal_verification_code_get_btn).performClick();
		Activity pass = Screens.next(5000);
		assertEquals(PersonalBindPhoneSetPassAvtivity.class, pass.getClass());
		((EditText) pass.findViewById(R.id.personal_bind_phone_set_pass_edit)).setText("newpass9");
		((EditText) pass.findViewById(R.id.personal_bind_phone_set_pass_twice_edit)).setText("newpass9");
		pass.findViewById(R.id.personal_bind_phone_set_pass_btn).performClick();
		Activity shown = Screens.next(5000);
		assertEquals(PersonalMessageShowActivity.class, shown.getClass());
		assertTrue(Screens.texts(shown).contains(phone));
		assertEquals(phone, StubServer.user(email).getString("phone"));
		assertEquals("https", StubServer.scheme("verificationCode/bindTelephone"));
		// The bound phone now signs in with the password set during binding.
		assertTrue(login("PersonalHomePageActivity", phone, "newpass9"));
	}

	@Test
	public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
		String phone = Session.signIn();
		Activity info = info(userCentre());
		info.findViewById(R.id.person_message_show_update_pass).performClick();
		Activity update = Screens.next(5000);
		assertEquals(PersonalPwdUpdateActivity.class, update.getClass());
		((EditText) update.findViewById(R.id.personal_pwd_update_pwd_old_edit)).setText("secret1");
		((EditText) update.findViewById(R.id.personal_pwd_update_pwd_new_edit)).setText("secret2");
		((EditText) update.findViewById(R.id.personal_pwd_update_pwd_new_twice_edit)).setText("secret2");
		update.findViewById(R.id.personal_pwd_update_btn).performClick();
		// The update screen closes once the server accepts the change.
		assertTrue(Screens.idleUntil(update::isFinishing, 5000));
		assertEquals("https", StubServer.scheme("user/updatePassword"));
		// The stored value is the Base64 of secret2, compared after trim.
		assertEquals("the stored account, which signs in again when the token runs out, has the new password",
				Base64.getEncoder().encodeToString("secret2".getBytes()), UserDataInfoDao.getInstance().findUserDataInfo().getPassWord().trim());
		// login returns false for the old password rather than failing the test.
		assertFalse(login("PersonalHomePageActivity", phone, "secret1"));
		assertTrue(login("PersonalHomePageActivity", phone, "secret2"));
	}

	@Test
	public void listeningInTwoScreensReachesTheServerTodaysListeningAndTheRanking() throws Exception {
		String more = Session.signIn(); // two others who listened today, one more and one less
		// These two users post 50 and 1 before the hub's user listens, giving one count above and
		// one below that user.
		Session.post("user/listening", "{\"count\":50,\"totalCount\":50}");
		String fewer = Session.signIn();
		Session.post("user/listening", "{\"count\":1,\"totalCount\":1}");
		Activity hub = SentenceStudyTest.openHub();
		// Read after openHub, so it names the user signed in at that point.
		String phone = UserDataInfo.userName;
		hub.findViewById(R.id.layout_listen).performClick();
		// Waits up to 20 s for the sentence screen's start request, then builds that screen from
		// the intent.
		assertTrue(Screens.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
		ActivityController<SentenceListenActivity> loop = Robolectric.buildActivity(SentenceListenActivity.class, Screens.started().get(0)).setup();
		SentenceStudyTest.answer(loop.get(), -1); // the four sentences heard
		loop.pause().stop().destroy(); // and the screen closed
		// The first gate's word exam is then answered in full, adding to the four sentences heard.
		Activity exam = GateExamTest.challenge(GateExamTest.gateMap(1));
		GateInfo gate = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(0);
		GateExamTest.answer(exam, GateExamTest.meanings(WordExamDao.getInstance().getAllWordList(gate.getGateId(), 1, gate.getCourseId())), -1, R.id.lv_choice);

		Activity today = tap(userCentre(), "今日听音");
		assertEquals(ToadyListenActivity.class, today.getClass());
		JSONObject server = JSON.parseObject(Session.get("user/listening")).getJSONObject("userListening");
		// The sentences and the exam answers together give 8, both for today and in total.
		assertEquals(8, server.getIntValue("listeningCount"));
		assertEquals(8, server.getIntValue("totalCount"));
		// The four labels are today's count, the total count, a streak of 1 day and the server's
		// rating text.
		assertEquals(Arrays.asList("8", "8", "1天", "击败了" + server.getString("rating") + "的用户"), Arrays.asList(
				((TextView) today.findViewById(R.id.tv_listenCount)).getText().toString(),
				((TextView) today.findViewById(R.id.tv_ljlistenCount)).getText().toString(),
				((TextView) today.findViewById(R.id.tv_lxlistenCount)).getText().toString(),
				((TextView) today.findViewById(R.id.tv_raiting)).getText().toString()));
		today.findViewById(R.id.img_rank).performClick();
		Activity rank = Screens.next(5000);
		assertEquals(ToadyRankActivity.class, rank.getClass());
		assertTrue(Screens.idleUntil(() -> Screens.texts(rank).containsAll(Arrays.asList(more, phone, fewer)), 5000));
		List<String> texts = Screens.texts(rank);
		// The ranking follows the counts: 50, then 8, then 1.
		assertTrue(texts.toString(), texts.indexOf(more) < texts.indexOf(phone) && texts.indexOf(phone) < texts.indexOf(fewer));
		// The label right after the user's name is that user's count.
		assertEquals(texts.toString(), "听音8个", texts.get(texts.indexOf(phone) + 1));
	}

	@Test
	public void aStreakFromYesterdayGrowsWhenTodaysListeningIsLookedAtBeforeAndAfter() throws Exception {
		Session.signIn();
		// The saved timestamp is moved one TIMESTAMPINTERVAL back, so the streak below counts as
		// last extended yesterday.
		SharedPreferencesTools.saveTimeStamp(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - Constants.TIMESTAMPINTERVAL);
		SharedPreferencesTools.SaveInt(RuntimeEnvironment.getApplication(), "lxListenDay", 3); // three days on end, the last yesterday
		Activity today = tap(userCentre(), "今日听音"); // nothing heard yet today
		// With nothing heard yet today, the streak still shows the stored 3.
		assertEquals("3天", ((TextView) today.findViewById(R.id.tv_lxlistenCount)).getText().toString());
		Activity hub = SentenceStudyTest.openHub();
		hub.findViewById(R.id.layout_listen).performClick();
		assertTrue(Screens.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
		ActivityController<SentenceListenActivity> loop = Robolectric.buildActivity(SentenceListenActivity.class, Screens.started().get(0)).setup();
		SentenceStudyTest.answer(loop.get(), -1);
		loop.pause().stop().destroy();
		today = tap(userCentre(), "今日听音");
		// Listening today extends yesterday's streak: 3 becomes 4.
		assertEquals("4天", ((TextView) today.findViewById(R.id.tv_lxlistenCount)).getText().toString());
	}

	@Test
	public void correctionMessageIsMarkedReadAndOpensItsDetail() throws Exception {
		Session.signIn();
		// The recording is an .amr file named after the user, so each test's upload path is
		// distinct.
		Session.send("PUT", "http://storage.example/spoken/msg-" + UserDataInfo.userId + ".amr", new byte[] { 1, 2, 3 });
		JSONObject practice = JSON.parseObject(Session.post("practice/audio/save", "{\"uuid\":\"p1-0001\",\"length\":30,\"audioUrl\":"
				+ "\"http://audio.example/spoken/msg-" + UserDataInfo.userId + ".amr\",\"questionNum\":1}")).getJSONObject("content");
		// Scoring the answer 4.5 creates the correction message.
		StubServer.correct(practice.getIntValue("id"), 4.5f, "Clear answer, work on linking words.");
		Activity messages = tap(userCentre(), "消息中心");
		assertEquals(MessageActivity.class, messages.getClass());
		ListView list = (ListView) messages.findViewById(R.id.lv_msg);
		// Row 1 is clicked below, so at least two children must be laid out.
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 1, 5000));
		assertTrue(Screens.texts(messages).contains("4.5"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = Screens.next(5000);
		assertEquals(RecordDetailActivity.class, detail.getClass());
		assertTrue(Screens.texts(detail).contains("Clear answer, work on linking words."));
		detail.findViewById(R.id.correct_detail_play_img).performClick(); // the recording comes down to be played
		// The download goes under xiaohorse, named by the record id with .wav; a length of 3
		// matches the three uploaded bytes.
		File audio = new File(Environment.getExternalStorageDirectory(), "xiaohorse/" + practice.getIntValue("id") + ".wav");
		assertTrue(Screens.idleUntil(() -> audio.length() == 3, 5000));
		// Opening the detail marks the first message as read on the server.
		assertTrue(JSON.parseObject(Session.get("message/list")).getJSONObject("content").getJSONArray("list").getJSONObject(0)
				.getBooleanValue("isRead"));
		UploadBean upload = new UploadBean(); // opened with the answer's upload too: its score badge is set
		upload.setStatus(3);
		// The same intent with an uploadbean extra of status 3 starts a second detail screen.
		Activity withUpload = Screens.start(new Intent(detail.getIntent()).putExtra("uploadbean", upload));
		assertNotNull(withUpload.findViewById(R.id.correct_score_rl).getBackground());
	}

	@Test
	public void lastEnteredClassComesFirstAndOpensItsListeningPractice() throws Exception {
		Session.signIn();
		// Joins classes 1 and 2.
		Session.post("class/1/add", "{}");
		Session.post("class/2/add", "{}");
		// the class the user last entered, as the course screens keep it: listed first
		RuntimeEnvironment.getApplication().getSharedPreferences("lastag", 0).edit().putInt(UserDataInfo.userName, 2).commit();
		Activity mine = tap(userCentre(), "我的课程");
		assertEquals(MyCourseActivity.class, mine.getClass());
		ListView list = (ListView) mine.findViewById(R.id.ls_mycourse);
		// Exactly the two joined classes are listed.
		assertTrue(Screens.idleUntil(() -> list.getChildCount() == 2, 5000));
		assertEquals("https", StubServer.scheme("class/myClasses"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity practice = Screens.next(5000);
		assertEquals(ListenPracticeActivity2.class, practice.getClass());
		// The first row opens listening practice for class 2.
		assertEquals(2, ((ClassInfo) practice.getIntent().getSerializableExtra("classInfo")).getClassId());
	}

	@Test
	public void signOutEndsTheSessionAndLeavesAGuest() throws Exception {
		Session.signIn();
		// The token is kept so the server can be asked afterwards whether it still works.
		String token = UserDataInfo.token;
		ActivityController<NewHomePageActivity> home = Robolectric.buildActivity(NewHomePageActivity.class).setup();
		home.get().findViewById(R.id.img_left2).performClick();
		Activity centre = Screens.next(5000);
		takePhoto(info(centre));
		assertTrue(Screens.idleUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		ImageView head = (ImageView) home.get().findViewById(R.id.img_left2);
		// pause and resume make the home screen reload the avatar.
		home.pause().resume();
		assertNotNull(head.getDrawable());
		text(centre, "退出登录").performClick();
		// After sign-out the centre's name label turns into the guest's sign-in prompt.
		assertTrue(Screens.idleUntil(() -> Screens.texts(centre).contains("登录/注册"), 5000));
		assertFalse(UserDataInfo.isLogined);
		home.pause().resume();
		assertNull(head.getDrawable()); // the guest's avatar, not the signed-out user's
		// The old token is sent again and refused with status -1, so sign-out ended it on the
		// server too.
		UserDataInfo.token = token;
		assertEquals("-1", JSON.parseObject(Session.get("user/listening")).getString("status"));
		restart();
		Screens.started(); // the camera and the crop asked for earlier
		// As a guest, the home screen's right button leads only to login.
		Robolectric.buildActivity(NewHomePageActivity.class).setup().get().findViewById(R.id.btn_Right).performClick();
		assertEquals(Arrays.asList(LoginSelfActivity.class.getName()), Screens.startedNames());
	}
}

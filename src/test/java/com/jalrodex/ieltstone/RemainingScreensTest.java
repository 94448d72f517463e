/*
 * Robolectric tests for screens started straight from intents or controllers: rankings, audio pack
 * downloads and deletion, the file delete screen, the start and tab screens, the live class page
 * and the scorer test screen. Most tests first post data to the stub server through Session, then
 * check either that the screen shows it or that the stub server recorded what the screen sent.
 * Timing-dependent cases idle the looper a set number of milliseconds or poll with
 * Screens.idleUntil.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.database.FileManagerDao;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.ui.guide.StartActivity;
import com.jalrodex.ieltstone.ui.home.ClassActivity;
import com.jalrodex.ieltstone.ui.home.RankingActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.tab.TabHostActivity;
import com.jalrodex.ieltstone.ui.user.FileManagerActivity;
import com.jalrodex.ieltstone.ui.user.LoaclFileMangerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts, started as their manifest allows. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	@After
	public void signOut() {
		Session.signOut();
	}

	@Test
	public void rankingsShowWhatTheServerStored() throws Exception {
		String phone = Session.signIn();
		// A length of 3725 is 3600 + 120 + 5, which the board must show as 1小时2分钟5秒.
		Session.post("listeningTrace/add", "{\"length\":3725}");
		Activity ranking = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class));
		ranking.findViewById(R.id.rd_listen).performClick();
		// The listening board must show both the formatted time and the signed-in phone number.
		assertTrue(Screens.idleUntil(() -> Screens.texts(ranking).contains("1小时2分钟5秒") && Screens.texts(ranking).contains(phone), 10000));
		assertEquals("https", StubServer.scheme("listeningTrace/statistic/me"));

		// the willpower board counts days on end: two gates today make one day, one the day before a second
		Session.post("gateEnterTrace/add", "{}");
		Session.post("gateEnterTrace/add", "{}");
		ranking.findViewById(R.id.rd_last).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(ranking).contains("连续1天"), 10000));
		// Adds a gate entry for this user on the stub server directly, looking up the user's id by
		// phone, to make a second day in a row.
		StubServer.gateEnterOn(StubServer.user(phone).getIntValue("id"), 1);
		// Starts a new RankingActivity so the board is loaded again rather than read from the
		// first screen's rows.
		Activity again = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class));
		again.findViewById(R.id.rd_last).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(again).contains("连续2天"), 10000));
	}

	@Test
	public void boardAnswerThatComesAfterAnotherTabIsChosenIsDropped() throws Exception {
		Session.signIn();
		Session.post("listeningTrace/add", "{\"length\":60}");
		// Only created and started, not resumed, so both tab switches happen before the first
		// board's reply arrives.
		ActivityController<RankingActivity> ranking = Robolectric.buildActivity(RankingActivity.class).create().start();
		ranking.get().findViewById(R.id.rd_listen).performClick(); // the listening board asks for its rows
		// executePendingTransactions applies the fragment switch now, so the listening board's
		// request goes out before the second tab is chosen.
		ranking.get().getSupportFragmentManager().executePendingTransactions();
		ranking.get().findViewById(R.id.rd_last).performClick(); // and another tab is chosen before they come
		ranking.get().getSupportFragmentManager().executePendingTransactions();
		ranking.resume().visible();
		Screens.idle(2000);
		// The first board's late answer must not finish the screen.
		assertFalse(ranking.get().isFinishing());
	}

	@Test
	public void speedBoardLoadsTheNextPageOnceWhenMoreIsTappedTwice() throws Exception {
		for (int i = 0; i < 11; i++) { // more users than one page of ten
			Session.signIn();
			Session.post("gateThroughTrace/add", "{}");
		}
		// The total is read from the server, since the users added by earlier tests also count.
		int total = JSON.parseObject(Session.get("gateThroughTrace/statistic/highest")).getJSONObject("content").getIntValue("totalCount");
		Activity ranking = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class));
		ListView list = (ListView) ranking.findViewById(R.id.ls_speed);
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1, 10000)); // a page and the footer
		// Position 10 is the footer after a page of ten rows; getView builds it directly so its
		// click listener can be called.
		View more = list.getAdapter().getView(10, null, list);
		more.performClick();
		more.performClick(); // tapped again while the page loads
		Screens.idle(1500);
		// Expects every entry plus the footer, total + 1, after the two taps.
		assertEquals(total + 1, list.getAdapter().getCount());
	}

	@Test
	public void recordingRankingPlaysTheUsersRecording() throws Exception {
		Session.signIn();
		Session.send("PUT", "http://storage.example/spoken/p1-0002.mp3", new byte[] { 1, 2, 3 });
		// Saves a recording of length 30 for question 2, pointing at the bytes uploaded just
		// before.
		Session.post("practice/audio/save",
				"{\"uuid\":\"p1-0002\",\"length\":30,\"audioUrl\":\"http://audio.example/spoken/p1-0002.mp3\",\"questionNum\":2}");
		Activity ranking = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class));
		ranking.findViewById(R.id.rd_record).performClick();
		Screens.idle(100);
		TextView time = (TextView) ranking.findViewById(R.id.spoken_net_playtime_tv);
		// The play time starts at the saved length of 30.
		assertTrue(Screens.idleUntil(() -> "30".contentEquals(time.getText()), 10000));
		ranking.findViewById(R.id.rl_record).performClick();
		assertTrue(Screens.idleUntil(() -> "29".contentEquals(time.getText()), 10000)); // counts down while it plays
		// The row must also show the text of question 2.
		assertTrue(Screens.texts(ranking).contains("What do you like most about your hometown?"));
	}

	@Test
	public void audioPacksDownloadLeaveTheUpdateCheckAndATickedGroupsPacksAreDeleted() throws Exception {
		Session.signIn();
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		home.findViewById(R.id.img_left2).performClick();
		Activity user = Screens.next(5000);
		Screens.withText(user.getWindow().getDecorView(), "本地文件管理").performClick();
		Activity files = Screens.next(5000);
		// Waits for the local file manager to list the group.
		assertTrue(Screens.idleUntil(() -> Screens.texts(files).contains("21天听力初级班"), 10000));
		((View) Screens.withText(files.getWindow().getDecorView(), "21天听力初级班").getParent()).findViewById(R.id.bt_update).performClick();
		Activity down = Screens.next(5000);
		Screens.idle(100);
		ListView list = (ListView) down.findViewById(R.id.lv_down_files);
		// The number of packs on offer is kept, so the list can be shown one shorter after a
		// download.
		int packs = list.getAdapter().getCount();
		Button button = (Button) list.getChildAt(0).findViewById(R.id.bt_down_update);
		button.performClick();
		assertTrue(Screens.idleUntil(() -> "已下载".contentEquals(button.getText()), 10000));
		// The download is finished once the button reads 已下载, and the database then holds exactly
		// one file row.
		assertEquals(1, FileManagerDao.getInstance().getAllFiles().size());

		Activity again = Robolectric.buildActivity(LoaclFileMangerActivity.class).setup().get(); // the update check no longer offers it
		assertTrue(Screens.idleUntil(() -> Screens.texts(again).contains("21天听力初级班"), 10000));
		((View) Screens.withText(again.getWindow().getDecorView(), "21天听力初级班").getParent()).findViewById(R.id.bt_update).performClick();
		Activity rest = Screens.next(5000);
		Screens.idle(100);
		// The downloaded pack is no longer offered.
		assertEquals(packs - 1, ((ListView) rest.findViewById(R.id.lv_down_files)).getAdapter().getCount());

		((View) Screens.withText(again.getWindow().getDecorView(), "学习模块句子").getParent()).findViewById(R.id.bt_update).performClick();
		Activity sentences = Screens.next(5000);
		Screens.idle(100);
		for (int i = 0; i < 2; i++) { // both packs of the group
			Button pack = (Button) ((ListView) sentences.findViewById(R.id.lv_down_files)).getChildAt(i).findViewById(R.id.bt_down_update);
			pack.performClick();
			assertTrue(Screens.idleUntil(() -> "已下载".contentEquals(pack.getText()), 10000));
		}
		String audio = FileOperate.getAudioFolderPath();
		// A downloaded pack is kept as a zip under fileZip and unpacked into a folder named by
		// group and number.
		assertTrue(new File(audio, "fileZip/sentence_1.zip").exists() && new File(audio, "sentence/2").isDirectory());
		Activity manager = Robolectric.buildActivity(LoaclFileMangerActivity.class).setup().get();
		assertTrue(Screens.idleUntil(() -> Screens.texts(manager).contains("学习模块句子"), 10000));
		// 编辑 opens the edit screen, where a group is ticked and then deleted.
		Screens.withText(manager.getWindow().getDecorView(), "编辑").performClick();
		Activity edit = Screens.next(5000);
		Screens.idle(100);
		((View) Screens.withText(edit.getWindow().getDecorView(), "学习模块句子").getParent()).findViewById(R.id.ck_file_delete).performClick();
		Screens.withText(edit.getWindow().getDecorView(), "删除").performClick();
		assertTrue(edit.isFinishing());
		// Both zips and both unpacked folders of the ticked group must be gone.
		for (String gone : new String[] { "fileZip/sentence_1.zip", "fileZip/sentence_2.zip", "sentence/1", "sentence/2" }) {
			assertFalse(gone, new File(audio, gone).exists());
		}
		String[] left = new File(audio, "fileZip").list(); // the other group's pack stays
		assertEquals(1, left.length);
		assertEquals(1, FileManagerDao.getInstance().getAllFiles().size());
		// The remaining zip is the gate pack downloaded first, and the database row left points at
		// that same file.
		assertTrue(left[0].startsWith("gate_") && FileManagerDao.getInstance().getAllFiles().get(0).getAudioZip().endsWith("/" + left[0]));

		Activity after = Robolectric.buildActivity(LoaclFileMangerActivity.class).setup().get(); // the deleted packs are offered again
		assertTrue(Screens.idleUntil(() -> Screens.texts(after).contains("学习模块句子"), 10000));
		((View) Screens.withText(after.getWindow().getDecorView(), "学习模块句子").getParent()).findViewById(R.id.bt_update).performClick();
		Activity offered = Screens.next(5000);
		// Both packs of the deleted group are offered for download again.
		assertEquals(2, ((ListView) offered.findViewById(R.id.lv_down_files)).getAdapter().getCount());
	}

	@Test
	public void deleteWithNothingListedJustCloses() throws Exception {
		// The content extra holds an empty list, so there is nothing to delete and the button only
		// closes the screen.
		Activity edit = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class).putExtra("content", "{\"content\":[]}"));
		edit.findViewById(R.id.tv_right_delete).performClick();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void oldStartScreensOpenTheClassPageAndTheTabs() throws Exception {
		Session.signIn();
		// Joins class 1 on the server first, so the class page has a class to show.
		Session.post("class/1/add", "{}");
		Robolectric.buildActivity(StartActivity.class).setup();
		Screens.idle(3000); // the start page shows for 2.5 s
		Activity classes = Screens.next(5000);
		assertEquals(ClassActivity.class, classes.getClass());
		assertTrue(Screens.idleUntil(() -> Screens.texts(classes).toString().contains("初级班"), 10000));

		// The current extra "three" selects tab index 2.
		Activity tabs = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("current", "three"));
		assertTrue(Screens.texts(tabs).containsAll(Arrays.asList("21天", "学习", "用户")));
		assertEquals(2, ((TabHost) tabs.findViewById(R.id.tabhost)).getCurrentTab()); // the user tab
	}

	@Test
	public void liveClassPageLoadsAndReportsTheWatch() throws Exception {
		Session.signIn();
		Constants.LIVEBROADCAST_URL = "http://media.example/live/7.html"; // what the caller of the page sets
		Constants.LIVEBROADCAST_ID = "7";
		Activity live = Screens.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));
		assertEquals("http://media.example/live/7.html", shadowOf((WebView) live.findViewById(R.id.webview_html)).getLastLoadedUrl());
		// The page must report the watch of live id 7 to the stub server exactly once.
		assertTrue(Screens.idleUntil(() -> StubServer.liveReports("7") == 1, 10000));
	}

	@Test
	public void scorerTestScreenShowsTheScoreOfItsRecording() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File wav = new File(Environment.getExternalStorageDirectory(), "test/test.wav");
		wav.getParentFile().mkdirs();
		byte[] loud = new byte[32000]; // one second of a loud square wave, 16-bit samples
		for (int i = 0; i < loud.length; i += 2) {
			// Only the high byte of each little-endian sample is set, to 0x40 or 0xC0 (+16384 or
			// −16384). It flips every 20 bytes, that is every 10 samples, so a full cycle is 20
			// samples, and 32000 bytes hold 16000 samples.
			loud[i + 1] = (byte) ((i / 20) % 2 == 0 ? 0x40 : 0xC0);
		}
		Files.write(wav.toPath(), loud);
		// The scorer test screen is built from a second package of the app.
		Activity scorer = Robolectric.buildActivity(com.jalrodex.xiaomajni.MainActivity.class).setup().get();
		String point = ((TextView) scorer.findViewById(R.style.Base_Widget_AppCompat_DrawerArrowToggle)).getText().toString();
		// The shown text must begin with a score of 100 and end with the two listed entries.
		assertTrue(point, point.startsWith("100 ") && point.endsWith("枚举=a1_1_1 a1_1_2"));
	}
}

/*
 * Robolectric tests that drive the spoken-practice screens against StubServer. The home screen's
 * first row opens the Part 1 question list, and a row there opens that question's detail page.
 * From the detail page a take is recorded, previewed and uploaded, a saved answer is played back,
 * and the ideas, high-marks and correction screens are opened. Session creates the signed-in user
 * and any server records before a screen is built, because each screen reads the server as it
 * loads. The shared MKRecorder player, reached by reflection through player and playing, is how
 * the tests check which file is being played.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.home.StudyActivity;
import com.jalrodex.ieltstone.ui.study.spoken.CorrectDetailActivity;
import com.jalrodex.ieltstone.ui.study.spoken.ForecastActivity;
import com.jalrodex.ieltstone.ui.study.spoken.PartOneActivity;
import com.jalrodex.ieltstone.ui.study.spoken.SpokenFragment;
import com.jalrodex.ieltstone.ui.study.spoken.HigtMarksActivity;
import com.jalrodex.ieltstone.ui.study.spoken.ThinkingActivity;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.ieltstone.utils.CustomProgressDialog;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewJiJIngActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewJiJingDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Spoken practice: the question lists, recording and submitting an answer, playing it back, ideas, high marks and corrections. */
@RunWith(RobolectricTestRunner.class)
public class SpokenPracticeTest {

	/** The home screen's spoken row, then the Part 1 list once it has loaded. */
	static Activity openQuestions() throws Exception {
		// setup() runs create, start and resume, so the home list's rows are laid out and child 0
		// is the spoken row clicked next.
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		ListView rows = (ListView) home.findViewById(R.id.lv_new_home_page);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The click only queues a start request; Screens.next turns it into the running list
		// activity, waiting at most 5000 ms.
		Activity list = Screens.next(5000);
		assertEquals(NewJiJIngActivity.class, list.getClass());
		// The questions arrive from the server after the screen opens, so the test idles until a
		// known Part 1 question is on screen, for at most 10 s.
		assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("Do you work or are you a student?"), 10000));
		return list;
	}

	/** Opens a Part 1 question (signed in) on its answer page. */
	static Activity openQuestion(Activity list, String content) throws Exception {
		// The row is found by its text rather than by index, because the order comes from the
		// server; getPositionForView maps that child back to its adapter position for the click.
		View row = Screens.withText(list.getWindow().getDecorView(), content);
		ListView lv = (ListView) list.findViewById(R.id.lv_new_spoken_jijing);
		int at = lv.getPositionForView(row);
		lv.performItemClick(row, at, at);
		Activity detail = Screens.next(5000);
		assertEquals(NewJiJingDetailActivity.class, detail.getClass());
		return detail;
	}

	@Test
	public void signedInListShowsEachQuestionsCorrectionStatus() throws Exception {
		Session.signIn();
		// The audio bytes are put at the storage URL first and the answer is then saved for
		// p1-0002, so the list has one answered, uncorrected question to mark.
		Session.send("PUT", "http://storage.example/spoken/p1-0002.mp3", new byte[] { 1, 2, 3 });
		Session.post("practice/audio/save",
				"{\"uuid\":\"p1-0002\",\"length\":30,\"audioUrl\":\"http://audio.example/spoken/p1-0002.mp3\",\"questionNum\":2}");
		Activity list = openQuestions();
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("待批改"));
		// The column request must have gone out over https, as StubServer.scheme reports for that
		// path.
		assertEquals("https", StubServer.scheme("question/getColumn1ByUserId"));
		// Prints the screen and saves its picture under the name spoken-list.
		Screens.show(list, "spoken-list");
	}

	@Test
	public void expiredSignInClosesTheListsLoadingDialog() throws Exception {
		Session.signIn();
		// The token is replaced after signIn, so the stored account stays but the list's request
		// is refused.
		UserDataInfo.token = "not-a-token"; // the server no longer knows the token
		Robolectric.buildActivity(NewJiJIngActivity.class).setup().get();
		assertTrue(Screens.idleUntil(() -> "信息失效请重新登录！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The toast alone does not show that the loading dialog went away; this checks it is not
		// left open on the error path.
		assertFalse(CustomProgressDialog.isShow());
	}

	@Test
	public void guestOpeningAQuestionIsSentToSignIn() throws Exception {
		UserDataInfoDao.getInstance().deleteAll(); // a guest: no account stored
		// Both the stored account and the in-memory session are cleared, so neither can count as
		// signed in.
		Session.signOut();
		Activity list = Robolectric.buildActivity(NewJiJIngActivity.class).setup().get();
		assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("Do you work or are you a student?"), 10000));
		ListView lv = (ListView) list.findViewById(R.id.lv_new_spoken_jijing);
		// A guest can still load the list; opening a question is what is gated.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The first start requested is expected to be the login screen rather than the question's
		// detail page.
		assertEquals(LoginSelfActivity.class.getName(), Screens.startedNames().get(0));
	}

	@Test
	public void answerIsRecordedSubmittedAndShownAsMine() throws Exception {
		Session.signIn();
		// The question about reading books is p1-0003 on the server, the uuid read back after the
		// upload below.
		Activity detail = openQuestion(openQuestions(), "How often do you read books?");
		// One second of idle lets the detail page finish loading before it is printed.
		Screens.idle(1000);
		Screens.show(detail, "spoken-detail");
		// Records a 3000 ms take on the detail page's own record view.
		recordTake(detail, detail.getWindow().getDecorView(), 3000);
		// After a take, the right-hand button opens a preview dialog; its upload button sends the
		// take to the server.
		detail.findViewById(R.id.record_right_img).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.pop_upload_tv).performClick();
		// The own-record panel only appears once both the upload and the save have finished, which
		// can take longer than a list load, hence the 15 s wait.
		assertTrue(Screens.idleUntil(() -> detail.findViewById(R.id.spoken_my_record_rl).isShown(), 15000));
		Screens.show(detail, "spoken-mine");
		JSONObject mine = JSON.parseObject(Session.get("practice/audio/uuid?uuid=p1-0003")).getJSONObject("content");
		// the take is stored under the name the server gives back, as an .mp3
		assertTrue(mine.getString("audioUrl"), mine.getString("audioUrl").endsWith(".mp3"));
		assertTrue(mine.getIntValue("length") > 0);
		// Downloads the stored file and uses GateExamTest.holdsSound to check that the
		// microphone's sound reached the server.
		assertTrue(GateExamTest.holdsSound(new java.net.URL(mine.getString("audioUrl")).openStream().readAllBytes()));
		// Once an answer exists, tapping submit again only shows the toast checked below.
		detail.findViewById(R.id.record_right_img).performClick();
		assertEquals("您已做过此题", ShadowToast.getTextOfLatestToast());
	}

	/** Records a take on the page's record view for ms, the microphone and its period callbacks playing sound. */
	static void recordTake(Activity a, View page, int ms) throws Exception {
		// Each pager page has its own view with this id, so the caller passes the page to search
		// in.
		View record = page.findViewById(R.id.recordview);
		// The microphone is fed before the first click starts recording.
		GateExamTest.microphone(8000);
		record.performClick();
		// The period callbacks are driven on the fragment that owns this record view, which pageOf
		// finds.
		GateExamTest.periods(pageOf(a, record), 10);
		Screens.idle(ms);
		// The second click stops recording; the half-second idle lets the stop finish before the
		// caller uses the take.
		record.performClick();
		Screens.idle(500);
	}

	/** The spoken page (its fragment) that shows the view. */
	static SpokenFragment pageOf(Activity a, View v) {
		// Sibling pages share view ids, so a fragment matches only if findViewById on its own view
		// returns this very view object.
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f instanceof SpokenFragment && f.getView() != null && f.getView().findViewById(v.getId()) == v) {
				return (SpokenFragment) f;
			}
		}
		// Reached when no attached SpokenFragment holds the view, for example a page the pager has
		// not created.
		throw new AssertionError("no page shows " + v);
	}

	/** Saves an answer to a question for the signed-in user, as the upload and save would; returns the server's record. */
	static JSONObject saveAnswer(String uuid, byte[] audio) throws Exception {
		// The bytes go to the storage URL first, and the save then uses a fixed length of 30 and
		// questionNum 1 whatever uuid is given; both URLs end in the uuid plus .mp3.
		Session.send("PUT", "http://storage.example/spoken/" + uuid + ".mp3", audio);
		// The returned content object carries the record's id, which StubServer.correct takes
		// later.
		return JSON.parseObject(Session.post("practice/audio/save", "{\"uuid\":\"" + uuid
				+ "\",\"length\":30,\"audioUrl\":\"http://audio.example/spoken/" + uuid + ".mp3\",\"questionNum\":1}")).getJSONObject("content");
	}

	/** The shared player the app plays through. */
	static ShadowMediaPlayer player() throws Exception {
		// mPlayer is private in MKRecorder, so it is read from the singleton by reflection, and
		// its shadow gives the state and data source.
		Field f = MKRecorder.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		return Shadows.shadowOf((MediaPlayer) f.get(MKRecorder.getInstance()));
	}

	/** Waits until the shared player plays a file, and returns it. */
	static File playing() throws Exception {
		// The player must reach STARTED before the data source is read, so the file returned is
		// the one playing and not just one that was set.
		assertTrue(Screens.idleUntil(() -> player().getState() == ShadowMediaPlayer.State.STARTED, 10000));
		// DataSource keeps its path in a private field, read here by reflection; the cast assumes
		// the source was set from a path string.
		Field f = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
		f.setAccessible(true);
		return new File((String) f.get(player().getDataSource()));
	}

	@Test
	public void ownAnswerDownloadsAndPlaysBack() throws Exception {
		Session.signIn();
		// The bytes begin like an ID3 header so they pass as an mp3, and the downloaded copy is
		// compared with them byte for byte.
		byte[] audio = { 'I', 'D', '3', 7, 7, 7 };
		// p1-0001 is the question about work or study opened below.
		saveAnswer("p1-0001", audio);
		Activity detail = openQuestion(openQuestions(), "Do you work or are you a student?");
		assertTrue(Screens.idleUntil(() -> detail.findViewById(R.id.spoken_my_record_rl).isShown(), 10000));
		// Tapping play downloads the answer and starts the shared player; playing() returns the
		// local copy.
		detail.findViewById(R.id.spoken_my_play_rl).performClick();
		assertArrayEquals(audio, Files.readAllBytes(playing().toPath()));
		View wave = detail.findViewById(R.id.spoken_net_play_img);
		// While the answer plays, the wave image's background is an AnimationDrawable.
		assertTrue(wave.getBackground() instanceof AnimationDrawable);
		// the player's prepared event arrives after prepare(), as on a device, so the end of play resets the panel
		Screens.idle(3000);
		// TestBaseApplication gives every source a 2000 ms duration, so 3000 ms of idle carries
		// the player past its end.
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player().getState());
		assertFalse(wave.getBackground() instanceof AnimationDrawable);
	}

	@Test
	public void ideasShowWithTheSampleAnswer() throws Exception {
		Session.signIn();
		Activity detail = openQuestion(openQuestions(), "Do you work or are you a student?");
		// The tip is part of the question's detail data, so its appearance shows that the data has
		// arrived.
		assertTrue(Screens.idleUntil(() -> Screens.texts(detail).contains("先直接回答身份，再补充专业或工作内容，最后说一句感受。"), 10000));
		detail.findViewById(R.id.textView_think_more).performClick();
		Activity ideas = Screens.next(5000);
		assertEquals(ThinkingActivity.class, ideas.getClass());
		assertTrue(Screens.texts(ideas).contains("I'm a second-year student majoring in economics."));
		ideas.findViewById(R.id.img_think_sample).performClick();
		// The sample answer plays from a local file, xiaohorse/1.wav.
		assertTrue(playing().getPath().endsWith("xiaohorse/1.wav"));
	}

	@Test
	public void highMarksPageRefreshAndPlay() throws Exception {
		Session.signIn();
		Activity detail = openQuestion(openQuestions(), "What do you like most about your hometown?");
		// The detail page's pager holds a high-marks list of its own, checked before the full
		// high-marks screen is opened.
		ListView tab = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.jijing_detail_pager)).findViewById(R.id.lv_higtmark);
		// One page is 10 rows plus 2, the pull header and the load-more footer.
		assertTrue(Screens.idleUntil(() -> tab.getAdapter() != null && tab.getAdapter().getCount() == 10 + 2, 10000));
		detail.findViewById(R.id.high_score_img).performClick();
		Activity high = Screens.next(5000);
		assertEquals(HigtMarksActivity.class, high.getClass());
		ListView list = (ListView) high.findViewById(R.id.lv_higtmark);
		// rows plus the pull header and the load-more footer
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2, 10000));
		// 13900009101 is one of the rows on the first page.
		assertTrue(Screens.texts(high).contains("13900009101"));
		// Selecting the last item (the footer) and reporting SCROLL_STATE_IDLE loads the next
		// page; the shadow exposes the scroll listener so it can be called directly.
		list.setSelection(list.getAdapter().getCount() - 1);
		Screens.idle(200);
		Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page adds one row: 11 + 2.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 11 + 2, 10000));
		// pull down past the header and let go: page 1 again
		list.setSelection(0);
		Screens.idle(200);
		// All touch events share down time t; the moves step y from 50 to 450 in steps of 50, each
		// y ms after t.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 450; y += 50) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertTrue(Screens.texts(high).contains("松开刷新"));
		// Letting go reloads page 1, so the count falls back from 13 to 12.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 450, 0));
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 10 + 2, 10000));
		Screens.idle(500);
		// withText may return a view nested inside the row, so parents are climbed until the
		// list's direct child, the row holding the play button.
		View row = Screens.withText(list, "13900009101");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.spoken_net_play_rl).performClick();
		String name = playing().getName();
		// The played file is expected to end with the last four digits of the row's number:
		// 13900009101 gives _9101.mp3.
		assertTrue(name, name.endsWith("_9101.mp3"));
	}

	@Test
	public void correctedAnswerShowsItsCorrection() throws Exception {
		Session.signIn();
		// The save returns the record id that StubServer.correct needs below.
		JSONObject saved = saveAnswer("p1-0001", new byte[] { 1, 2, 3 });
		Activity detail = openQuestion(openQuestions(), "Do you work or are you a student?");
		assertTrue(Screens.idleUntil(() -> detail.findViewById(R.id.spoken_my_record_rl).isShown(), 10000));
		detail.findViewById(R.id.spoken_my_record_rl).performClick();
		// Before any correction, tapping one's own record only shows a toast and opens nothing.
		assertEquals("该录音还未批改哦", ShadowToast.getTextOfLatestToast());

		// The answer gets a score of 6.5 and a comment; the question is opened again because the
		// first detail page loaded the uncorrected state.
		StubServer.correct(saved.getIntValue("id"), 6.5f, "发音清楚，可以多用连接词。");
		Activity again = openQuestion(openQuestions(), "Do you work or are you a student?");
		View mine = again.findViewById(R.id.spoken_my_record_rl);
		assertTrue(Screens.idleUntil(() -> mine.isShown(), 10000));
		assertTrue(Screens.texts(again).contains("6.5"));
		mine.performClick();
		Activity correction = Screens.next(5000);
		assertEquals(CorrectDetailActivity.class, correction.getClass());
		assertTrue(Screens.texts(correction).contains("发音清楚，可以多用连接词。"));
		// Each of the five rating bars, the overall one and the four parts, must be filled from
		// the correction, so above zero.
		for (int id : new int[] { R.id.rb_totall, R.id.spoken_correct_content_ratingb, R.id.spoken_correct_gramer_ratingb,
				R.id.spoken_correct_coherence_ratingb, R.id.spoken_correct_vocabulary_ratingb }) {
			assertTrue(((android.widget.RatingBar) correction.findViewById(id)).getRating() > 0);
		}
		Screens.show(correction, "spoken-correction");
	}

	@Test
	public void olderScreensShowTheQuestionsAndSwitchParts() throws Exception {
		// No signIn here: the forecast and Part 1 screens are expected to load their questions
		// without an account.
		Activity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
		study.findViewById(R.id.study_jijing).performClick();
		Activity forecast = Screens.next(10000);
		assertEquals(ForecastActivity.class, forecast.getClass());
		assertTrue(Screens.idleUntil(() -> Screens.texts(forecast).contains("Do you work or are you a student?"), 10000));
		// The right button opens a popup list of parts; item 1 is the second part, whose question
		// about a place then loads.
		forecast.findViewById(R.id.btn_Right).performClick();
		ListView parts = (ListView) Shadows.shadowOf(study.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		parts.performItemClick(parts.getChildAt(1), 1, 1);
		assertTrue(Screens.idleUntil(() -> Screens.texts(forecast).contains("Describe a place you visited that left a deep impression on you."), 10000));

		study.findViewById(R.id.study_part1).performClick();
		Activity part1 = Screens.next(10000);
		assertEquals(PartOneActivity.class, part1.getClass());
		// 1/3 is the pager's page label, shown once the questions have loaded.
		assertTrue(Screens.idleUntil(() -> Screens.texts(part1).contains("1/3"), 10000));
		// a take played back on one page stops when the user turns to the next
		View page = ((ViewPager) part1.findViewById(R.id.spoken_viewpager)).getChildAt(0);
		recordTake(part1, page, 1000);
		// The left button plays back the take just recorded through the shared player.
		page.findViewById(R.id.record_left_img).performClick();
		File take = playing();
		assertTrue(take.getName().endsWith(".mp3") && GateExamTest.holdsSound(Files.readAllBytes(take.toPath())));
		((ViewPager) part1.findViewById(R.id.spoken_viewpager)).setCurrentItem(1);
		// The 2000 ms take is still playing when the page turns, so STOPPED can only come from the
		// page change.
		assertTrue(Screens.idleUntil(() -> player().getState() == ShadowMediaPlayer.State.STOPPED, 5000));
	}
}

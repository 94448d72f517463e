package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.example.recordview.utils.AudioRecorderManager;
import com.jalrodex.ieltstone.data.database.GateDao;
import com.jalrodex.ieltstone.data.database.SentenceExamDao;
import com.jalrodex.ieltstone.data.database.WordExamDao;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.ui.course.CateExamActivity;
import com.jalrodex.ieltstone.ui.course.article.TestArticleExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.CihuiPicExamFor21Fragment;
import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gate exams of each type played to their result, the result submitted and the next gate unlocked on the map. */
@RunWith(RobolectricTestRunner.class)
public class GateExamTest {

	@After
	public void signOut() {
		Session.signOut();
		forgetLocalProgress();
	}

	/** The app's database outlives a test in this JVM (its DAOs keep their helper): the gates played here go back to unplayed. */
	static void forgetLocalProgress() {
		WordExamDao.getInstance().deleteAll();
		SentenceExamDao.getInstanse().deleteAll();
		for (int course : new int[] { 1, 22, 43, 64, 65 }) {
			for (GateInfo g : GateDao.getInstanse().getAllGate(course)) {
				g.setScore(0);
				GateDao.getInstanse().update(g);
			}
		}
	}

	/** The gate map of a course, opened from its row of the listening list. */
	static Activity gateMap(int row) throws Exception {
		ListView courses = (ListView) ListeningCatalogueTest.openListening().findViewById(R.id.lv_fragment_day21);
		courses.performItemClick(courses.getChildAt(row), row, row);
		return Screens.next(10000);
	}

	/** Taps the map's first open "闯 关" and returns the exam once its questions show. */
	static Activity challenge(Activity map) throws Exception {
		Screens.withText(map.getWindow().getDecorView(), "闯 关").performClick();
		Activity exam = Screens.next(20000);
		assertEquals(CateExamActivity.class, exam.getClass());
		assertTrue(Screens.idleUntil(() -> exam.findViewById(R.id.lv_choice) != null, 10000));
		Screens.idle(500);
		return exam;
	}

	/** Answers each question (the right meaning, or a wrong one where asked; any where the right one is null), turning on by a swipe over {@code surface}. */
	static void answer(Activity exam, List<String> right, int wrongAt, int surface) {
		for (int q = 0; q < right.size(); q++) {
			View progress = exam.findViewById(R.id.text_progress) != null ? exam.findViewById(R.id.text_progress) : exam.findViewById(R.id.text_21_progress);
			assertEquals((q + 1) + "/" + right.size(), ((TextView) progress).getText().toString());
			AdapterView<?> grid = (AdapterView<?>) exam.findViewById(R.id.lv_choice);
			int pos = -1;
			for (int i = 0; i < grid.getChildCount(); i++) {
				boolean isRight = right.get(q) == null || Screens.withText(grid.getChildAt(i), right.get(q)) != null;
				if (isRight != (q == wrongAt) && pos < 0) {
					pos = i;
				}
			}
			grid.performItemClick(grid.getChildAt(pos), pos, pos);
			Screens.idle(300);
			swipeLeft(exam.findViewById(surface));
			Screens.idle(1200);
		}
	}

	/** A finger drawn leftwards across the view, as a user turns to the next question. */
	static void swipeLeft(View v) {
		swipeLeft(v, 400, 50);
	}

	/** A finger drawn leftwards from (x, y) of the view to a quarter of x. */
	static void swipeLeft(View v, float x, float y) {
		swipe(v, x, y, x / 4);
	}

	/** A finger drawn across the view from (x, y) to (to, y); rightwards where to is beyond x. */
	static void swipe(View v, float x, float y, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + (to - x) / 4, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + (to - x) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** A leftward swipe from the middle of the sentence on the page the pager shows. */
	static void swipeOverSentence(JazzyViewPager pager) {
		pager.computeScroll(); // a device's next frame settles the last turn (the host draws none)
		View sentence = pager.findViewFromObject(pager.getCurrentItem()).findViewById(R.id.tv_article21_english);
		int[] p = new int[2], at = new int[2];
		pager.getLocationInWindow(p);
		sentence.getLocationInWindow(at);
		swipeLeft(pager, at[0] - p[0] + sentence.getWidth() / 2f, at[1] - p[1] + sentence.getHeight() / 2f);
	}

	/** The score the server holds for the signed-in user's gate; 0 when none. */
	static int serverScore(GateInfo gate) throws Exception {
		JSONArray scores = JSON.parseObject(Session.get("class/getScoresByCourseId?courseId=" + gate.getCourseId())).getJSONArray("scores");
		for (int i = 0; i < scores.size(); i++) {
			if (scores.getJSONObject(i).getIntValue("gateId") == gate.getGateId()) {
				return scores.getJSONObject(i).getIntValue("score");
			}
		}
		return 0;
	}

	static List<String> meanings(List<WordRecordInfo> words) {
		List<String> out = new ArrayList<String>();
		for (WordRecordInfo w : words) {
			out.add(w.getWordCn());
		}
		return out;
	}

	@Test
	public void wordGateCountsAnswersAndPassesOnRepeat() throws Exception {
		Session.signIn();
		Activity exam = challenge(gateMap(1));
		GateInfo gate = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(0);
		List<String> right = meanings(WordExamDao.getInstance().getAllWordList(gate.getGateId(), 1, gate.getCourseId()));

		answer(exam, right, 0, R.id.lv_choice); // one of four wrong: 75, a fail
		List<String> texts = Screens.texts(exam);
		assertTrue(texts.toString(), texts.contains("本次闯关共4题，3道题选择正确，正确率75%(80%过关，90%优秀)"));
		assertTrue(texts.toString(), texts.contains("未通过"));
		assertEquals(null, Screens.withText(exam.getWindow().getDecorView(), "继续闯关"));
		assertEquals(0, serverScore(gate));

		Screens.withText(exam.getWindow().getDecorView(), "重新闯关").performClick();
		assertTrue(Screens.idleUntil(() -> exam.findViewById(R.id.lv_choice) != null, 10000));
		Screens.idle(500);
		answer(exam, right, -1, R.id.lv_choice);
		texts = Screens.texts(exam);
		assertTrue(texts.toString(), texts.contains("100") && texts.contains("高分通过"));
		assertTrue(Screens.idleUntil(() -> serverScore(gate) == 100, 5000));

		// back on the map the sentence gate is open, the chapter one still locked
		exam.finish();
		texts = Screens.texts(gateMap(1));
		assertEquals(texts.toString(), 1, texts.stream().filter("已锁定"::equals).count());
		assertTrue(texts.toString(), texts.contains("重新闯关") && texts.contains("闯 关"));
	}

	@Test
	public void wordGateShowsItsQuestionAgainWhenRecreated() throws Exception {
		Session.signIn();
		Screens.withText(gateMap(1).getWindow().getDecorView(), "闯 关").performClick();
		assertTrue(Screens.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
		List<Intent> started = Screens.started();
		ActivityController<CateExamActivity> exam = Robolectric.buildActivity(CateExamActivity.class, started.get(started.size() - 1)).setup();
		assertTrue(Screens.idleUntil(() -> exam.get().findViewById(R.id.lv_choice) != null, 10000));
		Screens.idle(500);
		GateInfo gate = exam.get().getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(0);
		String meaning = WordExamDao.getInstance().getAllWordList(gate.getGateId(), 1, gate.getCourseId()).get(0).getWordCn();

		exam.recreate(); // as on turning the device
		Screens.idle(500);
		List<String> texts = Screens.texts(exam.get());
		assertTrue(texts.toString(), texts.contains(meaning) && texts.contains("1/4"));
		assertEquals(4, ((AdapterView<?>) exam.get().findViewById(R.id.lv_choice)).getCount());
	}

	@Test
	public void sentenceGatePassesAndGoesOnToTheChapter() throws Exception {
		Session.signIn();
		Session.post("class/submitScores", "{\"scores\":[{\"score\":85,\"gateId\":2201,\"courseId\":22}],\"model\":3,\"classId\":1}");
		Activity exam = challenge(gateMap(3));
		GateInfo gate = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(1);
		assertEquals(2, gate.getType());
		List<String> right = new ArrayList<String>();
		for (SentenceRecordInfo s : SentenceExamDao.getInstanse().getAllSentenceList(gate.getGateId())) {
			right.add(s.getSentenceCn());
		}
		answer(exam, right, -1, R.id.mike_scroll_view);
		assertTrue(Screens.texts(exam).contains("100"));
		assertTrue(Screens.idleUntil(() -> serverScore(gate) == 100, 5000));

		Screens.withText(exam.getWindow().getDecorView(), "继续闯关").performClick();
		assertTrue(Screens.idleUntil(() -> exam.getFragmentManager().findFragmentById(R.id.fragment_container)
				instanceof TestArticleExamFor21Fragment, 10000));
	}

	@Test
	public void sentenceGateTurnsOnOnlyFromAnAnsweredQuestion() throws Exception {
		Session.signIn();
		Session.post("class/submitScores", "{\"scores\":[{\"score\":85,\"gateId\":2201,\"courseId\":22}],\"model\":3,\"classId\":1}");
		Activity exam = challenge(gateMap(3));
		TextView progress = (TextView) exam.findViewById(R.id.text_progress);
		AdapterView<?> grid = (AdapterView<?>) exam.findViewById(R.id.lv_choice);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Screens.idle(300);
		swipeLeft(exam.findViewById(R.id.mike_scroll_view));
		assertTrue(Screens.idleUntil(() -> progress.getText().toString().startsWith("2/"), 5000));
		for (int tap = 0; tap < 2; tap++) {
			exam.findViewById(R.id.layout_nextbtn).performClick();
			Screens.idle(1200);
		}
		assertTrue(progress.getText().toString().startsWith("2/"));
		swipe(exam.findViewById(R.id.mike_scroll_view), 100, 50, 400); // rightwards, back to the answered one
		Screens.idle(1200);
		assertTrue(progress.getText().toString().startsWith("1/"));
	}

	/** The gate map of a vocabulary course, opened from the home screen's vocabulary grid. */
	static Activity vocabularyMap(int cell) throws Exception {
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		ListView rows = (ListView) home.findViewById(R.id.lv_new_home_page);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		AdapterView<?> grid = (AdapterView<?>) Screens.next(10000).findViewById(R.id.gv_new_vocabulary);
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		return Screens.next(10000);
	}

	@Test
	public void pictureGatePlaysToItsResult() throws Exception {
		Session.signIn();
		Activity exam = challenge(vocabularyMap(0));
		assertTrue(exam.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CihuiPicExamFor21Fragment);
		GateInfo gate = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(0);
		List<WordRecordInfo> words = WordExamDao.getInstance().getAllWordList(gate.getGateId(), 1, gate.getCourseId());
		// the word shows, its four pictures come from the unpacked gate
		assertTrue(Screens.texts(exam).contains(words.get(0).getWord()));
		answer(exam, new ArrayList<String>(java.util.Collections.nCopies(words.size(), (String) null)), -1, R.id.lv_choice);
		List<String> texts = Screens.texts(exam);
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("本次闯关共4题，")));
	}

	@Test
	public void translationGatesPassAndFail() throws Exception {
		Session.signIn();
		Session.post("class/submitScores", "{\"scores\":[{\"score\":90,\"gateId\":6501,\"courseId\":65}],\"model\":3,\"classId\":4}");
		Activity exam = challenge(vocabularyMap(1));
		GateInfo gate5 = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(1);
		assertEquals(5, gate5.getType());
		List<WordRecordInfo> words = WordExamDao.getInstance().getAllWordList(gate5.getGateId(), 1, gate5.getCourseId());
		List<String> english = new ArrayList<String>();
		for (WordRecordInfo w : words) {
			english.add(w.getWord());
		}
		assertTrue(Screens.texts(exam).contains(words.get(0).getWordCn()));
		answer(exam, english, -1, R.id.lv_choice);
		assertTrue(Screens.texts(exam).contains("100"));
		assertTrue(Screens.idleUntil(() -> serverScore(gate5) == 100, 5000));

		Screens.withText(exam.getWindow().getDecorView(), "继续闯关").performClick();
		assertTrue(Screens.idleUntil(() -> exam.findViewById(R.id.lv_choice) != null, 10000));
		Screens.idle(500);
		GateInfo gate6 = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(2);
		List<String> chinese = meanings(WordExamDao.getInstance().getAllWordList(gate6.getGateId(), 1, gate6.getCourseId()));
		answer(exam, chinese, 2, R.id.lv_choice);
		List<String> texts = Screens.texts(exam);
		assertTrue(texts.toString(), texts.contains("75") && texts.contains("未通过"));
		assertEquals(0, serverScore(gate6));
	}

	/** The microphone: a steady tone of the given amplitude (0 is silence). */
	static void microphone(int amplitude) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					buffer[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
				}
				return size;
			}
		});
	}

	/** Whether a recording holds sound past its 44-byte header (silence is all zero). */
	static boolean holdsSound(byte[] wav) {
		for (int i = 44; i < wav.length; i++) {
			if (wav[i] != 0) {
				return true;
			}
		}
		return false;
	}

	/** The audio driver telling the page's recorder, period by period, that new samples are in (as a device does while recording). */
	static void periods(Object fragment, int n) throws Exception {
		Object o = fragment;
		for (String name : new String[] { "strategyforRecord", "recordorPlayEngine", "audioRecorderManager" }) {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			o = f.get(o);
		}
		AudioRecord record = ((AudioRecorderManager) o).mAudioRecord;
		for (int i = 0; i < 1000 && record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING; i++) {
			Thread.sleep(2); // its recording thread starts it
		}
		Field f = o.getClass().getDeclaredField("updateListener");
		f.setAccessible(true);
		for (int i = 0; i < n; i++) {
			((AudioRecord.OnRecordPositionUpdateListener) f.get(o)).onPeriodicNotification(record);
		}
	}

	/** Reads each page aloud (silently where asked), turning on by a swipe over its sentence once the page is scored. */
	static void readAloud(Activity exam, int silentPage) throws Exception {
		assertTrue(Screens.idleUntil(() -> exam.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof TestArticleExamFor21Fragment, 10000));
		Screens.idle(1000);
		Object article = exam.getFragmentManager().findFragmentById(R.id.fragment_container);
		TextView progress = (TextView) exam.findViewById(R.id.text_progress);
		int pages = Integer.parseInt(progress.getText().toString().split("/")[1]);
		for (int page = 0; page < pages; page++) {
			microphone(page == silentPage ? 0 : 8000);
			exam.findViewById(R.id.tv_article21_record_rl).performClick();
			periods(article, 10);
			Screens.idle(500);
			long before = Screens.texts(exam).stream().filter("100分"::equals).count();
			exam.findViewById(R.id.tv_article21_record_rl).performClick();
			assertTrue(Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000)); // scored
			Screens.idle(300);
			assertEquals(page == silentPage ? before : before + 1, Screens.texts(exam).stream().filter("100分"::equals).count());
			String now = progress.getText().toString();
			swipeOverSentence((JazzyViewPager) exam.findViewById(R.id.jazzy_article21_pager));
			Screens.idle(1000);
			assertTrue(now, page == pages - 1 ? !progress.isShown() : !progress.getText().toString().equals(now)); // the last page's ends the gate
		}
	}

	@Test
	public void chapterGateCountsPagesReadAtSeventyOrMore() throws Exception {
		Session.signIn();
		Session.post("class/submitScores", "{\"scores\":[{\"score\":85,\"gateId\":4301,\"courseId\":43},{\"score\":85,\"gateId\":4302,\"courseId\":43}],\"model\":3,\"classId\":3}");
		Activity map = gateMap(5);
		Screens.withText(map.getWindow().getDecorView(), "闯 关").performClick();
		Activity exam = Screens.next(20000);
		GateInfo gate = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(2);
		assertEquals(3, gate.getType());

		readAloud(exam, 0); // the silent page scores 0 and does not count: 3 of 4
		List<String> texts = Screens.texts(exam);
		assertTrue(texts.toString(), texts.contains("本次闯关共4题，3道题选择正确，正确率75%(80%过关，90%优秀)"));
		assertEquals(0, serverScore(gate));

		Screens.withText(exam.getWindow().getDecorView(), exam.getString(R.string.practice_repeat_article)).performClick();
		readAloud(exam, -1);
		assertTrue(Screens.texts(exam).contains("100"));
		assertTrue(Screens.idleUntil(() -> serverScore(gate) == 100, 5000));
	}
}

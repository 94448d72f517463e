/*
 * Drives the word-study screens under Robolectric: a signed-in session goes from the IELTS
 * listening catalogue into the word hub, then on to loop listening, the group picker, the quiz,
 * its result and the new-word book. Before each test, static screen state is reset and the local
 * word tables are cleared so the test starts from a fresh install; after it, the session signs
 * out. The helpers build on each other: openHub signs in and waits for the hub, openLoopListening
 * and the quiz tests start from it, and collect and page act on the listening screen it leads to.
 * Results are checked against the views, the DAOs and the server through Session.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.NewWordDao;
import com.jalrodex.ieltstone.data.database.QuestionGroupDao;
import com.jalrodex.ieltstone.data.database.QuestionTitleDao;
import com.jalrodex.ieltstone.data.database.QuestionWordDao;
import com.jalrodex.ieltstone.data.database.UserWordRankDao;
import com.jalrodex.ieltstone.entiy.TpoWord;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.study.GridViewActivity;
import com.jalrodex.ieltstone.ui.study.word.HomeActivity;
import com.jalrodex.ieltstone.ui.study.word.LoopListenActivity;
import com.jalrodex.ieltstone.ui.study.word.WordPracticeActivity;
import com.jalrodex.ieltstone.ui.study.word.WordResultActivity;
import com.jalrodex.ieltstone.ui.user.NewWordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Word study: the hub, the group picker, loop listening, the quiz, its result and the new-word book. */
@RunWith(RobolectricTestRunner.class)
public class WordStudyTest {

	/** A new install: the word screens keep the current group and the listening mode for the process, and the plans, words, ranks and new words on the device. */
	@Before
	public void newInstall() {
		// These fields are static, so without this reset a group or manual mode set by an earlier
		// test in the same JVM would carry over.
		HomeActivity.gp_CurrentGroupId = 0;
		LoopListenActivity.isManual = false;
		// The tables are emptied so the counts checked later (3 titles, 2 groups, 4 words) come
		// only from what the hub loads in this test.
		QuestionTitleDao.getInstance().deleteAll();
		QuestionGroupDao.getInstance().deleteAll();
		QuestionWordDao.getInstance().deleteAll();
		UserWordRankDao.getInstance().deleteAll();
		NewWordDao.getInstance().deleteAll();
	}

	@After
	public void signOut() {
		// Session is static as well, so each test begins signed out and signs in itself.
		Session.signOut();
	}

	/** Signed in: home → listening practice → IELTS tab → 单词. */
	static Activity openHub() throws Exception {
		// Signing in must come first because the catalogue is opened as a signed-in user.
		Session.signIn();
		Activity hub = ListeningCatalogueTest.openIelts("单词");
		assertEquals(HomeActivity.class, hub.getClass());
		// Polls for up to 10 s until "Unit 1" appears; if it never does, the texts on screen
		// become the failure message.
		assertTrue(Screens.texts(hub).toString(), Screens.idleUntil(() -> Screens.texts(hub).contains("Unit 1"), 10000));
		return hub;
	}

	@Test
	public void hubLoadsTheGroupAndItsAudio() throws Exception {
		Activity hub = openHub();
		// Expected data: 3 titles, 2 groups under "1", and later 4 words in group "1".
		assertEquals(3, QuestionTitleDao.getInstance().findTitleList().size());
		assertEquals(2, QuestionGroupDao.getInstance().findGroupList("1").size());
		Screens.withText(hub.getWindow().getDecorView(), "循环听").performClick();
		Activity listen = Screens.next(20000);
		assertEquals(LoopListenActivity.class, listen.getClass());
		assertEquals(4, QuestionWordDao.getInstance().findWordList("1").size());
		// Every word needs both audio files on disk once loop listening is open; the path is the
		// failure message if one is missing.
		for (TpoWord w : ((LoopListenActivity) listen).listWord) {
			assertTrue(w.getNativeEnAudio(), new File(w.getNativeEnAudio()).isFile());
			assertTrue(w.getNativeChAudio(), new File(w.getNativeChAudio()).isFile());
		}
	}

	static LoopListenActivity openLoopListening() throws Exception {
		Activity hub = openHub();
		Screens.withText(hub.getWindow().getDecorView(), "循环听").performClick();
		// Waits up to 20 s for the listening activity to start.
		return (LoopListenActivity) Screens.next(20000);
	}

	/** Switches loop listening to manual mode and taps the collect mark of the page shown; returns its word. */
	static String collect(LoopListenActivity listen) {
		// btn_Right opens a popup, and tv_Manual is reached through the latest popup window, so
		// these two clicks must come in this order and before the collect tap.
		listen.findViewById(R.id.btn_Right).performClick();
		Shadows.shadowOf(listen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_Manual).performClick();
		page(listen).findViewById(R.id.iv_collect).performClick();
		return ((TextView) page(listen).findViewById(R.id.tv_english)).getText().toString();
	}

	/** The page loop listening shows (each page sits in a container whose id is its position + 1). */
	static View page(LoopListenActivity listen) {
		ViewPager pager = (ViewPager) listen.findViewById(R.id.jazzy_pager);
		// Container ids are the pager position plus one; for example, current item 1 is found with
		// id 2.
		return pager.findViewById(pager.getCurrentItem() + 1);
	}

	@Test
	public void loopListeningPlaysEachWordInEnglishThenChinese() throws Exception {
		LoopListenActivity listen = openLoopListening();
		// totalPlayTime is a running static total, so the test measures the increase from here
		// rather than an absolute value.
		int before = MyMediaPlayer.totalPlayTime;
		ViewPager pager = (ViewPager) listen.findViewById(R.id.jazzy_pager);
		// The pager moving from item 0 to item 1 means the first word has finished playing.
		assertTrue(Screens.idleUntil(() -> pager.getCurrentItem() == 1, 20000));
		assertEquals(4 * 2000, MyMediaPlayer.totalPlayTime - before); // three times English, once Chinese, 2 s each

		String word = collect(listen);
		// After the automatic advance, the page shown is item 1, so the collected word must be
		// listWord.get(1).
		assertEquals(listen.listWord.get(1).getSpelling(), word);
		assertTrue(NewWordDao.getInstance().findWordList().contains(word));
		// A second tap on the same mark undoes the collect and removes the word from the new-word
		// book.
		page(listen).findViewById(R.id.iv_collect).performClick();
		assertFalse(NewWordDao.getInstance().findWordList().contains(word));
	}

	@Test
	public void groupPickerShowsRanksAndOpensAnOpenGroup() throws Exception {
		Activity hub = openHub();
		// On the hub, btn_Right leads to the group picker.
		hub.findViewById(R.id.btn_Right).performClick();
		Activity picker = Screens.next(5000);
		assertEquals(GridViewActivity.class, picker.getClass());
		assertTrue(Screens.texts(picker).containsAll(List.of("Unit 1", "Unit 2")));
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1); // a new user has not unlocked the second group
		// The locked group answers with an alert, and its message is read through the shadow.
		assertEquals("当前关卡未解锁", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The first group is open; a new user has no rank in it, so the dialog shows 未闯关 before
		// img_no moves on to the quiz.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertEquals("未闯关", ((TextView) choice.findViewById(R.id.tv_ranknum)).getText().toString());
		choice.findViewById(R.id.img_no).performClick();
		Activity practice = Screens.next(20000);
		assertEquals(WordPracticeActivity.class, practice.getClass());
		// The quiz receives the group's title as its "title" extra.
		assertEquals("Unit 1", practice.getIntent().getStringExtra("title"));
	}

	/** Answers the quiz on screen: the right explanation for every word but the one at {@code wrongAt}. */
	static Activity answer(WordPracticeActivity practice, int wrongAt) throws Exception {
		List<TpoWord> words = new ArrayList<TpoWord>(practice.listWord);
		ListView options = (ListView) practice.findViewById(R.id.lv_choice);
		for (int i = 0; i < words.size(); i++) {
			// The progress text is the answer number over the total; with 4 words it runs from
			// "1/4" to "4/4".
			String progress = (i + 1) + "/" + words.size();
			// Answering waits until the progress matches, the picture layer is hidden and all four
			// options are laid out, so the options on screen belong to word i.
			assertTrue(progress, Screens.idleUntil(() -> ((TextView) practice.findViewById(R.id.text_progress)).getText().toString().startsWith(progress)
					&& practice.findViewById(R.id.layout_pic).getVisibility() != View.VISIBLE && options.getChildCount() == 4, 10000));
			int pick = -1;
			for (int p = 0; p < 4; p++) {
				boolean right = ((TextView) options.getChildAt(p).findViewById(R.id.tv_answer)).getText().toString().equals(words.get(i).getExplanation());
				// Chooses an option whose correctness matches i != wrongAt: the right explanation
				// normally, and a wrong one at wrongAt; if several match, the last one wins.
				if (right == (i != wrongAt)) {
					pick = p;
				}
			}
			options.performItemClick(options.getChildAt(pick), pick, pick);
		}
		// After the last answer, the quiz opens the result screen, which this returns.
		return Screens.next(10000);
	}

	@Test
	public void quizCountsTheAnswersGiven() throws Exception {
		Activity hub = openHub();
		Screens.withText(hub.getWindow().getDecorView(), "闯关练习").performClick();
		WordPracticeActivity practice = (WordPracticeActivity) Screens.next(20000);
		// wrongAt 2 over 4 words gives 3 right and 1 wrong; this is checked in the result's extra
		// and in the quiz's own counters.
		Activity result = answer(practice, 2);
		assertEquals(WordResultActivity.class, result.getClass());
		assertEquals(3, result.getIntent().getIntExtra("rightNum", -1));
		assertEquals("3", ((TextView) practice.findViewById(R.id.tv_rightnum)).getText().toString());
		assertEquals("1", ((TextView) practice.findViewById(R.id.tv_wrongnum)).getText().toString());

		// The same intent starts a fresh run of the same group.
		WordPracticeActivity again = (WordPracticeActivity) Screens.start(practice.getIntent()); // left right after an answer
		ListView options = (ListView) again.findViewById(R.id.lv_choice);
		assertTrue(Screens.idleUntil(() -> options.getChildCount() == 4, 10000));
		options.performItemClick(options.getChildAt(0), 0, 0);
		// Back after one answer asks for confirmation; the button text 确 认 contains a space, and
		// after 1.5 s of idling the quiz must be finishing.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确 认").performClick();
		Screens.idle(1500);
		assertTrue(again.isFinishing());
	}

	@Test
	public void resultPostsTheScoreShowsTheRankAndUnlocksTheNextGroup() throws Exception {
		// A first user posts a score of 100 for plan 1, group 1, so the user openHub then signs in
		// can rank no better than second.
		Session.signIn(); // someone who did better first
		Session.post("word/score", "{\"planId\":1,\"groupId\":1,\"score\":100}");
		Activity hub = openHub();
		Screens.withText(hub.getWindow().getDecorView(), "闯关练习").performClick();
		// wrongAt 0 over 4 words leaves 3 right, shown as 75分 (3/4 of 100).
		Activity shown = answer((WordPracticeActivity) Screens.next(20000), 0);
		assertEquals("75分", ((TextView) shown.findViewById(R.id.tv_score)).getText().toString());
		// The rank is fetched from the server, and the screen must show it followed by 名.
		String rank = JSON.parseObject(Session.get("word/score/ranking?planId=1&groupId=1")).getString("ranking");
		assertTrue(Integer.parseInt(rank) >= 2);
		assertTrue(Screens.idleUntil(() -> Screens.texts(shown).contains(rank + "名"), 5000));
		// The score must have been posted over https.
		assertEquals("https", StubServer.scheme("word/score"));
		// The same rank is stored locally under the signed-in user and group "1".
		assertEquals(Integer.parseInt(rank), UserWordRankDao.getInstance().findUserWordRank(UserDataInfo.userId, "1").getRank());
		// This is polled for up to 5 s until the server's unlock progress names wdGroupId "1".
		assertTrue(Screens.idleUntil(() -> "1".equals(JSON.parseObject(Session.get("word/unlockProcess")).getJSONObject("unlockProcess")
				.getString("wdGroupId")), 5000));

		// 继续 opens the quiz for the next group, whose first word must have id 5.
		Screens.withText(shown.getWindow().getDecorView(), "继续").performClick();
		Activity next = Screens.next(20000);
		assertEquals(WordPracticeActivity.class, next.getClass());
		assertEquals(5, ((WordPracticeActivity) next).listWord.get(0).getId());
	}

	@Test
	public void newWordBookShowsTheWordsAddedByDate() throws Exception {
		LoopListenActivity listen = openLoopListening();
		// Each collect switches to manual mode and marks the page shown: first item 0, then item 1
		// after setCurrentItem.
		String first = collect(listen);
		((ViewPager) listen.findViewById(R.id.jazzy_pager)).setCurrentItem(1);
		String second = collect(listen);

		// The home page is built directly, and img_left2 opens the user page that leads to 我的生词.
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		home.findViewById(R.id.img_left2).performClick();
		Activity user = Screens.next(5000);
		Screens.withText(user.getWindow().getDecorView(), "我的生词").performClick();
		Activity book = Screens.next(5000);
		assertEquals(NewWordsActivity.class, book.getClass());
		// The expected date is read from the stored first new word, so the check does not depend
		// on the clock.
		String added = NewWordDao.getInstance().findNewWordList().get(0).getDate();
		// The book must show the date, the count 共2词 and both words.
		assertTrue(Screens.texts(book).toString(), Screens.texts(book).containsAll(List.of(added, "共2词", first, second)));

		ListView list = (ListView) book.findViewById(R.id.exlist_newwords);
		list.performItemClick(list.getChildAt(2), 2, 1); // the date's second word
		LoopListenActivity again = (LoopListenActivity) Screens.next(5000);
		// Loop listening opened from the book must start on the word that was tapped.
		assertEquals(second, ((TextView) page(again).findViewById(R.id.tv_english)).getText().toString());
		// its collect mark acts on the word shown: it leaves the book, the other stays
		collect(again);
		assertEquals(List.of(first), NewWordDao.getInstance().findWordList());
	}
}

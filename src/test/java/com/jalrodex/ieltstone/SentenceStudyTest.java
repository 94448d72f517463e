/*
 * Drives the sentence-study screens under Robolectric, signing in with Session, reaching the hub
 * through ListeningCatalogueTest.openIelts and following each started screen with Screens.next.
 * openHub and open are the entry points the tests share. answer and practise keep tapping the quiz
 * and practice lists until the screen's right and wrong counters add up to the current question
 * number, so a tap the screen ignores is simply repeated on the next poll. State shared between
 * tests lives in the static SentenceActivity.groupIndex and in the DAO tables, which newInstall
 * empties before each test, and signOut clears the static session afterwards. The fixed numbers
 * asserted here (two groups, four sentences in group "1", sentence id "5" opening the second
 * group) are what the tests expect the served sentence data to hold.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.QuestionWordDao;
import com.jalrodex.ieltstone.data.database.SentenceContentDao;
import com.jalrodex.ieltstone.data.database.SentenceGroupDao;
import com.jalrodex.ieltstone.data.database.SentencePlanDao;
import com.jalrodex.ieltstone.data.database.UserSenteceRankDao;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.entiy.TpoWord;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.ui.study.GridViewActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceListenActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentencePracticeActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sentence study: the hub and group picker, the listening quiz, the practice and the result. */
@RunWith(RobolectricTestRunner.class)
public class SentenceStudyTest {

	/** A new install: the sentence screens keep the current group for the process and the groups, ranks and words on the device. */
	@Before
	public void newInstall() {
		// The field is static, so without this reset the group chosen in an earlier test would
		// carry into the next one.
		SentenceActivity.groupIndex = 0;
		// Every table the sentence screens read is emptied, so each test starts as on a device
		// with no groups, contents, ranks or words; the word table matters because
		// cancellingTheDownloadKeepsTheWords counts its rows.
		SentencePlanDao.getInstance().deleteAll();
		SentenceGroupDao.getInstance().deleteAll();
		SentenceContentDao.getInstance().deleteAll();
		UserSenteceRankDao.getInstance().deleteAll();
		QuestionWordDao.getInstance().deleteAll();
	}

	@After
	public void signOut() {
		// The app keeps the login in static fields, so clearing them lets the next test's signIn
		// start with no session.
		Session.signOut();
	}

	/** Signed in: home → listening practice → IELTS tab → 句式. */
	static Activity openHub() throws Exception {
		// Each signIn registers a new phone, so a test that calls openHub twice, or calls signIn
		// before it, ends up as a different user from the first.
		Session.signIn();
		Activity hub = ListeningCatalogueTest.openIelts("句式");
		assertEquals(SentenceActivity.class, hub.getClass());
		// The group list fills in asynchronously; waiting up to 10 s for the first group label
		// "第一组" means the hub has its groups. The assertion message prints what the screen showed.
		assertTrue(Screens.texts(hub).toString(), Screens.idleUntil(() -> Screens.texts(hub).contains("第一组"), 10000));
		return hub;
	}

	/**
	 * Screens.next waits up to 20 s because tapping a study entry first loads the group's content
	 * behind a loading dialog before the next screen is started; it returns null when nothing was
	 * started in time.
	 */
	static Activity open(Activity hub, int entry) throws Exception {
		hub.findViewById(entry).performClick();
		return Screens.next(20000);
	}

	@Test
	public void hubLoadsTheGroupAndItsAudio() throws Exception {
		Activity hub = openHub();
		// Loading the hub stored both groups in the group table.
		assertEquals(2, SentenceGroupDao.getInstance().findGroup().size());
		SentenceListenActivity listen = (SentenceListenActivity) open(hub, R.id.layout_listen);
		// Opening the listening quiz stored the four sentences of group "1".
		assertEquals(4, SentenceContentDao.getInstance().findSentenceContent("1").size());
		for (SentenceData s : listen.listSencent) {
			// Each sentence's native audio path must name an existing file, so the loaded content
			// has been written to disk.
			assertTrue(s.getNativeAudio(), new File(s.getNativeAudio()).isFile());
		}
	}

	@Test
	public void groupPickerOpensAnotherGroup() throws Exception {
		Activity hub = openHub();
		// btn_Right on the hub opens the group picker.
		hub.findViewById(R.id.btn_Right).performClick();
		Activity picker = Screens.next(5000);
		assertEquals(GridViewActivity.class, picker.getClass());
		assertTrue(Screens.texts(picker).containsAll(List.of("第一组", "第二组")));
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// Taps the second cell; position and id are both 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Dialog choice = ShadowDialog.getLatestDialog();
		// The tap shows a choice dialog whose rank field reads "未闯关", as the new user has no
		// result for that group.
		assertEquals("未闯关", ((TextView) choice.findViewById(R.id.tv_ranknum)).getText().toString());
		choice.findViewById(R.id.img_yes).performClick();
		// Confirming loads the second group before the listening screen starts, hence the 20 s
		// wait.
		SentenceListenActivity listen = (SentenceListenActivity) Screens.next(20000);
		assertEquals("第二组", listen.getIntent().getStringExtra("title"));
		// The second group's list starts at sentence id "5", not at the first group's sentences.
		assertEquals("5", listen.listSencent.get(0).getSentenceId());
	}

	/** A cancelled sentence download leaves what the word study keeps alone. */
	@Test
	public void cancellingTheDownloadKeepsTheWords() throws Exception {
		Activity hub = openHub();
		TpoWord word = new TpoWord();
		word.setGroup_id(1);
		word.setSpelling("abandon");
		// One word stored under group id 1, the same group number the sentence tables use, so a
		// clean-up that went by group number would remove it.
		QuestionWordDao.getInstance().addWordList(new ArrayList<TpoWord>(List.of(word)));
		hub.findViewById(R.id.layout_listen).performClick();
		// Cancels the loading dialog that the listen tap shows while the content is being fetched.
		ShadowDialog.getLatestDialog().cancel();
		// Gives the main looper half a second to run whatever follows the cancel before the row is
		// counted.
		Screens.idle(500);
		assertEquals(1, QuestionWordDao.getInstance().findWordList("1").size());
	}

	/** A group whose zip the server sends broken is fetched once more, then the loading ends. */
	@Test
	public void brokenGroupZipEndsTheLoading() throws Exception {
		// The first visit fills the group table; the hub is finished so the second openHub builds
		// a new one.
		openHub().finish();
		ArrayList<SentenceGroupData> groups = SentenceGroupDao.getInstance().findGroup();
		// Pointing the first group's zip URL at a JSON answer makes the downloaded file unusable
		// as a zip.
		groups.get(0).setZip_url("http://api.example/ielts/service/sentence/plans"); // answers JSON, not a zip
		SentenceGroupDao.getInstance().deleteAll();
		// The table is emptied and refilled with the edited list, so the next hub reads the broken
		// URL.
		SentenceGroupDao.getInstance().addGroup(groups);
		SentenceActivity hub = (SentenceActivity) openHub();
		hub.findViewById(R.id.layout_listen).performClick();
		// The test passes once isStartLoading turns false within 15 s, that is, the loading stops
		// instead of going on.
		assertTrue(Screens.idleUntil(() -> !hub.isStartLoading(), 15000));
	}

	/** Answers the listening quiz on screen: the right meaning for every sentence but the one at {@code wrongAt}. */
	static void answer(SentenceListenActivity listen, int wrongAt) throws Exception {
		List<SentenceData> sentences = listen.listSencent;
		ListView options = (ListView) listen.findViewById(R.id.lv_choice);
		for (int i = 0; i < sentences.size(); i++) {
			String meaning = sentences.get(i).getSentence_explan();
			// 1-based number of the question being answered, copied into an effectively final
			// local for the lambda.
			int answered = i + 1;
			// a choice counts once the question is shown and open; until then a tap is ignored
			assertTrue("question " + answered, Screens.idleUntil(() -> {
				for (int p = 0; p < options.getChildCount(); p++) {
					boolean right = ((TextView) options.getChildAt(p).findViewById(R.id.tv_answer)).getText().toString().equals(meaning);
					// With wrongAt 1 and four sentences, the second question (index 1) takes the
					// first row whose text differs from the meaning and every other question takes
					// the matching row; wrongAt -1 never matches, so all answers are right.
					if (right == (answered - 1 != wrongAt)) {
						options.performItemClick(options.getChildAt(p), p, p);
						break;
					}
				}
				// Polling stops once the screen has counted this question, so later polls do not
				// tap again.
				return count(listen, R.id.tv_rightnum) + count(listen, R.id.tv_wrongnum) == answered;
			}, 10000));
		}
		// After the last question a dialog with img_yes and img_no appears; callers click one of
		// them.
		assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.img_yes) != null, 10000));
	}

	static int count(Activity a, int id) {
		String t = text(a, id);
		// An empty counter counts as 0; any other text must parse as an integer or the call
		// throws.
		return t.isEmpty() ? 0 : Integer.parseInt(t);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listeningQuizCountsAnswersThenRestartsOrGoesToPractice() throws Exception {
		SentenceListenActivity listen = (SentenceListenActivity) open(openHub(), R.id.layout_listen);
		// One wrong answer out of four sentences gives 3 right and 1 wrong.
		answer(listen, 1);
		assertEquals("3", text(listen, R.id.tv_rightnum));
		assertEquals("1", text(listen, R.id.tv_wrongnum));

		ShadowDialog.getLatestDialog().findViewById(R.id.img_yes).performClick(); // once more from the start
		// After the restart both counters are expected to have been reset, so a full right run
		// shows 4 and 0.
		answer(listen, -1);
		assertEquals("4", text(listen, R.id.tv_rightnum));
		assertEquals("0", text(listen, R.id.tv_wrongnum));

		ShadowDialog.getLatestDialog().findViewById(R.id.img_no).performClick(); // on to the practice
		Activity practice = Screens.next(5000);
		assertEquals(SentencePracticeActivity.class, practice.getClass());
		// The practice screen receives the whole quiz list through the "SentenceList" extra.
		assertEquals(listen.listSencent.size(), ((List<?>) practice.getIntent().getSerializableExtra("SentenceList")).size());
	}

	/** Practises on screen, hearing and then picking the first candidate; returns how many of those the screen marked right. */
	static int practise(Activity practice) throws Exception {
		List<SentenceData> sentences = ((SentencePracticeActivity) practice).listSencent;
		ListView rows = (ListView) practice.findViewById(R.id.lv_choice);
		int right = 0;
		for (int i = 0; i < sentences.size(); i++) {
			String meaning = sentences.get(i).getSentence_explan();
			int answered = i + 1;
			// A question is ready once the explanation shows this sentence's meaning and three
			// candidate rows are listed.
			assertTrue("question " + answered, Screens.idleUntil(() -> text(practice, R.id.tv_explan).equals(meaning) && rows.getChildCount() == 3, 10000));
			rows.performItemClick(rows.getChildAt(0), 0, 0); // hear the first candidate
			// The row tap plays through the static MyMediaPlayer that the app shares.
			assertTrue(MyMediaPlayer.mediaPlayer.isPlaying());
			assertTrue("question " + answered, Screens.idleUntil(() -> {
				// Taps the first row's select icon on each poll until the screen counts the
				// answer.
				rows.getChildAt(0).findViewById(R.id.img_select).performClick();
				return count(practice, R.id.tv_rightnum) + count(practice, R.id.tv_wrongnum) == answered;
			}, 10000));
			// A short idle so the row's result mark is set before it is read.
			Screens.idle(100);
			// Robolectric records the resource id a drawable came from, so R.drawable.right tells
			// that the screen marked this answer right.
			int mark = Shadows.shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.img_result)).getDrawable()).getCreatedFromResId();
			if (mark == R.drawable.right) {
				right++;
			}
		}
		return right;
	}

	@Test
	public void practiceCountsAnswersAndStoresTheGroupProgress() throws Exception {
		Activity practice = open(openHub(), R.id.layout_practice);
		int right = practise(practice);
		// After the last practice question the result screen is started without a tap.
		Activity result = Screens.next(5000);
		assertEquals(SentenceResultActivity.class, result.getClass());
		// The result screen receives the same right count through the "rightNum" extra.
		assertEquals(right, result.getIntent().getIntExtra("rightNum", -1));
		assertEquals("" + right, text(practice, R.id.tv_rightnum));
		// Group one's stored progress becomes "4", its number of sentences.
		assertEquals("4", SentenceGroupDao.getInstance().findGroup().get(0).getGroup_progress());
	}

	@Test
	public void resultPostsTheScoreShowsTheRankAndLoadsTheNextGroup() throws Exception {
		// This first user posts a top score of 100 for plan 1, group 1; openHub then signs in a
		// second user, who is the one ranked.
		Session.signIn(); // someone who did better first
		Session.post("sentence/score", "{\"planId\":1,\"groupId\":1,\"score\":100}");
		Activity practice = open(openHub(), R.id.layout_practice);
		int right = practise(practice);
		Activity result = Screens.next(5000);
		// The score is right * 100 / 4 in integer division: 3 right gives "75分" and "75%".
		assertEquals(right * 100 / 4 + "分", text(result, R.id.tv_score));
		assertEquals(right * 100 / 4 + "%", text(result, R.id.tv_correct));
		// Session.get sends the current (second) user's token, so this is the rank the screen
		// should show for that user.
		String rank = JSON.parseObject(Session.get("sentence/score/ranking?planId=1&groupId=1")).getString("ranking");
		assertTrue(Screens.idleUntil(() -> Screens.texts(result).contains(rank + "名"), 5000));
		assertEquals(rank, SentenceGroupDao.getInstance().findGroup().get(0).getGroup_rank());
		// The rank table keeps the same rank, looked up by user id and group "1".
		assertEquals(Integer.parseInt(rank), UserSenteceRankDao.getInstance().findUserSentenceRank(UserDataInfo.userId, "1").getRank());

		// "继续" on the result screen loads the next group and goes on to its practice, hence the 20
		// s wait that follows.
		Screens.withText(result.getWindow().getDecorView(), "继续").performClick();
		Activity next = Screens.next(20000);
		assertEquals(SentencePracticeActivity.class, next.getClass());
		assertEquals("第二组", next.getIntent().getStringExtra("title"));
		assertEquals("5", ((SentencePracticeActivity) next).listSencent.get(0).getSentenceId());
	}
}

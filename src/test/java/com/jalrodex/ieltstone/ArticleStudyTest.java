/*
 * Robolectric tests that drive article study from the listening catalogue: they tap chapters to
 * download them, then check the unpacked files, the chapter's load and study state in ChapterDao,
 * and the whole-listening, sentence and word screens. The static helpers chain together.
 * openArticles yields the chapter list, and downloadAndOpen taps a row twice with a wait between.
 * openSentences starts the sentence screen from the whole-listening one, and record and
 * playRecording act on its rows. newProcess clears the app's static state so a test can act as a
 * fresh start, and each test signs in while the @After method signs out.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ieltstone.data.database.ChapterDao;
import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.ui.study.article.ArticleActivity;
import com.jalrodex.ieltstone.ui.study.article.ArticleSentenceActivity;
import com.jalrodex.ieltstone.ui.study.article.ArticleWholeListenActivity;
import com.jalrodex.ieltstone.ui.study.article.ArticleWordActivity;
import com.jalrodex.ieltstone.ui.study.article.DownLoadBackground;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Article study (爆文): chapter list and download, whole listening, sentence recording with study state, word list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleStudyTest {
	/**
	 * The word list colours the row being played with this opaque colour;
	 * wordListPlaysTheChaptersWordsInTurn compares each row's text colour against it.
	 */
	static final int GREEN = Color.argb(255, 65, 146, 107);

	@After
	public void signOut() {
		Session.signOut();
	}

	/** What a new app process starts without: the download queue, the open screens and the player. */
	static void newProcess() {
		// These fields are static, so unless cleared they keep whatever an earlier screen in the
		// same run left, such as a chapter still queued for download.
		DownLoadBackground.dataList.clear();
		DownLoadBackground.copyDataList.clear();
		// Nulled as a fresh process would have it, so no sentence screen from an earlier step
		// counts as already open.
		ArticleSentenceActivity.Instance = null;
		BaseActivity.choiceActivity = null;
		// The shared player and its playing flag are reset together, so a later isPlaying check
		// sees only playback started after this point.
		MyMediaPlayer.mediaPlayer = null;
		MyMediaPlayer.instance = null;
		MyMediaPlayer.isPlay = false;
	}

	/** Home → listening practice → IELTS tab → 爆文. */
	static ArticleActivity openArticles() throws Exception {
		ArticleActivity articles = (ArticleActivity) ListeningCatalogueTest.openIelts("爆文");
		ListView list = (ListView) articles.findViewById(R.id.listview);
		// The chapter rows fill asynchronously; this waits up to 10000 ms for at least one row and
		// fails the test otherwise.
		assertTrue(Screens.idleUntil(() -> list.getChildCount() > 0, 10000));
		return articles;
	}

	/**
	 * Returns the resource id of the row's status image, or 0 while it is hidden; the tests read
	 * new_start_btn as downloaded and continue_btn as partly studied.
	 */
	static int icon(ArticleActivity articles, int row) {
		ListView list = (ListView) articles.findViewById(R.id.listview);
		ImageView img = (ImageView) list.getChildAt(row).findViewById(R.id.img_article_select);
		// Robolectric's shadow reports the resource id the drawable was created from, so the image
		// can be matched against R.drawable values.
		return img.getVisibility() == View.VISIBLE ? Shadows.shadowOf(img.getDrawable()).getCreatedFromResId() : 0;
	}

	/** Taps a chapter not yet downloaded, waits for its download, then taps it again to open its whole listening. */
	static Activity downloadAndOpen(ArticleActivity articles, int row, String code) throws Exception {
		ListView list = (ListView) articles.findViewById(R.id.listview);
		// The first tap on a chapter not yet on the device starts its download rather than opening
		// it.
		list.performItemClick(list.getChildAt(row), row, row);
		// The icon turns to new_start_btn only once the download has finished, so a 20000 ms wait
		// covers both fetching and unpacking.
		assertTrue(Screens.idleUntil(() -> icon(articles, row) == R.drawable.new_start_btn, 20000));
		// 3 is the load state that each successful download in these tests leaves; after a failed
		// download the test below sees 4 instead.
		assertEquals(3, ChapterDao.getInstance().findChapter(code).getLoadState());
		// Now that the chapter is downloaded, the same tap opens the chapter instead of
		// downloading it again.
		list.performItemClick(list.getChildAt(row), row, row);
		Activity whole = Screens.next(5000);
		assertEquals(ArticleWholeListenActivity.class, whole.getClass());
		assertEquals(code, whole.getIntent().getStringExtra("chapterCode"));
		return whole;
	}

	static TextView rowText(Activity activity, int row, int id) {
		return (TextView) ((ListView) activity.findViewById(R.id.listview)).getChildAt(row).findViewById(id);
	}

	@Test
	public void categoryPickedChapterDownloadsUnpacksAndOpens() throws Exception {
		Session.signIn();
		ArticleActivity articles = openArticles();
		assertTrue(Screens.texts(articles).containsAll(Arrays.asList("Campus Life", "City Museum")));

		// The title bar's right button opens the category picker as a dialog, taken here as the
		// latest one shown.
		articles.findViewById(R.id.btn_Right).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView left = (ListView) picker.findViewById(R.id.list_left);
		// Both picker lists fill only after the looper runs, so each is given 300 ms before its
		// rows are read.
		Screens.idle(300);
		left.performItemClick(left.getChildAt(1), 1, 1); // TPO顺序
		ListView right = (ListView) picker.findViewById(R.id.list_right);
		Screens.idle(300);
		assertEquals("TPO 2", ((TextView) right.getChildAt(0).findViewById(R.id.tv_tpo_name)).getText().toString());
		right.performItemClick(right.getChildAt(0), 0, 0);
		// Picking TPO 2 filters the chapter list: "Bees and Crops" appears and "Campus Life" drops
		// out, so row 0 below is chapter "3".
		assertTrue(Screens.idleUntil(() -> Screens.texts(articles).contains("Bees and Crops"), 10000));
		assertTrue(!Screens.texts(articles).contains("Campus Life"));

		Activity whole = downloadAndOpen(articles, 0, "3");
		ChapterData chapter = ChapterDao.getInstance().findChapter("3");
		File folder = new File(FileOperate.createAudioFolder("article/chapterNo_3"));
		// The folder list is sorted because File.list gives no order; exactly two entries,
		// sentence and word, must be present.
		assertEquals(Arrays.asList("sentence", "word"), Arrays.asList(folder.list()).stream().sorted().toList());
		// The archive unpacks to one audio file per sentence and one per word, matching the counts
		// stored for the chapter.
		assertEquals(chapter.getSentenceCount(), new File(folder, "sentence").list().length);
		assertEquals(chapter.getWordCount(), new File(folder, "word").list().length);
		// The downloaded zip stays in its own folder after being unpacked.
		assertTrue(new File(FileOperate.createAudioFolder("articleZip"), "chapter_3.zip").exists());
		assertTrue(Screens.texts(whole).contains("Bees play a key role in growing food crops."));

		articles.findViewById(R.id.btn_Left).performClick(); // the title bar's back button
		assertTrue(articles.isFinishing());
	}

	/** A chapter whose download failed after another chapter had finished downloads when tapped again. */
	@Test
	public void chapterThatFailedAfterAnotherFinishedDownloadsWhenTappedAgain() throws Exception {
		// Clearing the queue first keeps an earlier test's pending download from running alongside
		// the two downloads here.
		newProcess();
		ChapterDao.getInstance().updateLoadState(-1, "1"); // neither chapter on the device yet
		ChapterDao.getInstance().updateLoadState(-1, "2");
		Session.signIn();
		ArticleActivity articles = openArticles();
		ListView list = (ListView) articles.findViewById(R.id.listview);
		// Chapter 1 downloads to completion first, so chapter 2 fails after another chapter has
		// already finished.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Screens.idleUntil(() -> icon(articles, 0) == R.drawable.new_start_btn, 20000));
		File zip = new File(FileOperate.createAudioFolder("articleZip"), "chapter_2.zip");
		// The old zip is deleted first, because mkdirs returns false when something already stands
		// at the path.
		zip.delete();
		assertTrue(zip.mkdirs()); // a folder where the zip goes: the download fails
		list.performItemClick(list.getChildAt(1), 1, 1);
		// 4 is the load state left after the failed download.
		assertTrue(Screens.idleUntil(() -> ChapterDao.getInstance().findChapter("2").getLoadState() == 4, 20000));
		// Removing the folder lets the retry write the zip.
		assertTrue(zip.delete());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The retry succeeds even though chapter 1 finished earlier and chapter 2 failed in
		// between.
		assertTrue(Screens.idleUntil(() -> icon(articles, 1) == R.drawable.new_start_btn, 20000));
		assertEquals(3, ChapterDao.getInstance().findChapter("2").getLoadState());
	}

	@Test
	public void wholeArticlePlaysSentencesInTurnInThreeLanguageModes() throws Exception {
		Session.signIn();
		Activity whole = downloadAndOpen(openArticles(), 0, "1");
		TextView progress = (TextView) whole.findViewById(R.id.tv_progress);
		// Chapter 1 has three sentences, and playback starts on the first.
		assertEquals("1/3", progress.getText().toString());
		// Playback moves through the sentences and wraps from 3/3 back to 1/3; each step may take
		// up to 10000 ms, and the player must still be playing afterwards.
		for (String next : new String[] { "2/3", "3/3", "1/3" }) {
			assertTrue(next, Screens.idleUntil(() -> next.equals(progress.getText().toString()), 10000));
			assertTrue(MyMediaPlayer.mediaPlayer.isPlaying());
		}

		TextView mode = (TextView) whole.findViewById(R.id.tv_isenglish);
		String[] shown = { "英", "中", "中英" };
		// Each click moves to the next mode: English only, then Chinese only, then both. The pairs
		// give the expected visibility of row 1's English and Chinese text.
		int[][] visible = { { View.VISIBLE, View.GONE }, { View.GONE, View.VISIBLE }, { View.VISIBLE, View.VISIBLE } };
		for (int i = 0; i < 3; i++) {
			mode.performClick();
			Screens.idle(200);
			assertEquals(shown[i], mode.getText().toString());
			assertEquals(visible[i][0], rowText(whole, 1, R.id.tv_whole_english).getVisibility());
			assertEquals(visible[i][1], rowText(whole, 1, R.id.tv_whole_chinese).getVisibility());
		}
	}

	@Test
	public void sentenceRecordingPlaysBackAndItsStudyStateStays() throws Exception {
		Session.signIn();
		ArticleActivity articles = openArticles();
		Activity sentences = openSentences(downloadAndOpen(articles, 1, "2"));
		TextView done = (TextView) sentences.findViewById(R.id.tv_progress);
		// Chapter 2 has two sentences, and none has been recorded yet.
		assertEquals("已完成0/2", done.getText().toString());

		ListView list = (ListView) sentences.findViewById(R.id.listview);
		// Tapping a row selects it and plays its sentence through the shared player.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(MyMediaPlayer.mediaPlayer.isPlaying());
		record(sentences, list, 0);
		assertEquals("已完成1/2", done.getText().toString());
		// Recordings for this sentence go in the recorder/Tpo1_2_0 folder; exactly one file is
		// expected, a WAV with non-zero samples after its header.
		File[] wavs = new File(FileOperate.createAudioFolder("recorder/Tpo1_2_0")).listFiles();
		assertEquals(1, wavs.length);
		assertTrue(wavs[0].getName().endsWith(".wav") && GateExamTest.holdsSound(Files.readAllBytes(wavs[0].toPath())));
		playRecording(list);

		sentences.findViewById(R.id.btn_Left).performClick();
		// Leaving with one of two sentences recorded stores study state 12; once both are
		// recorded, leaving stores 13.
		assertEquals(12, ChapterDao.getInstance().findChapter("2").getStudyState());
		Screens.idle(300);
		assertEquals(R.drawable.continue_btn, icon(articles, 1));
		// Going back also starts a new chapter list, and it shows the same continue icon.
		ArticleActivity back = (ArticleActivity) Screens.next(5000);
		Screens.idle(500);
		assertEquals(R.drawable.continue_btn, icon(back, 1));

		// A new process: the chapter keeps its state, and the recording made before is found and plays
		newProcess();
		ArticleActivity again = openArticles();
		assertEquals(R.drawable.continue_btn, icon(again, 1));
		ListView rows = (ListView) again.findViewById(R.id.listview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Tapping a partly studied chapter opens whole listening first, and the sentence screen is
		// started from there.
		sentences = openSentences(Screens.next(5000));
		// The done count is restored from what was stored, not from anything kept in the cleared
		// statics.
		assertEquals("已完成1/2", ((TextView) sentences.findViewById(R.id.tv_progress)).getText().toString());
		list = (ListView) sentences.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Screens.idle(300);
		// Playing works here only if the recording made before the restart is found on disk.
		playRecording(list);
		sentences.findViewById(R.id.btn_Left).performClick();
		assertEquals(12, ChapterDao.getInstance().findChapter("2").getStudyState());

		// The chapter brings its sentence screen to the front; closed through its 文章 tab, the chapter opens afresh
		ArticleActivity last = (ArticleActivity) Screens.next(5000);
		Screens.idle(500);
		rows = (ListView) last.findViewById(R.id.listview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// With the sentence screen still open, tapping the chapter starts ArticleSentenceActivity
		// directly instead of whole listening.
		assertEquals(ArticleSentenceActivity.class.getName(), Screens.startedNames().get(0));
		// The 文章 tab finishes the sentence screen, so the next tap opens the chapter through whole
		// listening again.
		sentences.findViewById(R.id.btn_article).performClick();
		assertTrue(sentences.isFinishing());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		sentences = openSentences(Screens.next(5000));
		list = (ListView) sentences.findViewById(R.id.listview);
		assertEquals(2, list.getChildCount());

		// The second sentence recorded, the chapter is left with the device's back key: it is finished
		list.performItemClick(list.getChildAt(1), 1, 1);
		record(sentences, list, 1);
		// onKeyDown is called directly to stand for the device's back key.
		sentences.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(13, ChapterDao.getInstance().findChapter("2").getStudyState());
	}

	/** Records the selected row's sentence over ten periods of sound, then stops the recording. */
	static void record(Activity sentences, ListView list, int row) throws Exception {
		Screens.idle(300);
		// A steady tone at amplitude 8000 is fed in, so the file saved afterwards holds non-zero
		// samples.
		GateExamTest.microphone(8000);
		list.getChildAt(row).findViewById(R.id.img_record).performClick();
		// periods reaches the recorder through the activity's fields and delivers ten periodic
		// notifications, as the audio driver would during recording.
		GateExamTest.periods(sentences, 10);
		Screens.idle(1500);
		// Tapping the recording view stops and saves the recording; the idle pauses let the
		// recorder thread catch up.
		list.getChildAt(row).findViewById(R.id.recordview).performClick();
		Screens.idle(300);
	}

	static Activity openSentences(Activity whole) throws Exception {
		whole.findViewById(R.id.btn_sentence).performClick();
		// The first started intent carries the serialized sentence and word lists that the checks
		// below read.
		Intent intent = Screens.started().get(0);
		for (ArticleSentenceData s : (ArrayList<ArticleSentenceData>) intent.getSerializableExtra("SentenceList")) {
			// Every sentence's local audio path must end in /sentence/<audio code>.mp3 and point
			// to an existing file; word paths are checked by name only.
			assertTrue(s.getNativeEnAudio(), s.getNativeEnAudio().endsWith("/sentence/" + s.getAudioCode() + ".mp3"));
			assertTrue(new File(s.getNativeEnAudio()).exists());
		}
		for (ArticleWordData w : (ArrayList<ArticleWordData>) intent.getSerializableExtra("WordList")) {
			assertTrue(w.getNativeEnAudio(), w.getNativeEnAudio().endsWith("/word/" + w.getAudioCode() + ".mp3"));
		}
		// Robolectric only records started intents, so the test starts the sentence screen from
		// the intent itself.
		Activity sentences = Screens.start(intent);
		assertEquals(ArticleSentenceActivity.class, sentences.getClass());
		Screens.idle(1000);
		return sentences;
	}

	/** Plays the selected row's recording; the flag comes back once the player has played the file to its end. */
	static void playRecording(ListView list) throws Exception {
		// Always acts on row 0's play button, whichever row is selected.
		View play = list.getChildAt(0).findViewById(R.id.img_record_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		// Straight after the click, the flag is false because playback has begun.
		assertTrue(!ArticleSentenceActivity.isPlayRecorderStop);
		assertTrue(Screens.idleUntil(() -> ArticleSentenceActivity.isPlayRecorderStop, 10000));
	}

	@Test
	public void wordListPlaysTheChaptersWordsInTurn() throws Exception {
		Session.signIn();
		Activity whole = downloadAndOpen(openArticles(), 0, "1");
		whole.findViewById(R.id.btn_word).performClick();
		Activity words = Screens.next(5000);
		assertEquals(ArticleWordActivity.class, words.getClass());
		Screens.idle(1500);
		ListView list = (ListView) words.findViewById(R.id.listview);
		// Chapter 1 has three words.
		assertEquals(3, list.getChildCount());
		words.findViewById(R.id.img_word_play).performClick();
		assertTrue(MyMediaPlayer.mediaPlayer.isPlaying());
		// The highlight moves on to rows 1 and 2, then wraps to row 0, while the player keeps
		// playing.
		for (int row : new int[] { 1, 2, 0 }) {
			assertTrue("row " + row, Screens.idleUntil(() -> rowText(words, row, R.id.tv_word_english).getCurrentTextColor() == GREEN, 10000));
			assertTrue(MyMediaPlayer.mediaPlayer.isPlaying());
		}

		// Built with no intent, the screen gets no word list; tapping play must leave the list
		// empty without failing.
		Activity empty = Robolectric.buildActivity(ArticleWordActivity.class).setup().get(); // no word list came
		Screens.idle(1000);
		empty.findViewById(R.id.img_word_play).performClick();
		assertEquals(0, ((ListView) empty.findViewById(R.id.listview)).getChildCount());
	}
}

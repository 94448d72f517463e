/*
 * Robolectric tests for the listening hub and the screens around it: course choice, the vocabulary
 * grid, the gate map and class joining. passGates posts scores to the stub server before a screen
 * opens, and the gate lists and gate map are then checked against them. openFromHome taps a home
 * row and rebuilds the screen it started through an ActivityController. toggleCourse uses that
 * controller to add or remove a course on NewCoursesAddActivity and bring the hub back with the
 * new list. The wide screen qualifier on the class lets the gate map lay out its three gates.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.ui.course.CateExamActivity;
import com.jalrodex.ieltstone.ui.course.ClassTypesActivity;
import com.jalrodex.ieltstone.ui.home.AddCourseActivity;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.ui.newhomepage.NewCoursesAddActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewVocabularyActivity;
import com.jalrodex.ieltstone.ui.study.article.ArticleActivity;
import com.jalrodex.ieltstone.ui.study.word.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The listening hub, course choice, vocabulary grid, gate map and class joining, from the home screen on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h700dp") // wide enough for the gate map to show all three gates
public class ListeningHubTest {

	@After
	public void signOut() {
		Session.signOut();
	}

	/** Taps a row of the home screen and builds the screen it opens, keeping its controller. */
	static <T extends Activity> ActivityController<T> openFromHome(int row, Class<T> screen) throws Exception {
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		ListView rows = (ListView) home.findViewById(R.id.lv_new_home_page);
		rows.performItemClick(rows.getChildAt(row), row, row);
		// Waits only until the tap has queued a start intent, since this helper builds the screen
		// from that intent itself.
		Screens.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		List<Intent> started = Screens.started();
		// Builds the last intent started, so an earlier queued start is not built in its place.
		return Robolectric.buildActivity(screen, started.get(started.size() - 1)).setup();
	}

	static View child(Activity a, int listId, int position) {
		return ((ListView) a.findViewById(listId)).getChildAt(position);
	}

	static void passGates(String json) throws Exception {
		// Wraps the caller's score objects in a scores array with model 3 and classId 1; passing
		// one object with score 85 and gateId 101 sends that one score for course 1.
		Session.post("class/submitScores", "{\"scores\":[" + json + "],\"model\":3,\"classId\":1}");
	}

	@Test
	public void hubListsAddedCoursesAndOpensThemWithServerScores() throws Exception {
		Session.signIn();
		passGates("{\"score\":85,\"gateId\":101,\"courseId\":1}");
		Activity hub = ListeningCatalogueTest.openListening();
		List<String> texts = Screens.texts(hub);
		// The hub must list all three level headers with one added course under each.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("5.5分（初级班）", "校园生活", "6-6.5分（中级班）", "自然科学", "7分以上（高级班）", "学术讲座")));
		assertFalse(texts.contains("城市与文化")); // not added

		((ListView) hub.findViewById(R.id.lv_fragment_day21)).performItemClick(child(hub, R.id.lv_fragment_day21, 1), 1, 1);
		Activity gates = Screens.next(10000);
		assertEquals(ClassTypesActivity.class, gates.getClass());
		List<GateInfo> gateList = gates.getIntent().getParcelableArrayListExtra("gateList");
		// Score 85 posted for gate 101 shows on the first gate; the second gate has no posted
		// score and reads 0.
		assertEquals(85, gateList.get(0).getScore());
		assertEquals(0, gateList.get(1).getScore());

		// Switches to the IELTS tab by its title text, not by pager index as openIelts does.
		Screens.withText(hub.getWindow().getDecorView(), "雅思精听").performClick();
		Screens.idle(300);
		Screens.withText(hub.getWindow().getDecorView(), "单词").performClick();
		// For a signed-in user the 单词 entry must start the word study screen and nothing else.
		assertEquals(Arrays.asList(HomeActivity.class.getName()), Screens.startedNames());
		Screens.withText(hub.getWindow().getDecorView(), "爆文").performClick();
		assertEquals(Arrays.asList(ArticleActivity.class.getName()), Screens.startedNames());
	}

	@Test
	public void guestIsSentToSignInFromTheIeltsTab() throws Exception {
		// Deletes the saved users as well as signing out, so the IELTS entries find no user at
		// all.
		UserDataInfoDao.getInstance().deleteAll(); // no user saved on this device
		Session.signOut();
		Activity hub = ListeningCatalogueTest.openListening();
		Screens.withText(hub.getWindow().getDecorView(), "雅思精听").performClick();
		Screens.idle(300);
		Screens.withText(hub.getWindow().getDecorView(), "句式").performClick();
		// For a guest, the 句式 entry opens the sign-in screen instead of the practice.
		assertEquals(Arrays.asList(LoginSelfActivity.class.getName()), Screens.startedNames());
	}

	/** Toggles a course on the course choice screen (rows: header, the primary courses, ...), then goes back to the hub. */
	static void toggleCourse(ActivityController<ListenPracticeActivity2> hub, int row, String button) throws Exception {
		// btn_Right on the hub opens the course choice screen.
		hub.get().findViewById(R.id.btn_Right).performClick();
		Activity choose = Screens.next(5000);
		assertEquals(NewCoursesAddActivity.class, choose.getClass());
		TextView toggle = (TextView) child(choose, R.id.lv_add_test, row).findViewById(R.id.txt_new_courses_add);
		// Checks the label before the tap, so the test fails if the course was not already in the
		// expected added or not-added state.
		assertEquals(button, toggle.getText().toString());
		toggle.performClick();
		choose.finish();
		// Finishing the choice screen and then pausing and resuming the hub acts as going back;
		// the assertions after each call expect the hub to show the changed list after this
		// resume.
		hub.pause().resume();
		Screens.idle(300);
	}

	@Test
	public void courseAddedShowsInTheHubAndGoesWhenRemoved() throws Exception {
		ActivityController<ListenPracticeActivity2> hub = openFromHome(1, ListenPracticeActivity2.class);
		// The same row is toggled twice: the 添加 label adds the course, and 已添加 removes it again.
		toggleCourse(hub, 2, "添加"); // the second primary course
		assertTrue(Screens.texts(hub.get()).contains("城市与文化"));
		toggleCourse(hub, 2, "已添加");
		assertFalse(Screens.texts(hub.get()).contains("城市与文化"));
	}

	@Test
	public void middleCourseGetsItsScoresWithNoPrimaryCourseAdded() throws Exception {
		Session.signIn();
		passGates("{\"score\":90,\"gateId\":2201,\"courseId\":22}");
		ActivityController<ListenPracticeActivity2> hub = openFromHome(1, ListenPracticeActivity2.class);
		// Row 1 of the choice list is the primary course shown in the hub; removing it leaves the
		// hub with no primary course rows.
		toggleCourse(hub, 1, "已添加"); // the one primary course goes
		ListView courses = (ListView) hub.get().findViewById(R.id.lv_fragment_day21);
		courses.performItemClick(courses.getChildAt(2), 2, 2); // rows: primary header, middle header, middle course
		Activity gates = Screens.next(10000);
		// The middle course is id 22, and the score 90 posted for gate 2201 must show on its first
		// gate.
		assertEquals(22, gates.getIntent().getIntExtra("courseId", 0));
		assertEquals(90, gates.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(0).getScore());
		// Adds back the primary course removed above.
		toggleCourse(hub, 1, "添加");
	}

	@Test
	public void vocabularyGridOpensACourseGateMap() throws Exception {
		Session.signIn();
		// Row 2 of the home list opens the vocabulary screen.
		ActivityController<NewVocabularyActivity> vocabulary = openFromHome(2, NewVocabularyActivity.class);
		Screens.idle(300);
		List<String> texts = Screens.texts(vocabulary.get());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("环境", "Environment", "社会", "Society")));
		GridView grid = (GridView) vocabulary.get().findViewById(R.id.gv_new_vocabulary);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity gates = Screens.next(10000);
		assertEquals(ClassTypesActivity.class, gates.getClass());
		// The first grid cell leads to course 64, whose gate map shows the three word-gate titles
		// checked below.
		assertEquals(64, gates.getIntent().getIntExtra("courseId", 0));
		Screens.idle(300);
		texts = Screens.texts(gates);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("看图识词", "Picture", "汉译英", "Chinese to English", "英译汉", "English to Chinese")));
	}

	@Test
	public void gateMapUnlocksAfterEightyAndOpensTheNextGate() throws Exception {
		Session.signIn();
		// Gate 101 scores 80 and gate 102 scores 79; with 80 as the bar, only the first gate
		// counts as passed.
		passGates("{\"score\":80,\"gateId\":101,\"courseId\":1},{\"score\":79,\"gateId\":102,\"courseId\":1}");
		Activity hub = ListeningCatalogueTest.openListening();
		((ListView) hub.findViewById(R.id.lv_fragment_day21)).performItemClick(child(hub, R.id.lv_fragment_day21, 1), 1, 1);
		Activity gates = Screens.next(10000);
		Screens.idle(300);
		List<String> texts = Screens.texts(gates);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Word", "Sentence", "Chapter")));
		View map = gates.getWindow().getDecorView();
		Screens.withText(map, "已锁定").performClick(); // the chapter gate: only one gate has reached 80
		Screens.idle(300);
		// Tapping a locked gate must start nothing.
		assertTrue(Screens.startedNames().isEmpty());
		Screens.withText(map, "闯 关").performClick(); // the sentence gate
		// The exam is a longer load, hence the larger wait.
		Activity exam = Screens.next(20000);
		assertEquals(CateExamActivity.class, exam.getClass());
		// The sentence gate opens the exam with type 2 at index 1, the second gate of the map.
		assertEquals(2, exam.getIntent().getIntExtra("type", 0));
		assertEquals(1, exam.getIntent().getIntExtra("index", 0));
	}

	@Test
	public void recommendedClassIsJoined() throws Exception {
		Session.signIn();
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		// img_left2 on the home screen opens the user screen, where the 添加课程 entry opens the class
		// joining screen.
		home.findViewById(R.id.img_left2).performClick();
		Activity user = Screens.next(5000);
		Screens.withText(user.getWindow().getDecorView(), "添加课程").performClick();
		Activity join = Screens.next(5000);
		assertEquals(AddCourseActivity.class, join.getClass());
		assertTrue(Screens.idleUntil(() -> Screens.texts(join).contains("核心词汇"), 10000));
		TextView first = (TextView) child(join, R.id.ls_mycourse, 0).findViewById(R.id.tv_join);
		assertEquals("现在加入", first.getText().toString());
		first.performClick();
		assertTrue(Screens.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The join request must have reached the stub server over https.
		assertEquals("https", StubServer.scheme("class/1/add"));
		assertEquals("已加入", first.getText().toString());
		ListView list = (ListView) join.findViewById(R.id.ls_mycourse);
		View again = list.getAdapter().getView(0, null, list); // the row drawn again, as when scrolled away and back
		assertEquals("已加入", ((TextView) again.findViewById(R.id.tv_join)).getText().toString());
		// The server's own class list must now start with class 1, so the join was stored on the
		// server and not only in the row label.
		assertEquals(1, JSON.parseObject(Session.get("class/myClasses")).getJSONArray("classes").getJSONObject(0).getIntValue("id"));
	}
}

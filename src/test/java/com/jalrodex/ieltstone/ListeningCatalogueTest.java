/*
 * Robolectric tests drive the home screen's second row into ListenPracticeActivity2, then check
 * what it shows and what a course tap passes on. The catalogue test compares the screen against
 * CourseDao after the screen has opened, for levels 1 to 3. The course-tap tests check the gate
 * list, the class and the course id carried to ClassTypesActivity. They also check that a reply
 * arriving after the screen is destroyed starts nothing, and that a bad token gives the
 * expired-session toast. Other test classes reuse openListening and openIelts to reach this
 * screen.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.ui.course.ClassTypesActivity;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The listening row: the course catalogue comes from the server into the database and shows; a bad token is refused. */
@RunWith(RobolectricTestRunner.class)
public class ListeningCatalogueTest {

	/**
	 * Runs after every test, so a session from Session.signIn or from the UserDataInfo fields set
	 * by hand does not carry into the next test.
	 */
	@After
	public void signOut() {
		Session.signOut();
	}

	static Activity openListening() throws Exception {
		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		ListView rows = (ListView) home.findViewById(R.id.lv_new_home_page);
		// Position 1 of the home list is the listening row; performItemClick calls the list's
		// item-click listener directly rather than simulating a touch.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Returns whatever screen the tap started; listeningRowDownloadsTheCatalogue asserts that
		// it is ListenPracticeActivity2.
		return Screens.next(10000);
	}

	/** Home → listening practice → IELTS tab → the entry with this text (单词, 句式, 爆文). */
	static Activity openIelts(String entry) throws Exception {
		Activity listening = openListening();
		((ViewPager) listening.findViewById(R.id.listen_practice_pager)).setCurrentItem(1);
		// Page 1 of the pager is the IELTS tab; the short idle lets it lay out before its entry is
		// found by text.
		Screens.idle(300);
		Screens.withText(listening.getWindow().getDecorView(), entry).performClick();
		return Screens.next(10000);
	}

	@Test
	public void listeningRowDownloadsTheCatalogue() throws Exception {
		Activity listening = openListening();
		assertEquals(ListenPracticeActivity2.class, listening.getClass());
		List<String> texts = Screens.texts(listening);
		for (int level = 1; level <= 3; level++) {
			// The database is read only after the screen opened, so the check passes only if
			// opening the screen stored courses for each of the three levels and showed the first
			// description of each.
			List<CourseInfo> courses = CourseDao.getInstanse().getAllCourse(level);
			assertFalse("level " + level, courses.isEmpty());
			assertTrue(texts.toString(), texts.contains(courses.get(0).getCourseDes()));
		}
	}

	@Test
	public void signedInCourseOpensItsGatesWithScores() throws Exception {
		Session.signIn();
		Activity listening = openListening();
		ListView courses = (ListView) listening.findViewById(R.id.lv_fragment_day21);
		// Row 0 is a level header, so row 1 is the first primary course.
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		Activity gates = Screens.next(10000);
		assertEquals(ClassTypesActivity.class, gates.getClass());
		List<GateInfo> gateList = gates.getIntent().getParcelableArrayListExtra("gateList");
		// The gate list passed on must be as long as the stored gate list of the first level-1
		// course.
		assertEquals(CourseDao.getInstanse().getAllCourse(1).get(0).getGates().size(), gateList.size());
	}

	@Test
	public void courseWhoseScoresComeAfterTheScreenIsLeftOpensNothing() throws Exception {
		Session.signIn();
		// Rebuilds the listening screen from the intent openListening produced, keeping its
		// controller so the test can take it through pause, stop and destroy itself.
		ActivityController<ListenPracticeActivity2> listening = Robolectric.buildActivity(ListenPracticeActivity2.class,
				openListening().getIntent()).setup();
		ListView courses = (ListView) listening.get().findViewById(R.id.lv_fragment_day21);
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		// The screen is torn down right after the tap, before the score request can answer.
		listening.pause().stop().destroy();
		Screens.idle(2000);
		// After the idle, the late answer must not have queued any activity start.
		assertTrue(Screens.started().isEmpty());
	}

	@Test
	public void middleLevelCourseOpensWithItsOwnClass() throws Exception {
		Session.signIn();
		Activity listening = openListening();
		ListView courses = (ListView) listening.findViewById(R.id.lv_fragment_day21);
		courses.performItemClick(courses.getChildAt(3), 3, 3); // rows: header, primary, header, middle, ...
		Activity gates = Screens.next(10000);
		assertEquals(ClassTypesActivity.class, gates.getClass());
		// Tapping the middle row must carry classId 2 and the course id of the first level-2
		// course, not a level-1 one.
		assertEquals(2, ((ClassInfo) gates.getIntent().getSerializableExtra("classInfo")).getClassId());
		assertEquals(CourseDao.getInstanse().getAllCourse(2).get(0).getCourseId(), gates.getIntent().getIntExtra("courseId", 0));
	}

	@Test
	public void wrongTokenIsRefused() throws Exception {
		Activity listening = openListening();
		// The login fields are set only after the screen has opened, so the catalogue loads as a
		// guest and only the course tap sends the bad token.
		UserDataInfo.isLogined = true;
		UserDataInfo.userId = "1";
		UserDataInfo.token = "not-a-token";
		ListView courses = (ListView) listening.findViewById(R.id.lv_fragment_day21);
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		// Waits for any toast to appear, then checks that its text is the expired-session message.
		assertTrue(Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals("信息失效请重新登录！", ShadowToast.getTextOfLatestToast());
	}
}

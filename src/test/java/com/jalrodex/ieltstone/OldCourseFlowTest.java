/*
 * Robolectric tests for the older course flow that starts at ClassDetailActivity. classDetail
 * builds that activity with a ClassInfo holding only an id and a name, then idles so its course
 * request can answer. One test opens the gate map from the course grid. The other jumps into the
 * chapter gate, answers it through GateExamTest.readAloud and checks the result fragment, the
 * score on the server and the stored course statuses. After each test, the session is ended and
 * GateExamTest.forgetLocalProgress clears local progress.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.ui.course.CateExamNewActivity;
import com.jalrodex.ieltstone.ui.course.ClassDetailActivity;
import com.jalrodex.ieltstone.ui.course.ClassTypesActivity;
import com.jalrodex.ieltstone.ui.course.fragment.CourseResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older course flow: a class's course grid, and the exam host it starts for a gate, ending a course on its result. */
@RunWith(RobolectricTestRunner.class)
public class OldCourseFlowTest {
	@After
	public void signOut() {
		Session.signOut();
		// Clears the progress the exam saves on the device, so course statuses written by one test
		// do not carry into another.
		GateExamTest.forgetLocalProgress();
	}

	static ClassDetailActivity classDetail(int classId, String name) throws Exception {
		ClassInfo c = new ClassInfo();
		c.setClassId(classId);
		c.setClassName(name);
		Activity detail = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class).putExtra("classInfo", c));
		// Gives the course request time to answer before callers read the grid.
		Screens.idle(2000);
		return (ClassDetailActivity) detail;
	}

	@Test
	public void classDetailListsTheCoursesAndOpensTheGateMap() throws Exception {
		Session.signIn();
		ClassDetailActivity detail = classDetail(1, "听力初级班");
		List<String> texts = Screens.texts(detail);
		assertTrue(texts.toString(), texts.contains("Day 1") && texts.contains("Day 2"));
		// The course list must have been fetched over https.
		assertEquals("https", StubServer.scheme("class/1/courses"));
		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gv_course);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(ClassTypesActivity.class, Screens.next(5000).getClass());
	}

	@Test
	public void chapterGateEndsTheCourseOnItsResult() throws Exception {
		Session.signIn();
		ClassDetailActivity detail = classDetail(3, "听力高级班");
		// Starts the exam host for the chapter gate of the first course directly, without tapping
		// the grid.
		detail.jumpToChapterType(0);
		Activity exam = Screens.next(10000);
		assertEquals(CateExamNewActivity.class, exam.getClass());
		GateInfo gate = exam.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(2);
		// Index 2 of the gate list is the chapter gate, which has type 3.
		assertEquals(3, gate.getType());
		GateExamTest.readAloud(exam, -1);
		assertTrue(exam.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CourseResultFragment);
		// the course grid with its statuses: this course done, the next one open; the score on the server
		List<String> texts = Screens.texts(exam);
		assertTrue(texts.toString(), texts.contains("Day 1") && texts.contains("Day 2"));
		// The score is sent without blocking, so the test polls the stub server until it reads
		// 100.
		assertTrue(Screens.idleUntil(() -> GateExamTest.serverScore(gate) == 100, 5000));
		// The finished course must be marked with a status of at least 1, while the course after
		// it stays at 0.
		assertTrue(CourseDao.getInstanse().getCourseById(gate.getCourseId()).getStatus() >= 1);
		assertEquals(0, CourseDao.getInstanse().getCourseById(gate.getCourseId() + 1).getStatus());
	}
}

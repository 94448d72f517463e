/*
 * Checks that taking on the first gate of a 21-day course fetches it from the stub server over
 * HTTPS, stores its words in WordExamDao and unpacks one mp3 per word where the exam reads it.
 * Entering the gate must also be counted on the server. openGates signs in and opens the gate map
 * from the second row of the listening list; the @After method signs out.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import com.jalrodex.ieltstone.data.database.WordExamDao;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.ui.course.CateExamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A 21-day course gate: its words and audio come from the server, unpacked where the exam reads them. */
@RunWith(RobolectricTestRunner.class)
public class CourseGateTest {

	@After
	public void signOut() {
		Session.signOut();
	}

	static Activity openGates() throws Exception {
		Session.signIn();
		Activity listening = ListeningCatalogueTest.openListening();
		ListView courses = (ListView) listening.findViewById(R.id.lv_fragment_day21);
		// Row 1 of the 21-day list is the course whose gate map opens, and the map comes up within
		// 10000 ms.
		courses.performItemClick(courses.getChildAt(1), 1, 1);
		return Screens.next(10000);
	}

	@Test
	public void challengeDownloadsAndUnpacksTheGate() throws Exception {
		Activity gates = openGates();
		GateInfo gate = gates.getIntent().<GateInfo>getParcelableArrayListExtra("gateList").get(0);
		Screens.withText(gates.getWindow().getDecorView(), "闯 关").performClick();
		Activity exam = Screens.next(20000);
		assertEquals(CateExamActivity.class, exam.getClass());
		// The stub server records the scheme of the request for this gate's path, so the download
		// is checked to have used HTTPS.
		assertEquals("https", StubServer.scheme("class/gates/" + gate.getGateId()));

		List<WordRecordInfo> words = WordExamDao.getInstance().getAllWordList(gate.getGateId(), 1, gate.getCourseId());
		assertFalse(words.isEmpty());
		// The audio folder is keyed by course and gate id; each word's mp3 sits under its worden
		// subfolder, named by the word's audio code.
		String dir = FileOperate.createAudioFolder("word21/course_" + gate.getCourseId() + "/gate_" + gate.getGateId());
		for (WordRecordInfo w : words) {
			assertTrue(w.getAudioCode(), new File(dir, "worden/" + w.getAudioCode() + ".mp3").isFile());
		}
		// entering the gate is reported to the server for the signed-in user
		assertTrue(Screens.idleUntil(() -> JSON.parseObject(Session.get("gateEnterTrace/statistic/me"))
				.getJSONObject("content").getIntValue("amount") == 1, 5000));
	}
}

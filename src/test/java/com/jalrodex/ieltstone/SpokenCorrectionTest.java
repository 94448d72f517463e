/*
 * Checks that a recording saved for the signed-in user reaches the user centre's correction list:
 * the test uploads a file with PUT, registers it with practice/audio/save, then goes from home to
 * the user centre, taps the "口语批改" (spoken correction) row, and waits for the recording's question
 * text in CorrectActivity.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;

import com.jalrodex.ieltstone.ui.correct.CorrectActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.user.PersonalHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user's own spoken recordings, listed from the server for correction (the user centre's row). */
@RunWith(RobolectricTestRunner.class)
public class SpokenCorrectionTest {

	@After
	public void signOut() {
		// Clears the static login so the next test starts signed out.
		Session.signOut();
	}

	@Test
	public void correctionListShowsTheUsersRecordings() throws Exception {
		Session.signIn();
		// Three bytes are enough to give the recording a file on storage.
		Session.send("PUT", "http://storage.example/spoken/p1-0001.amr", new byte[] { 1, 2, 3 });
		// Saves the recording under the signed-in user's token, with its uuid, a length of 30 and
		// question number 1.
		Session.post("practice/audio/save",
				"{\"uuid\":\"p1-0001\",\"length\":30,\"audioUrl\":\"http://audio.example/spoken/p1-0001.amr\",\"questionNum\":1}");

		Activity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
		// img_left2 on the home screen opens the user centre.
		home.findViewById(R.id.img_left2).performClick();
		Activity user = Screens.next(5000);
		assertEquals(PersonalHomePageActivity.class, user.getClass());
		Screens.withText(user.getWindow().getDecorView(), "口语批改").performClick();
		Activity correct = Screens.next(5000);
		assertEquals(CorrectActivity.class, correct.getClass());
		// The list is loaded from the server, so the test waits up to 10 s for the question text
		// of the saved recording.
		assertTrue(Screens.idleUntil(() -> Screens.texts(correct).contains("Do you work or are you a student?"), 10000));
	}
}

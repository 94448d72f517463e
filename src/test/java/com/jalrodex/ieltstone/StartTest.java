/*
 * Checks the app's start: WelcomeActivity waits out its logo animation and then asks for two
 * screens, the guide first and the home screen second. A second start in the same test asks only
 * for the home screen, so the guide is shown once. finishGuide is shared with StartApp.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.jalrodex.ieltstone.ui.guide.GuideActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: splash, the first-run guide (once), then the home screen with its three rows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsGuideOnceThenHome() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Screens.idle(3000); // the logo animation runs, then the home screen is opened
		List<Intent> first = Screens.started();
		// The first run queues exactly two starts, in this order: guide, then home.
		assertEquals(2, first.size());
		Activity guide = Screens.start(first.get(0));
		assertEquals(GuideActivity.class, guide.getClass());
		finishGuide(guide);
		assertTrue(guide.isFinishing());

		Activity home = Screens.start(first.get(1));
		assertEquals(NewHomePageActivity.class, home.getClass());
		List<String> texts = Screens.texts(home);
		assertTrue(texts.toString(), texts.contains("口语机经") && texts.contains("听力练习") && texts.contains("词汇"));

		// This second WelcomeActivity sees whatever state the first run left behind.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Screens.idle(3000);
		assertEquals("the guide shows only on the first run",
				Arrays.asList(NewHomePageActivity.class.getName()), Screens.startedNames());
	}

	/** Pages to the guide's last page and taps its start button. */
	static void finishGuide(Activity guide) {
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// Jumps straight to the last page without scrolling; the idle lets that page lay out so
		// its start button can be found by its text.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		Screens.idle(200);
		Screens.withText(pager, "立即体验").performClick();
	}
}

package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalrodex.ieltstone.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The start command (README): with the stand-in server that the host set-up starts (TestBaseApplication), opens the app from its launcher as a new user would, follows it to the home
 * screen and on to the listening row, printing each screen and saving a PNG of it under target/screens.
 * Not part of the test suite: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Screens.show(welcome, "1-welcome");
		Screens.idle(3000);
		List<Intent> started = Screens.started();
		Activity home = null;
		int n = 2;
		for (Intent intent : started) {
			Activity a = Screens.start(intent);
			Screens.show(a, (n++) + "-" + a.getClass().getSimpleName());
			if (a.getClass().getSimpleName().equals("GuideActivity")) {
				StartTest.finishGuide(a);
			}
			home = a;
		}
		ListView rows = (ListView) home.findViewById(R.id.lv_new_home_page);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity listening = Screens.next(5000);
		if (listening != null) {
			Screens.idle(1000);
			Screens.show(listening, (n++) + "-" + listening.getClass().getSimpleName());
		}
	}
}

package com.belvetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.belvetra.student.R;
import com.belvetra.ui.VideoActivity;
import com.belvetra.ui.WelcomeActivity;
import com.belvetra.util.SharedPreferencesUserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Starts the app as a device would, under Robolectric: the stand-in server, then the manifest's launcher
 * (WelcomeActivity); it plays the host's part only (the intro clip ends) and prints what each screen shows.
 * Not part of the test suite; run it with the README's start command. -Dmobile and -Dpassword start it with
 * that saved login.
 */
public class AppStart extends AppTesting {
	@Test
	public void start() throws Exception {
		if (System.getProperty("mobile") != null) {
			// Stored before the first screen is built, so the launcher already finds the login.
			// The password goes through hash(), as in signIn.
			new SharedPreferencesUserHelper(RuntimeEnvironment.getApplication()).SaveIDAndPwd("",
					System.getProperty("mobile"), hash(System.getProperty("password", "")));
		}
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Follows each started activity until a screen starts none within waitUntil's 15 s. That
		// last screen is the one printed.
		while (true) {
			final Activity current = screen;
			if (current instanceof VideoActivity) {
				VideoView video = (VideoView) current.findViewById(R.id.videoview);
				// Fires the clip's completion listener by hand, so the intro screen moves on.
				shadowOf(video).getOnCompletionListener().onCompletion(null);
			}
			try {
				waitUntil("the next screen", new Callable<Boolean>() {
					public Boolean call() {
						return shadowOf(current).peekNextStartedActivity() != null;
					}
				});
			} catch (AssertionError e) {
				// A timeout here is the normal end of the run, not a failure.
				break;
			}
			Intent intent = shadowOf(current).getNextStartedActivity();
			System.out.println("== " + current.getClass().getSimpleName() + " opens " + intent.getComponent().getShortClassName());
			// Built from the started intent, so the next screen gets its extras.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		}
		System.out.println("== " + screen.getClass().getSimpleName() + " shows:\n" + screenText(screen));
	}
}

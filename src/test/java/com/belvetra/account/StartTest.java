/*
 * Walks the launch chain from WelcomeActivity through VideoActivity to LoginActivity, with or
 * without a saved login, and the logout that kills the process and restarts at WelcomeActivity.
 * launch ends the intro either by tapping the start button or by firing the VideoView's completion
 * listener. The saved mobile, hash and child id then decide whether LoginActivity moves on to
 * MainActivity or the child choice, or stays. sp writes the saved login before a launch and reads
 * it after the logout.
 */
package com.belvetra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.VideoView;

import com.belvetra.AppTesting;
import com.belvetra.constants.AppApplication;
import com.belvetra.db.SchoolMsgDBManager;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.student.R;
import com.belvetra.ui.ChoiseChildActivity;
import com.belvetra.ui.LoginActivity;
import com.belvetra.ui.LogoutActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.VideoActivity;
import com.belvetra.ui.WelcomeActivity;
import com.belvetra.util.SharedPreferencesUserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Job 1 (the start from the launcher) and job 7 (logout, which restarts at the launcher). */
public class StartTest extends AppTesting {
	/**
	 * Built on the application context, which exists before any screen, so a test can save a login
	 * before launching.
	 */
	private final SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(RuntimeEnvironment.getApplication());

	/** The launcher up to LoginActivity; the intro clip ends, or the parent taps 进入. */
	private LoginActivity launch(Intent launcher, boolean tapEnter) throws Exception {
		// launcher is null for a cold start, or the intent that the logout started.
		VideoActivity video = next(Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get(), VideoActivity.class);
		if (tapEnter) {
			video.findViewById(R.id.btn_start).performClick();
		} else {
			// Calls the completion listener directly with no player, as if the clip had played to
			// its end.
			shadowOf((VideoView) video.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
		}
		return next(video, LoginActivity.class);
	}

	@Test
	public void savedLoginAndChildOpenMain() throws Exception {
		// With the mobile, hash and child id 301 saved, login goes straight to MainActivity,
		// loading user 501, the child 王小明, the more-than-one-child flag, and unread counts of 2
		// and 3 for id 601.
		sp.SaveIDAndPwd("", MOBILE, hash(PASSWORD));
		sp.saveChildId("301");
		MainActivity main = next(launch(null, false), MainActivity.class);
		assertEquals("501", AppApplication.mUser.getUserId());
		assertEquals("王小明", AppApplication.childInfo.getStudentName());
		assertTrue(AppApplication.isMoreOnechild());
		assertEquals(2, SysMsgDBManager.getInstance(main).getNotReadCount("601"));
		assertEquals(3, SchoolMsgDBManager.getInstance(main).getNotReadCount("601"));
	}

	@Test
	public void savedLoginWithoutItsChildAsksForOne() throws Exception {
		sp.SaveIDAndPwd("", MOBILE, hash(PASSWORD));
		// With no child id saved, login leads to the child choice with no child matched and an
		// empty student id.
		next(launch(null, true), ChoiseChildActivity.class);
		assertFalse(AppApplication.isMachchild());
		assertEquals("", AppApplication.childInfo.getStudentId());
	}

	@Test
	public void savedLoginAnsweredWithAPageThatIsNotJsonEndsOnTheLoginForm() throws Exception {
		sp.SaveIDAndPwd("", MOBILE, hash(PASSWORD));
		// The saved login's reply is not JSON, so the launch stops on LoginActivity and nobody is
		// signed in.
		offServer(true, () -> launch(null, false));
		assertFalse(AppApplication.isLogin());
	}

	@Test
	public void logoutClearsTheLoginAndRestartsOnTheLoginForm() throws Exception {
		signIn("301");
		sp.saveChildId("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llMy).performClick();
		main.findViewById(R.id.llLogout).performClick();
		LogoutActivity logout = next(main, LogoutActivity.class);
		logout.findViewById(R.id.btnSubmit).performClick();
		// Logout kills the process and empties the saved mobile and password; its restart intent
		// targets WelcomeActivity, and launching with it ends on a login form that stays open and
		// starts nothing.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("", sp.GetUserInfo().getMobileNo());
		assertEquals("", sp.GetUserInfo().getPassword());
		Intent restart = shadowOf(logout).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
		LoginActivity login = launch(restart, false);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(AppApplication.isLogin());
	}
}

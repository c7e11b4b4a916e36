package com.belvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.db.SchoolMsgDBManager;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.javabean.ChildInfo;
import com.belvetra.javabean.Login;
import com.belvetra.javabean.Login_Res;
import com.belvetra.javabean.SelectChild;
import com.belvetra.javabean.SelectChild_Res;
import com.belvetra.model.UserInfo;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the jobs' tests share: the stand-in server in this JVM (the app pointed at it), the app's static state
 * cleared before each test, and waiting for the worker threads that post back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {
	/** The seeded parent (stubs/appserver/seed.json). */
	protected static final String MOBILE = "13800000001";
	protected static final String PASSWORD = "123456";
	protected static final String PARENT_PASSWORD = "888888";

	protected static AppServer server;

	@Before
	public void startApp() throws Exception {
		// The server is started once per JVM and only reset between tests. The app reads its
		// address from the belvetra.server property.
		if (server == null) {
			server = AppServer.start();
			System.setProperty("belvetra.server", server.baseUrl());
		}
		server.reset();
		// App state lives in statics that outlast any activity, so each test starts from fresh
		// values.
		AppApplication.mUser = new UserInfo();
		AppApplication.childInfo = new ChildInfo();
		AppApplication.setCheckMode(0);
		AppApplication.setMoreOnechild(false);
		AppApplication.setMachchild(false);
		// Cleared so no database manager from an earlier test is reused.
		SysMsgDBManager.sysMsgDBManager = null;
		SchoolMsgDBManager.schoolMsgDBManager = null;
	}

	/** No reply of this test's requests is left to land in the next test. */
	@After
	public void endApp() throws Exception {
		settle();
	}

	/** Lets the app's worker threads (its own Thread subclasses and AsyncTasks) end and their replies run. */
	protected static void settle() throws Exception {
		waitUntil("the app's worker threads", new Callable<Boolean>() {
			public Boolean call() {
				// The main looper idles only once no worker runs. Then the check repeats, because
				// handling posts can start new workers.
				if (busy()) {
					return false;
				}
				shadowOf(Looper.getMainLooper()).idle();
				return !busy();
			}
		});
	}

	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// App threads are recognised by the package of their class, so a plain
			// java.lang.Thread is never counted.
			if (t.getClass().getName().startsWith("com.belvetra.")) {
				return true;
			}
		}
		// The serial executor holds a task from its hand-off to the pool until the task has run; the pool alone
		// shows no active worker while that worker is still waking up.
		return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null;
	}

	/** Lets the app's worker threads end, while what they post waits for the main thread. */
	protected static void workersEnd() throws Exception {
		// Unlike settle(), this never idles the main looper, so posted results stay queued for the
		// test to run.
		long end = System.currentTimeMillis() + 15000;
		while (busy()) {
			assertTrue("the workers", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static String hash(String password) {
		// Reversed MD5. signIn sends, and AppStart stores, passwords in this form.
		return Util.Reverse(Util.getMD5(password));
	}

	/** Runs the main looper until the condition holds; worker threads post their results to it. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s, polling every 20 ms and idling the main looper before each check.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is tested after the condition, so a condition that becomes true at the
			// last idle still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity that from starts, checks its class, and creates and resumes it. */
	protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		waitUntil(type.getSimpleName() + " to start", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity consumes the intent, so a second next() from the same activity
		// sees the following one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The parent signed in as the app leaves it after login, with the given child as the current one. */
	protected static void signIn(String studentId) {
		Login login = new Login();
		login.setBizCode("FYT003");
		login.setMobileNo(MOBILE);
		login.setPassword(hash(PASSWORD));
		login.setRoleType("2");
		// Logs in by calling the server directly on the test thread, without going through any
		// screen.
		Login_Res res = AppApplication.gson.fromJson(HttpUtil.doPost(Data.GetIP() + "pub/userLogin.form", login), Login_Res.class);
		AppApplication.mUser = res.getData();
		AppApplication.mUser.setPassword(login.getPassword());
		new SharedPreferencesUserHelper(RuntimeEnvironment.getApplication()).SaveUserInfo(AppApplication.mUser);
		SelectChild select = new SelectChild();
		select.setBizCode("FYT003");
		select.setParentId(AppApplication.mUser.getRoleId());
		SelectChild_Res children = AppApplication.gson.fromJson(HttpUtil.doPost(Data.GetIP() + "par/selectChildByPar.form", select), SelectChild_Res.class);
		for (ChildInfo child : children.getData().getChildList()) {
			// With no match, startApp's blank child stays, and the assertion below fails.
			if (child.getStudentId().equals(studentId)) {
				AppApplication.childInfo = child;
			}
		}
		AppApplication.setMoreOnechild(children.getData().getChildList().size() > 1);
		AppApplication.setMachchild(true);
		assertNotNull(AppApplication.childInfo.getStudentId());
	}

	/**
	 * Runs the steps with the app pointed away from the stand-in's API, then back at it: at no server (every call
	 * fails and HttpUtil answers null), or, garbled, at one of the stand-in's web pages (every call answers HTML, not JSON).
	 */
	protected static void offServer(boolean garbled, Callable<?> steps) throws Exception {
		// The trailing ? turns each appended API path into a query string, so every request
		// fetches the same page.
		System.setProperty("belvetra.server", server.baseUrl() + (garbled ? "/appserver/web/fyt/about/about.parent.html?" : "/gone"));
		try {
			steps.call();
		} finally {
			// Restored even when the steps throw, so later tests reach the API again.
			System.setProperty("belvetra.server", server.baseUrl());
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so this also checks that
		// one is set.
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands the result of the finished screen done back to from, which started it for a result. */
	protected static void back(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		// Passes done's own intent as the request, which Robolectric matches to from's earlier
		// startActivityForResult.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The gesture: scrolled to the list's top (down) or end (up), a drag of the finger and its release. */
	protected static void pull(PullToRefreshListView pull, boolean down) {
		ListView list = pull.getRefreshableView();
		// Selects the last data row before any footers, so the list sits at its end.
		list.setSelection(down ? 0 : list.getCount() - list.getFooterViewsCount() - 1);
		// Lets the selection's layout settle before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// A 600 px drag in ten moves 10 ms apart. For example, move 3 is at y ± 180.
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f, dy = down ? 600 : -600;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
		// The release must have started a refresh.
		assertTrue(pull.isRefreshing());
	}

	/** Every shown text of the screen, one per line. */
	protected static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their text is listed as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}

/*
 * Drives the login form and the screens it opens, registration and forgotten password, through
 * Robolectric. Each test checks toasts, started activities, the signed-in user held by
 * AppApplication, and the mobile and password hash saved through SharedPreferencesUserHelper. A
 * test builds a fresh LoginActivity with loginForm, fills fields and taps buttons through logIn or
 * the inherited type and click helpers, then follows the started screen with next. Replies that
 * come after a click are awaited with toast, which polls the latest toast text. offServer(true, …)
 * wraps the steps whose replies the test expects to be garbled.
 */
package com.belvetra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.constants.AppApplication;
import com.belvetra.student.R;
import com.belvetra.ui.AddChildActivity;
import com.belvetra.ui.ChoiseChildActivity;
import com.belvetra.ui.LoginActivity;
import com.belvetra.ui.RegisteActivity;
import com.belvetra.ui.RetrievePWDActivity;
import com.belvetra.util.SharedPreferencesUserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 2 (login), 3 (registration) and 4 (forgotten password), from the login form. */
public class LoginTest extends AppTesting {
	/**
	 * Polls through the inherited waitUntil until the latest toast reads text, so a reply that
	 * comes some time after the click still gets to show it; the label names the wait.
	 */
	private static void toast(final String text) throws Exception {
		waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views can be found and
	 * clicked straight away.
	 */
	private static LoginActivity loginForm() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * An empty string leaves its field blank, so the form's own checks for missing input run.
	 */
	private static void logIn(LoginActivity login, String mobile, String password) {
		type(login, R.id.etNum, mobile);
		type(login, R.id.etMima, password);
		click(login, R.id.llLogin);
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		LoginActivity login = loginForm();
		// Both fields are still blank, so the form refuses before any request is made and the
		// toast is already set, which is why a plain assertEquals is enough here rather than the
		// waiting toast helper.
		click(login, R.id.llLogin);
		assertEquals("请填写账号！", ShadowToast.getTextOfLatestToast());
		logIn(login, MOBILE, "");
		assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());
		// A wrong password does reach the server, so its reply is awaited; afterwards no screen
		// has started and no user is signed in.
		logIn(login, MOBILE, "654321");
		toast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(AppApplication.isLogin());
	}

	@Test
	public void loginSavesTheUserAndOpensTheChildChoice() throws Exception {
		LoginActivity login = loginForm();
		logIn(login, MOBILE, PASSWORD);
		// The child choice only opens after a successful login; user id 501 and the hashed
		// password belong to the account for MOBILE.
		ChoiseChildActivity choice = next(login, ChoiseChildActivity.class);
		assertEquals("501", AppApplication.mUser.getUserId());
		assertEquals(hash(PASSWORD), AppApplication.mUser.getPassword());
		// In the saved list, index 2 holds the mobile and index 1 the password hash.
		SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(choice);
		assertEquals(MOBILE, sp.GetUserAndPwd().get(2).getValue());
		assertEquals(hash(PASSWORD), sp.GetUserAndPwd().get(1).getValue());
	}

	@Test
	public void registrationCreatesTheAccountAndOpensAddChild() throws Exception {
		LoginActivity login = loginForm();
		click(login, R.id.llZhuCe);
		RegisteActivity reg = next(login, RegisteActivity.class);
		String mobile = "13900000002";
		type(reg, R.id.etPhone, mobile);
		click(reg, R.id.llYanZheng);
		toast("获取短信验证码成功!");
		// Asking for a code starts the countdown at 119 and makes the code button unclickable;
		// idling the main looper one second moves the label to 118, so the countdown ticks once a
		// second.
		TextView countdown = (TextView) reg.findViewById(R.id.tvYanZheng);
		assertEquals("119", countdown.getText().toString());
		assertFalse(reg.findViewById(R.id.llYanZheng).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("118", countdown.getText().toString());

		// The wrong code typed is whichever of the two fixed strings differs from the code sent,
		// so the first attempt is always refused and no parent record exists yet.
		String code = server.lastSmsCode(mobile);
		type(reg, R.id.etYanZheng, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.etMima, "abc123");
		click(reg, R.id.llStep);
		toast("短信验证码错误");
		assertNull(server.parent(mobile));

		// With the right code, AddChildActivity opens with isSaveChild set, and the stored hash,
		// role and saved mobile all match the new account.
		type(reg, R.id.etYanZheng, code);
		click(reg, R.id.llStep);
		AddChildActivity add = next(reg, AddChildActivity.class);
		assertTrue(add.getIntent().getBooleanExtra("isSaveChild", false));
		assertEquals(hash("abc123"), server.parent(mobile).get("password").getAsString());
		assertEquals(server.parent(mobile).get("roleId").getAsString(), AppApplication.mUser.getRoleId());
		assertEquals(mobile, new SharedPreferencesUserHelper(add).GetUserAndPwd().get(2).getValue());
	}

	@Test
	public void aGarbledLoginReplyClosesTheDialogAndSaysTheServerIsBusy() throws Exception {
		LoginActivity login = loginForm();
		// Inside the block the login reply is garbled, so the busy toast must show; afterwards the
		// loading dialog is closed and no screen has started.
		offServer(true, () -> {
			logIn(login, MOBILE, PASSWORD);
			toast("服务器忙，登录失败！");
			return null;
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aCodeAskedAgainRightAfterTheCountdownCountsOncePerSecond() throws Exception {
		LoginActivity login = loginForm();
		click(login, R.id.llZhuCe);
		RegisteActivity reg = next(login, RegisteActivity.class);
		type(reg, R.id.etPhone, "13900000002");
		click(reg, R.id.llYanZheng);
		toast("获取短信验证码成功!");
		TextView countdown = (TextView) reg.findViewById(R.id.tvYanZheng);
		// Idles 100 ms at a time, at most 1300 times (130 seconds), until the label returns to its
		// idle text; a countdown from 119 ends well inside that bound.
		for (int i = 0; i < 1300 && !"获取验证码".equals(countdown.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the countdown runs out
		}
		assertEquals("获取验证码", countdown.getText().toString());
		// Asking again must restart at 119 and drop by only one in the next second; a timer left
		// running from the first countdown would take it lower.
		click(reg, R.id.llYanZheng);
		assertEquals("119", countdown.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("118", countdown.getText().toString());
	}

	@Test
	public void forgottenPasswordIsReplacedByTheNewOne() throws Exception {
		LoginActivity login = loginForm();
		click(login, R.id.llWangJi);
		final RetrievePWDActivity retrieve = next(login, RetrievePWDActivity.class);
		type(retrieve, R.id.etTel, MOBILE);
		click(retrieve, R.id.btnGetCheckCode);
		toast("获取短信验证码成功!");
		type(retrieve, R.id.etCheckCode, server.lastSmsCode(MOBILE));
		type(retrieve, R.id.etPDW, "654321");
		type(retrieve, R.id.etPDWAgain, "654321");
		click(retrieve, R.id.btnSubmit);
		// The reset screen finishes once the reset succeeds, so isFinishing marks the end of the
		// request before its toast is read.
		waitUntil("the reset", () -> retrieve.isFinishing());
		assertEquals("密码已重置，请重新登录！", ShadowToast.getTextOfLatestToast());

		// The login form stayed open under the reset screen; on it the old password is now refused
		// and the new one reaches the child choice.
		logIn(login, MOBILE, PASSWORD);
		toast("密码错误");
		logIn(login, MOBILE, "654321");
		next(login, ChoiseChildActivity.class);
	}
}

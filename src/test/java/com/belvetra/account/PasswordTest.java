/*
 * Changes the login password and the parent-mode password from the 我的 page of MainActivity. Each
 * change is then checked in the parent record on the server, in the saved preferences, and, for
 * the parent-mode password, in the mode dialog of two screens. myPage signs in with child id 301
 * and opens the page. change fills the old, new and repeated fields that both reset screens share,
 * then submits. A finishing reset screen marks a successful change, and stored reads a field of
 * the parent record for MOBILE.
 */
package com.belvetra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.AppTesting;
import com.belvetra.constants.AppApplication;
import com.belvetra.model.LessionContain;
import com.belvetra.student.R;
import com.belvetra.ui.CheckHomeWorkkActivity;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.NewScanResultActivity;
import com.belvetra.ui.ResetPWDActivity;
import com.belvetra.ui.ResetParentPWDActivity;
import com.belvetra.util.SharedPreferencesUserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the login and parent-mode passwords, changed from the 我的 page. */
public class PasswordTest extends AppTesting {
	/**
	 * The same new text goes into both new-password fields so only the old password decides the
	 * result; replies are awaited by the callers, not here.
	 */
	private static void change(final Activity screen, String oldPassword, String newPassword) {
		((EditText) screen.findViewById(R.id.etOldPWD)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.etPDW)).setText(newPassword);
		((EditText) screen.findViewById(R.id.etPDWAgain)).setText(newPassword);
		screen.findViewById(R.id.btnSubmit).performClick();
	}

	/** MainActivity on its 我的 page, the seeded parent signed in. */
	private static MainActivity myPage() {
		signIn("301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llMy).performClick();
		return main;
	}

	/**
	 * Reads the server's parent record for MOBILE, so checks see what was stored rather than what
	 * a screen shows.
	 */
	private String stored(String field) {
		return server.parent(MOBILE).get(field).getAsString();
	}

	@Test
	public void loginPasswordChangesOnlyWithTheRightOldOne() throws Exception {
		MainActivity main = myPage();
		main.findViewById(R.id.llResetPwd).performClick();
		final ResetPWDActivity reset = next(main, ResetPWDActivity.class);
		// A wrong old password brings the refusal, keeps the screen open and leaves the stored
		// hash as it was.
		change(reset, "000000", "654321");
		waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		assertEquals(hash(PASSWORD), stored("password"));

		// With the right old password, the new hash is stored both on the server and at index 1 of
		// the saved preferences.
		change(reset, PASSWORD, "654321");
		waitUntil("the change", () -> reset.isFinishing());
		assertEquals(hash("654321"), stored("password"));
		assertEquals(hash("654321"), new SharedPreferencesUserHelper(reset).GetUserAndPwd().get(1).getValue());
	}

	@Test
	public void parentModeTakesTheNewParentPassword() throws Exception {
		MainActivity main = myPage();
		main.findViewById(R.id.llResetParentPwd).performClick();
		final ResetParentPWDActivity reset = next(main, ResetParentPWDActivity.class);
		change(reset, PARENT_PASSWORD, "666666");
		waitUntil("the change", () -> reset.isFinishing());
		assertEquals(hash("666666"), stored("parPassword"));

		// Back on the main tab, both the homework check and a scan result offer the mode dialog;
		// setCheckMode(0) undoes the mode 1 left by the first check so the second starts from the
		// same state.
		main.findViewById(R.id.llMain).performClick();
		main.findViewById(R.id.llCheckHomeWork).performClick();
		checkParentMode(next(main, CheckHomeWorkkActivity.class));
		AppApplication.setCheckMode(0);
		Intent scan = new Intent().putExtra("LESSIONCONTAIN", new LessionContain());
		checkParentMode(Robolectric.buildActivity(NewScanResultActivity.class, scan).setup().get());
	}

	/** The mode dialog refuses the old parent password and takes the new one. */
	private static void checkParentMode(Activity screen) {
		// Clearing toasts first means the refusal read below comes from this dialog and not from
		// the reset screen earlier.
		ShadowToast.reset();
		TextView mode = (TextView) screen.findViewById(R.id.tv_right);
		mode.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edtPass)).setText(PARENT_PASSWORD);
		// The old parent password is refused with the mode left at 0; the new one sets mode 1,
		// relabels the button as 家长模式 and closes the dialog.
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppApplication.getCheckMode());
		((EditText) dialog.findViewById(R.id.edtPass)).setText("666666");
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals(1, AppApplication.getCheckMode());
		assertEquals("家长模式", mode.getText().toString());
		assertFalse(dialog.isShowing());
	}
}

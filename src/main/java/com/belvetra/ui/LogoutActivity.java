/*
 * Confirmation screen for leaving the account. Confirm clears the saved user info, blanks the
 * in-memory user ID, starts the app's launch intent with a cleared task, and then kills its own
 * process. Cancel only closes the screen.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvetra.constants.AppApplication;
import com.belvetra.student.R;
import com.belvetra.util.SharedPreferencesUserHelper;

/**
 * 退出应用
 * */

public class LogoutActivity extends Activity implements View.OnClickListener {

	private Button mSubmit;
	private Button mCancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_logout);
		initView();
	}

	private void initView() {
		mSubmit = (Button) findViewById(R.id.btnSubmit);
		mCancle = (Button) findViewById(R.id.btnCancle);
		
		initViewListener();
	}

	private void initViewListener() {
		mSubmit.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			//退出应用逻辑
			
			SharedPreferencesUserHelper sp=new SharedPreferencesUserHelper(this);
			// Clearing the stored user means the next launch does not pass AppApplication's
			// logged-in check.
			sp.clearUserInfo();
			AppApplication.mUser.setUserId("");
			Intent i = getBaseContext().getPackageManager()
			         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			     // FLAG_ACTIVITY_CLEAR_TASK removes the existing back stack, so the launcher
			     // screen starts without old screens under it.
			     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			     startActivity(i);
			     // Killing the process discards all static state, including AppApplication.mUser,
			     // so the relaunched app rebuilds from the cleared preferences.
			     android.os.Process.killProcess(android.os.Process.myPid());
			
			break;
		case R.id.btnCancle:
			finish();
			break;
		}
	}
}

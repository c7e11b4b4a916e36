/*
 * Helper that builds and shows a message dialog whose one button closes it.
 */
package com.belvetra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {
	/**
	 * 提示框，只有一个"确定"按钮
	 */
	public static AlertDialog showDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// show() creates and displays the dialog in one step, and returning it lets the caller
		// dismiss it or attach listeners.
		return builder.show();
	}
}

/*
 * Static helpers that build the app's dialogs: spinner and horizontal progress dialogs, a
 * one-button message box, confirm/cancel prompts that report the choice to a listener, a custom
 * loading dialog and a no-network prompt. Most helpers show the dialog before returning it.
 * createProgressDialog returns it unshown, and createNoNetDialog shows one only when there is no
 * network.
 */
package com.belvetra.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvetra.listener.IOnDialogClickListener;
import com.belvetra.student.R;

public class DialogUtil {
	/**
	 * 中间进度条
	 */
	public static ProgressDialog showDialog(Context context, String title, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		// 设置ProgressDialog 标题
		if (!TextUtils.isEmpty(title)) {
			progressDialog.setTitle(title);
		}
		// 设置进度条风格，风格为圆形，旋转的
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 是否可以按退回按键取消
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);//使对话框外侧不能点
		progressDialog.setIcon(null);
		progressDialog.setMessage(message);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 消息框
	 */
	public static ProgressDialog showDialog(Context context, String title, String message, String ok) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		// 设置ProgressDialog 标题
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// The single button closes the box through dismiss below.
		progressDialog.setButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss(dialog);
			}
		});
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 下载进度条
	 */
	public static ProgressDialog showHoriDialog(Context context, String title, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		// 设置进度条风格，风格为水平
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 初始显示值值.
		progressDialog.setProgress(0);
		// The maximum is 100, so callers pass progress as a percentage.
		progressDialog.setMax(100);
		// ProgressDialog 标题。
		progressDialog.setTitle(title);
		// ProgressDialog 提示信息
		progressDialog.setMessage(message);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 销毁dialog
	 */
	public static void dismiss(DialogInterface dialog) {
		// Dismisses and then cancels, so any cancel listener also fires, then asks the runtime for
		// a garbage collection.
		dialog.dismiss();
		dialog.cancel();
		System.gc();
	}

	/**
	 * 确认/取消对话框，点击按钮后回调listener
	 */
	public static AlertDialog showDialog(final Context context, String title, String msg, final String confirm, final String cancel, final int dialogId, final IOnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setTitle(title).setMessage(msg).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// The listener receives the dialog ID, 1 for confirm or 0 for cancel, an item
    			// index of 0, and null. A null listener would throw when a button is clicked.
    			listener.onClick(dialogId, 1, 0, null);
    			dialog.dismiss();
    		}
    	}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	listener.onClick(dialogId, 0, 0, null);
            	dialog.dismiss();
            }  
        });
        return builder.show();
	}
	
	/**
	 * 确认/取消对话框，点击按钮后回调listener，并带回itemIndex
	 */
	public static AlertDialog showDialog(final Context context, String title, String msg, final String confirm, final String cancel, final int itemIndex, final int dialogId, final IOnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setTitle(title).setMessage(msg).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// The caller's itemIndex is passed back so one listener can tell which list item
    			// the prompt was about.
    			listener.onClick(dialogId, 1, itemIndex, null);
    			dialog.dismiss();
    		}
    	}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	listener.onClick(dialogId, 0, itemIndex, null);
            	dialog.dismiss();
            }  
        });
        return builder.show();
	}

	/**
	 * Unlike the other helpers, this one does not call show(), so the caller must show the dialog.
	 * Back-key cancelling follows the cancel flag.
	 */
	public static ProgressDialog createProgressDialog(Context context, String title,String message, boolean cancel) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		// 设置进度条风格，风格为圆形，旋转的
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);//使对话框外侧不能点
		progressDialog.setIcon(null);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancel);
		return progressDialog;
	}
	
	/**
	 * 获得自定义的dialog
	 * @param context
	 * @param message
	 * @param cancel
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String message, boolean cancel) {
		Dialog mDialog = new Dialog(context, R.style.dialog);
		View viewDialog =  LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
		// ARGB color with alpha 0x7F, which is roughly half-transparent black behind the loading
		// content.
		viewDialog.setBackgroundColor(0x7f000000);
		TextView  content = (TextView) viewDialog.findViewById(R.id.textView);
		content.setText(message);
		// The no-title feature must be requested before setContentView, or the request throws.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(viewDialog);
		// The cancel flag only controls outside touches. The back key still closes the dialog
		// because a new Dialog is cancelable by default.
		mDialog.setCanceledOnTouchOutside(cancel);
		mDialog.show();
		return mDialog;
	}

	/**
	 * 自定义对话框 判断网络是否可用，不可用时提示进行设置
	 */
	public static void createNoNetDialog(final Context context) {
		// Does nothing unless the network type is NO_NET.
		int netState = Util.getNetWorkType(context);
		if (netState == Util.NO_NET) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("当前网络连接异常，是否进行设置?").setCancelable(false).setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						// Any failure to open wireless settings is ignored, and the dialog closes
						// after the click as usual.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					} catch (Exception e) {
						;
					}
				}
			}).setNegativeButton("继续使用", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			if (!alert.isShowing()) {
				alert.show();
			}
		}
	}
}

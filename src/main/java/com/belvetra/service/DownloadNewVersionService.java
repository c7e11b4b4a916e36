/*
 * Bound service that downloads the new-version package on a worker thread and shows its progress
 * in a notification. A client binds, registers a callback through the binder, then calls start().
 * The worker streams the file to app storage and posts numbered messages to a Handler built on the
 * main thread, where the service is constructed. Message 1 redraws progress. Message 2 marks
 * completion, reports "finish" to the callback and stops the service. Message 3 marks failure and
 * stops without calling back.
 */
package com.belvetra.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.student.R;
import com.belvetra.util.CheckUpNewVer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，在通知栏显示进度，下载完回调 "finish"
 */
public class DownloadNewVersionService extends Service {
	/**
	 * A single fixed id, so each update replaces the same notification instead of adding a new
	 * one.
	 */
	private static final int NOTIFY_ID = 0;
	private static final String CHANNEL_ID = "download";

	private DownloadBinder binder = new DownloadBinder();
	private CheckUpNewVer.ICallbackResult callback;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private RemoteViews mContentView;
	private Thread downLoadThread;
	private int progress;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		public void addCallback2(CheckUpNewVer.ICallbackResult callback) {
			DownloadNewVersionService.this.callback = callback;
		}

		public void start() {
			// start() is ignored while a download thread is still alive, so repeated calls never
			// run two downloads into the same file.
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				progress = 0;
				setUpNotification();
				downLoadThread = new Thread(mDownApkRunnable);
				downLoadThread.start();
			}
		}
	}

	/**
	 * 下载进度的通知
	 */
	private void setUpNotification() {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels are required from Android 8.0 (API 26); creating a channel that
		// already exists does not fail.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			mBuilder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			mBuilder = new Notification.Builder(this);
		}
		mContentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		mContentView.setTextViewText(R.id.name, "正在下载新版本");
		mBuilder.setSmallIcon(R.drawable.ic_launcher).setTicker("开始下载").setOngoing(true);
		showProgress();
	}

	private void showProgress() {
		mContentView.setTextViewText(R.id.tv_progress, progress + "%");
		mContentView.setProgressBar(R.id.progressbar, 100, progress, false);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.setContent(mContentView).build());
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 进度
				showProgress();
				break;
			case 2:// 下载完成
				mContentView.setTextViewText(R.id.name, "新版本下载完成");
				mBuilder.setOngoing(false);
				showProgress();
				if (callback != null) {
					callback.OnBackResult("finish");
				}
				stopSelf();
				break;
			case 3:// 下载失败
				mContentView.setTextViewText(R.id.name, "新版本下载失败");
				mBuilder.setOngoing(false);
				showProgress();
				stopSelf();
				break;
			}
		}
	};

	/**
	 * 下载到 getExternalFilesDir(null)（没有时用 getFilesDir()），文件名取地址最后一段
	 */
	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(AppApplication.getDownloadURL());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(Data.TIME_OUT);
				conn.setReadTimeout(Data.TIME_OUT);
				// getContentLength() returns -1 when the server sends no length. In that case the
				// loop skips every progress update, and the bar stays at 0 until completion sets
				// it to 100.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File dir = getExternalFilesDir(null);
				if (dir == null) {
					dir = getFilesDir();
				}
				String path = url.getPath();
				// The file is named after the last URL path segment, so /files/app-2.apk becomes
				// app-2.apk; an existing file with that name is overwritten.
				File apkFile = new File(dir, path.substring(path.lastIndexOf("/") + 1));
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte buf[] = new byte[4096];
				int numread;
				while ((numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// A message is posted only when the whole-percent value rises. For a
					// 2,000,000-byte file that is about every 20,000 bytes rather than after every
					// read. The long multiply keeps count * 100 from overflowing int on files
					// above about 21 MB.
					if (length > 0 && count * 100L / length > progress) {
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(1);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				progress = 100;
				mHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			}
		}
	};
}

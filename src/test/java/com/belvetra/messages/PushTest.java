/*
 * Sends the push service's broadcasts to the application, then checks the notifications the app
 * posts and the screens that their tap intents start. A registration broadcast must post nothing.
 * Each custom message goes through push(), which clears earlier notifications, broadcasts the JSON
 * payload and expects exactly one notification. open() then starts the activity named by the last
 * intent. A report payload leads to the web view, and each of the three message types leads to the
 * normal message screen.
 */
package com.belvetra.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.belvetra.AppTesting;
import com.belvetra.constants.Data;
import com.belvetra.student.R;
import com.belvetra.ui.NormalMessageActivity;
import com.belvetra.ui.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Pushes (issue 11, job 5): the push service's broadcasts to the manifest's MyReceiver, and what a tap on the notification opens. */
public class PushTest extends AppTesting {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Read through its Robolectric shadow to see what was posted; push() clears it before every
	 * message so counts start at zero.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void customMessagesPostNotificationsThatOpenTheReportOrTheMessage() throws Exception {
		Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
		// The id sent is whatever the push library reports for this context; the test only checks
		// that the registration broadcast posts no notification.
		registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.getRegistrationID(app));
		app.sendBroadcast(registration);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());

		// A type of 1 with a reportUrl: the title and content become the notification's title and
		// text, and the path is later loaded after the web base address.
		Notification report = push("{\"type\":\"1\",\"reportUrl\":\"smartPushManager/showReport.form?reportId=1403\","
				+ "\"title\":\"王小明 10月第2周学习报告\",\"content\":\"本周学习报告已生成\"}");
		assertEquals("王小明 10月第2周学习报告", report.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("本周学习报告已生成", report.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		WebViewActivity page = (WebViewActivity) open(report, WebViewActivity.class);
		assertEquals(Data.GetWebIP() + "smartPushManager/showReport.form?reportId=1403",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		String[] types = {"homewrok", "SystemMsg", "SchoolMsg"};
		for (String type : types) {
			// Every other type carries a message record with msgId, tital, detail and createTime,
			// which the message screen shows as title, time and detail; the same payload shape is
			// used for all three type strings.
			Notification message = push("{\"type\":\"" + type + "\",\"msgId\":\"77\",\"msgType\":\"" + type + "\",\"tital\":\"" + type
					+ " 标题\",\"detail\":\"" + type + " 内容\",\"createTime\":\"2024-10-20 10:00:00\"}");
			assertEquals(type + " 标题", message.extras.getString(Notification.EXTRA_TITLE));
			Activity shown = open(message, NormalMessageActivity.class);
			assertTrue(screenText(shown), screenText(shown).contains(type + " 标题\n2024-10-20 10:00:00\n" + type + " 内容\n"));
		}
	}

	/** The push service delivers a custom message; the one notification it leads to. */
	private Notification push(String extras) {
		notifications.cancelAll();
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The message body is left empty, and everything the test expects to see comes from the
		// extras JSON.
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(intent);
		// Idling the main looper runs the broadcast's receiver, so the notification is posted
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	/** A tap on the notification: the last of its intents (the rest are the back stack) starts the screen. */
	private static Activity open(Notification notification, Class<? extends Activity> type) {
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		Intent last = intents[intents.length - 1];
		assertEquals(type.getName(), last.getComponent().getClassName());
		// The activity is built from that exact intent, so its extras reach the screen as a tap
		// would deliver them.
		return Robolectric.buildActivity(type, last).setup().get();
	}
}

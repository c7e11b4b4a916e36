/*
 * Stand-in for the push service SDK's JPushInterface (the SDK is not served). It holds the
 * broadcast actions and extras that MyReceiver reads; init hands out a registration id for this
 * install, which getRegistrationID returns. The push server's part, sending a custom message, is a
 * broadcast to MyReceiver with ACTION_MESSAGE_RECEIVED and these extras.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String PREFS = "push_stand_in";
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	/** Hands out this install's registration id, kept across starts. */
	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains("registrationId")) {
			// The real SDK gets this id from the push server and broadcasts
			// ACTION_REGISTRATION_ID; this stub makes it locally and broadcasts nothing.
			sp.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		if (debug) {
			Log.d("JPush", "registration id " + getRegistrationID(context));
		}
	}

	/** The id init handed out, or "" before init. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registrationId", "");
	}
}

/*
 * Stand-in for the mobile statistics SDK's StatService (the SDK is not served). The real SDK sends
 * page visits and events to the vendor's statistics service; this one writes them to the log.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void start(Context context) {
		Log.d(TAG, "start " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "page start " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "page end " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.d(TAG, "page start " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.d(TAG, "page end " + fragment.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.d(TAG, "event " + eventId + " " + label + " x" + count);
	}
}

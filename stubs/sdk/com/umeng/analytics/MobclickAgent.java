// Stand-in for the Umeng analytics SDK: every call is a no-op with a log line.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static void log(String what) {
		Log.d("MobclickAgent", what);
	}

	public static void onError(Context context) {
		log("onError");
	}

	public static void onError(Context context, String error) {
		log("onError " + error);
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getSimpleName());
	}

	/**
	 * Only logs the event, whereas Umeng's agent records it for its analytics reports.
	 */
	public static void onEvent(Context context, String event) {
		log("onEvent " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		log("onEvent " + event + " " + label);
	}
}

/*
 * Stand-in for the Umeng analytics SDK (a hosted service no registry here serves): the members the
 * app calls, recording and sending nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}

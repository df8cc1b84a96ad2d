/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here): the fields and methods IgaUtil uses.
 * It shows no ads.
 */
package com.ymzz.plat.alibs.activity;

import android.app.Activity;
import android.content.Context;

public class ADSDK {
	public static String imageKey;
	public static String bannerKey;
	public static String textKey;
	public static String pushKey;
	public static int gameStatus;
	public static int pushStatus;

	public static void init(Activity activity, Context context) {
	}

	public static void preLoading(Context context) {
	}

	public static void settingThread(Activity activity) {
	}

	public static void pushSettingThread(Activity activity) {
	}
}

package com.solbeno.lovebook.utils;

import android.content.Context;

public class AppUtil {

	/** Appended to every API call; BaseApp sets it at start. */
	public static String lingkendString = "";

	public static String getlinkString(Context context) {
		return "&version=" + getAppVersionName(context);
	}

	/** The manifest's versionName, or "" when it cannot be read. */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}

/*
 * Logs at info level under tag "zw", only when islog (false by default) is set.
 */
package com.solbeno.lovebook.utils;

import android.util.Log;

public class LogCat {
	static boolean islog = false;
	
	public static void log(String str) {
		if (islog) {
			Log.i("zw", str);
		}
	}
}

/*
 * Stand-in for an ad SDK (an ad service, not rebuilt here): the methods MainActlvity uses. It
 * shows no ads.
 */
package com.hhl.zv.dcch;

import android.app.Activity;
import android.content.Context;

public class Amca {

	public static void init(Activity activity) {
	}

	public static void c(Context context, Activity activity, int type) {
	}
}

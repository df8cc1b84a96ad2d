/*
 * Stand-in for the ad platform's handler of push payloads that carry no app link (an ad service,
 * not rebuilt here). It only logs the payload it is handed.
 */
package com.pelrera.util;

import android.content.Context;
import android.util.Log;

public class ResponseCar {

	public static void analyticalScreenJSON(Context context, String json) {
		Log.i("ResponseCar", json);
	}
}

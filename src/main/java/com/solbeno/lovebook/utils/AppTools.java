package com.solbeno.lovebook.utils;

import android.content.Context;
import android.content.Intent;

public class AppTools {

	/** Offers text to the apps that can send plain text. */
	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}

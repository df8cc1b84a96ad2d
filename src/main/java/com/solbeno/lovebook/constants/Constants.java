package com.solbeno.lovebook.constants;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Constants {

	public static List<Integer> list_rid = new ArrayList<Integer>();

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

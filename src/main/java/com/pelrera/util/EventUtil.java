/*
 * Starts app screens with an id extra, passing each request through toHomeAct. The home, boutique,
 * popular and sort entry points open BaseActivity, the sort-list-id one opens BooksListActivity,
 * and the detail one opens BookListActivity.
 */
package com.pelrera.util;

import android.content.Context;
import android.content.Intent;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.BooksListActivity;

public class EventUtil {
	
	
	/**
	 * 跳转到首页
	 * @param id
	 */
	public static void toHomepage(Context context,String id) {
		// BaseActivity reads this id in pushIntent. Home selects the shelf tab, while popular,
		// sort and boutique select a page of the classify tab.
		toHomeAct(context, id, BaseActivity.class);
	}
	
	public static void toRankpage(Context context,String id) {
		
	}
	
	public static void toBoutique(Context context,String id) {
		toHomeAct(context, id, BaseActivity.class);
	}
	
	public static void toPopular(Context context,String id) {
		toHomeAct(context, id, BaseActivity.class);
	}
	
	public static void toNewest(Context context,String id) {
		
	}
	
	public static void toSortpage(Context context,String id) {
		toHomeAct(context, id, BaseActivity.class);
	}
	
	public static void toSortmylistid(Context context,String id) {
		toHomeAct(context, id, BooksListActivity.class);
	}
	
	public static void toSpecialpage(Context context,String id) {
		
	}
	
	public static void toSpecialmylistid(Context context,String id) {
		
	}
	
	public static void todetailPage(Context context,String id) {
		toHomeAct(context, id, BookListActivity.class);
	}
	
	public static void toHeadline(Context context,String id) {
		
	}
	
	public static void toHeadlinemylistid(Context context,String id) {
		
	}
	
	public static void toWallpaper(Context context,String id) {
		
	}
	
	public static void toJokes(Context context,String id) {
		
	}
	
	public static void videospecial(Context context,String id) {
		
	}
	
	public static void videospecialmylistid(Context context,String id) {
		
	}
	
	
	/**
	 * The id is stored under the extra key id for any Activity class passed in.
	 */
	public static <T> void toHomeAct(Context context,String detailId,Class<T> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("id", detailId);
		// Required because context may not be an Activity, for example an application or receiver
		// context. Starting an activity from such a context without NEW_TASK throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

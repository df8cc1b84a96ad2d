package com.pelrera.util;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class DealMsgUtil {
	/**
	 * Does nothing for null or empty input. A missing title or content stays an empty string. A
	 * function field that is present but empty ends the call with no broadcast and no ResponseCar
	 * call.
	 */
	public static void analasySelfMsg(Context context,String result) {
		if(result != null && !"".equals(result) ) {
			try {
				// Malformed JSON throws here and the outer handler catches it silently, so the
				// caller gets no signal of failure.
				JSONObject jobj = new JSONObject(result);
				String mTitle = "";
				String mContent = "";
				String msg = "";
				if (jobj.has("title")) {
					mTitle = jobj.getString("title");
				}
				if (jobj.has("content")) {
					mContent = jobj.getString("content");
				}
				if (jobj.has("function")) {
					msg = jobj.getString("function");
				}else {
					// The inner catch keeps a ResponseCar failure from reaching the outer handler.
					// With no function field, msg stays empty and the dispatch below is skipped.
					try {
						ResponseCar.analyticalScreenJSON(context, result);
					} catch (Exception e) {
					}
				}
				if (msg != null && !"".equals(msg)) {
					analasyMsgFunction(context, mTitle, mContent, msg);
				}
				
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only the first branch whose route string occurs anywhere in msg runs, because matching uses
	 * contains rather than equality. Fixed routes send a constant id with their own flag: home 1,
	 * rank 2, boutique 3, popular 4, newest 5, sort 6, special 8, headline 11, wallpaper 13, jokes
	 * 14, videospecial 15. The mylistid routes (flags 7, 9, 12, 16) and the detail route (flag 10)
	 * send the text after the last slash as id. A bpq message that matches no route sends nothing.
	 */
	private static void analasyMsgFunction(Context context,String mTitle,String mContent,String msg) {
		Intent intent;
		int flag;
		String id;
		// A function value not starting with bpq is passed to ResponseCar as the bare string
		// rather than the full JSON. An exception there reaches the caller's catch.
		if(msg.startsWith("bpq")) {
			if(msg.contains("bpq://platform.homepage")) {//homepage
				flag = 1;
				id = "home";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.rank/list")) {//rank
				flag = 2;
				id = "rank";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.boutique/list")) {//boutique
				flag = 3;
				id = "boutique";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.popular/list")) {//popular
				flag = 4;
				id = "popular";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.newest/list")) {
				flag = 5;
				id = "newest";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.sort/list")) {
				flag = 6;
				id = "sort";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.sortmylistid")) {
				try {
					String detailId = msg.substring(msg.lastIndexOf("/") + 1);
					if(detailId != null && !detailId.contains("platform.sortmylistid") && detailId.length()>0) {
						
						flag = 7;
						intent = new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("id", detailId);
						
						intent.putExtra("title", mTitle);
						intent.putExtra("content", mContent);
						intent.setAction(ContantAdUtil.launchActFlag);
						context.sendBroadcast(intent);
					}
				} catch (Exception e) {
				}
			}else if (msg.contains("bpq://platform.special/list")) {
				flag = 8;
				id = "special";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.specialmylistid")) {
				try {
					// Uses the same extraction and checks as the sort list branch, and a valid id
					// is sent with flag 9.
					String detailId = msg.substring(msg.lastIndexOf("/") + 1);
					if(detailId != null && !detailId.contains("platform.specialmylistid") && detailId.length()>0) {
						flag = 9;
						intent = new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("id", detailId);
						
						intent.putExtra("title", mTitle);
						intent.putExtra("content", mContent);
						intent.setAction(ContantAdUtil.launchActFlag);
						context.sendBroadcast(intent);
					}
				} catch (Exception e) {
				}
			}else if (msg.contains("bpq://platform.detail")) {
				try {
					String detailId = msg.substring(msg.lastIndexOf("/") + 1);
					if(detailId != null && !detailId.contains("platform.detail") && detailId.length()>0) {
						flag = 10;
						intent = new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("id", detailId);
						
						intent.putExtra("title", mTitle);
						intent.putExtra("content", mContent);
						intent.setAction(ContantAdUtil.launchActFlag);
						context.sendBroadcast(intent);
					}
				} catch (Exception e) {
				}
			}else if (msg.contains("bpq://platform.headline/list")) {
				flag = 11;
				id = "headline";
				intent = new Intent();
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.headlinemylistid")) {
				try {
					// A valid id after the last slash goes out with flag 12.
					String detailId = msg.substring(msg.lastIndexOf("/") + 1);
					if(detailId != null && !detailId.contains("platform.headlinemylistid") && detailId.length()>0) {
						flag = 12;
						intent = new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("id", detailId);
						
						intent.putExtra("title", mTitle);
						intent.putExtra("content", mContent);
						intent.setAction(ContantAdUtil.launchActFlag);
						context.sendBroadcast(intent);
					}
				} catch (Exception e) {
				}
			}else if (msg.contains("bpq://platform.wallpaper/list")) {
				flag = 13;
				id = "wallpaper";
				intent = new Intent(ContantAdUtil.launchActFlag);
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.jokes/list")) {
				flag = 14;
				id = "jokes";
				intent = new Intent(ContantAdUtil.launchActFlag);
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.videospecial/list")) {
				flag = 15;
				id = "videospecial";
				intent = new Intent(ContantAdUtil.launchActFlag);
				intent.putExtra("flag", flag);
				intent.putExtra("id", id);
				intent.putExtra("title", mTitle);
				intent.putExtra("content", mContent);
				intent.setAction(ContantAdUtil.launchActFlag);
				context.sendBroadcast(intent);
			}else if (msg.contains("bpq://platform.videospecialmylistid")) {
				try {
					// A valid id goes out with flag 16. A message without an id is dropped.
					String detailId = msg.substring(msg.lastIndexOf("/") + 1);
					if(detailId != null && !detailId.contains("platform.videospecialmylistid") && detailId.length()>0) {
						flag = 16;
						intent = new Intent();
						intent.putExtra("flag", flag);
						intent.putExtra("id", detailId);
						intent.putExtra("title", mTitle);
						intent.putExtra("content", mContent);
						intent.setAction(ContantAdUtil.launchActFlag);
						context.sendBroadcast(intent);
					}
				} catch (Exception e) {
				}
			}
		}else {
			ResponseCar.analyticalScreenJSON(context, msg);
		}
		
	}
	
}

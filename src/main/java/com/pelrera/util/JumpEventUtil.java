package com.pelrera.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.umeng.message.PushAgent;

/**
 * Joins the push service to the app: custom push messages go to DealMsgUtil, and its broadcasts
 * open the linked screen through EventUtil.
 */
public class JumpEventUtil {

	/** The application context the receiver is registered on; once per process. */
	private static Context registeredOn;

	public static void intiUmengApp(final Context context) {
		PushAgent.getInstance(context).setMessageHandler(new PushAgent.CustomMessageHandler() {
			@Override
			public void dealWithCustomMessage(Context ctx, String custom) {
				DealMsgUtil.analasySelfMsg(context, custom);
			}
		});
	}

	public static synchronized void initSetviceAct(Activity act) {
		Context app = act.getApplicationContext();
		if (registeredOn == app) {
			return;
		}
		registeredOn = app;
		IntentFilter filter = new IntentFilter(ContantAdUtil.launchActFlag);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(new LaunchReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(new LaunchReceiver(), filter);
		}
	}

	/** Calls the EventUtil method for the broadcast's flag, in DealMsgUtil's numbering. */
	static class LaunchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			switch (intent.getIntExtra("flag", 0)) {
			case 1: EventUtil.toHomepage(context, id); break;
			case 2: EventUtil.toRankpage(context, id); break;
			case 3: EventUtil.toBoutique(context, id); break;
			case 4: EventUtil.toPopular(context, id); break;
			case 5: EventUtil.toNewest(context, id); break;
			case 6: EventUtil.toSortpage(context, id); break;
			case 7: EventUtil.toSortmylistid(context, id); break;
			case 8: EventUtil.toSpecialpage(context, id); break;
			case 9: EventUtil.toSpecialmylistid(context, id); break;
			case 10: EventUtil.todetailPage(context, id); break;
			case 11: EventUtil.toHeadline(context, id); break;
			case 12: EventUtil.toHeadlinemylistid(context, id); break;
			case 13: EventUtil.toWallpaper(context, id); break;
			case 14: EventUtil.toJokes(context, id); break;
			case 15: EventUtil.videospecial(context, id); break;
			case 16: EventUtil.videospecialmylistid(context, id); break;
			default: break;
			}
		}
	}
}

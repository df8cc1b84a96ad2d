/*
 * Wires ADSDK into activity lifecycles. The main activity's onCreate hook sets the four ADSDK
 * keys, then calls init and preLoading. Its resume hook sets gameStatus and pushStatus to 1 and
 * starts both setting threads, while the other activities' resume hook handles only gameStatus.
 * Every pause hook sets gameStatus back to 0. Exceptions in the resume and pause hooks are
 * printed, not thrown.
 */
package com.solbeno.lovebook.utils;

import android.app.Activity;
import android.content.Context;

import com.ymzz.plat.alibs.activity.ADSDK;

public class IgaUtil {
    public static void intiIgaMainAct_Oncreat(Context context,Activity act) {
        ADSDK.imageKey = "YOUR_IMAGE_KEY";
        ADSDK.bannerKey = "YOUR_BANNER_KEY";
        ADSDK.textKey = "YOUR_TEXT_KEY";
        ADSDK.pushKey = "YOUR_PUSH_KEY";
        ADSDK.init( act, context );
        ADSDK.preLoading(context);
    }
    
    public static void intiIgaMainAct_OnResume(Activity act){
    	try {
     		ADSDK.gameStatus = 1;
     		ADSDK.settingThread( act );
     		
     		ADSDK.pushStatus = 1;
  	        ADSDK.pushSettingThread(act);
     	} catch (Exception e) {
     	    e.printStackTrace();
     	}
    }
    
    public static void intiIgaMainAct_OnPause(Activity act){
    	try {
     		ADSDK.gameStatus = 0;
     	} catch (Exception e) {
     	    e.printStackTrace();
     	}
    }
    
    public static void intiIgaOtherAct_OnResume(Activity act){
    	try {
     		ADSDK.gameStatus = 1;
     		ADSDK.settingThread( act );
     	} catch (Exception e) {
     	    e.printStackTrace();
     	}
    }
    
    public static void intiIgaOtherAct_OnPause(Activity act){
    	try {
     		ADSDK.gameStatus = 0;
     	} catch (Exception e) {
     	    e.printStackTrace();
     	}
    }
}

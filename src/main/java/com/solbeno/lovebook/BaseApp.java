/*
 * Runs app-wide setup when the process starts: it caches AppUtil.getlinkString in
 * AppUtil.lingkendString and initialises JumpEventUtil with the application context.
 */
package com.solbeno.lovebook;

import android.app.Application;

import com.pelrera.util.JumpEventUtil;
import com.solbeno.lovebook.utils.AppUtil;

public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.lingkendString = AppUtil.getlinkString(getApplicationContext());
        JumpEventUtil.intiUmengApp(getApplicationContext());
    }

    
}

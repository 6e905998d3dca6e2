/*
 * Holds the application instance set through setApp, and the device id read from TelephonyManager
 * on the first imei() call and kept once it is non-null. setApp must run before imei().
 */
package com.melvebex.net.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melvebex.gaoxiao.RndApplication;

public class App {
	private static RndApplication app;
	private static String imei;
	
    /**
     * 只做设置RndApplication实例用
     * @param application
     */
    public static void setApp(RndApplication application) {
        app = application;
    }
    
    public static RndApplication getApp(){
    	return app;
    }

    public static String imei() {
        if (imei == null) {
            TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }
        return imei;
    }
}

// Stand-in for the Umeng analytics SDK (com.mobclick.android, not served by any registry):
// analytics, error reports, updates and online config only log here.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static void log(String what) {
		Log.i("MobclickAgent", what);
	}

	public static void onError(Context context) {
		log("onError");
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		log("setUpdateOnlyWifi " + onlyWifi);
	}

	public static void update(Context context) {
		log("update");
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	/** There is no online config to read here, so every parameter is empty. */
	public static String getConfigParams(Context context, String key) {
		log("getConfigParams " + key);
		return "";
	}

	public static void reportError(Context context, String error) {
		log("reportError " + error);
	}

	public static void onEvent(Context context, String event) {
		log("onEvent " + event);
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void onResume(Context context) {
		log("onResume");
	}
}

// Stand-in for the analytics SDK: the app's calls are accepted and nothing is reported.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Umeng's update call checks for a newer app version; this stub does not.
	 */
	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}

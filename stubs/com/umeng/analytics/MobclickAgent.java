// Stand-in for the Umeng analytics SDK: nothing is reported. onResume opens a session, onPause
// closes it and onKillProcess ends whatever is open.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/** "open", "closed", or null once ended. */
	public static String session = null;

	public static void onResume(Context context) {
		session = "open";
	}

	public static void onPause(Context context) {
		session = "closed";
	}

	public static void onKillProcess(Context context) {
		session = null;
	}
}

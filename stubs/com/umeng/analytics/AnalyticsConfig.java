// Stand-in for the Umeng analytics SDK: keeps the app key that sessions are reported under.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static String appkey = null;

	public static void setAppkey(String key) {
		appkey = key;
	}
}

// Stand-in for the InMobi ad SDK: initialising it needs nothing here.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	public static void initialize(Activity activity, String appId) {
	}
}

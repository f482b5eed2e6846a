// Stand-in for the Chartboost ad SDK: no network and no ad views. An ad cached for a location can
// be shown once; one on screen is closed by the back button. While noFill is on (set only by a
// test) the ad network has no ad, and caching fails through the delegate instead.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	public enum CBFramework {
		CBFrameworkAir
	}

	public static boolean noFill = false;
	/** The last lifecycle call: "create", "start", "resume", "pause", "stop" or "destroy". */
	public static String lifecycle = null;

	private static final Set<String> interstitials = new HashSet<String>();
	private static final Set<String> moreApps = new HashSet<String>();
	private static ChartboostDelegate delegate = null;
	private static String onScreen = null;
	private static boolean onScreenIsMoreApps = false;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		interstitials.clear();
		moreApps.clear();
		onScreen = null;
	}

	public static void setFramework(CBFramework framework) {
	}

	public static void setImpressionsUseActivities(boolean useActivities) {
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void cacheInterstitial(String location) {
		if (!noFill) {
			interstitials.add(location);
		} else if (delegate != null) {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		if (interstitials.remove(location)) {
			onScreen = location;
			onScreenIsMoreApps = false;
		}
	}

	public static void cacheMoreApps(String location) {
		if (!noFill) {
			moreApps.add(location);
		} else if (delegate != null) {
			delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}

	public static boolean hasMoreApps(String location) {
		return moreApps.contains(location);
	}

	public static void showMoreApps(String location) {
		if (moreApps.remove(location)) {
			onScreen = location;
			onScreenIsMoreApps = true;
		}
	}

	/** Closes the ad on screen, if any, and answers whether there was one. */
	public static boolean onBackPressed() {
		if (onScreen == null) {
			return false;
		}
		String location = onScreen;
		onScreen = null;
		if (delegate != null) {
			if (onScreenIsMoreApps) {
				delegate.didDismissMoreApps(location);
			} else {
				delegate.didDismissInterstitial(location);
			}
		}
		return true;
	}

	public static void onCreate(Activity activity) {
		lifecycle = "create";
	}

	public static void onStart(Activity activity) {
		lifecycle = "start";
	}

	public static void onResume(Activity activity) {
		lifecycle = "resume";
	}

	public static void onPause(Activity activity) {
		lifecycle = "pause";
	}

	public static void onStop(Activity activity) {
		lifecycle = "stop";
	}

	public static void onDestroy(Activity activity) {
		lifecycle = "destroy";
	}
}

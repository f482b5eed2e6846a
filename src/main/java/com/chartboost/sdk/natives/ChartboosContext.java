/*
 * Native-extension context that gives the ActionScript side ad, keypad and exit functions by name.
 * OnStart starts Umeng analytics, InMobi and Chartboost, lays a transparent full-screen
 * FrameLayout with a KeyPadDate keypad over the activity, and tries an interstitial after four
 * seconds. ShowInterstitial loads an InMobi ad and shows it once it loads; if the ad is still in
 * its INIT state right after the request, a Chartboost interstitial is tried instead. A failed
 * Chartboost interstitial falls back to More Apps, and that back to interstitials again. For exit,
 * onBackPressed shows a cached ad with the static quit flag set; the delegate opens the exit
 * dialog when the ad is dismissed, and its Quit button sends GameStatus "ondestroy" back to
 * ActionScript.
 */
package com.chartboost.sdk.natives;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adobe.air.KeyPadDate;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ChartboosContext extends FREContext {

	/**
	 * The context passed to the last OnStart, ShowKeyPad or HideKeyPad call. The ad, keypad and
	 * dialog code read it, so OnStart must run before any of them.
	 */
	protected ChartboosContext mctx;
	private static final String appId = "YOUR_CHARTBOOST_APP_ID";
	private static final String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static final String App_id = "YOUR_INMOBI_APP_ID";
	public FrameLayout mf = null;
	public KeyPadDate keyPad = null;
	/**
	 * Set when an ad is shown on back press, so that dismissing that ad opens the exit dialog. The
	 * delegate clears it before showing the dialog, so the dialog appears once per back press.
	 */
	public static boolean quit = false;
	/**
	 * Created on the first ShowInterstitial and reused by every later call.
	 */
	public static IMInterstitial inmobi_interstitial = null;

	@Override
	public void dispatchStatusEventAsync(String arg0, String arg1)
			throws IllegalArgumentException, IllegalStateException {
		super.dispatchStatusEventAsync(arg0, arg1);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// ActionScript calls these by key, and several keys do not match their handlers:
		// cbRewardedVideo shows the keypad, cbInPlayAds hides it, cbRequestAds shows More Apps and
		// cbMoreApp only caches it.
		Map<String, FREFunction> hashMap = new HashMap<String, FREFunction>();
		hashMap.put("OnStart", new cbInit());
		hashMap.put("onDestory", new DestoryApp());
		hashMap.put("cbVideoAds", new VideoAds());
		hashMap.put("cbShowAds", new ShowinterAds());
		hashMap.put("cbRequestAds", new ShowMoreApps());
		hashMap.put("cbMoreApp", new CacheMoreApp());
		hashMap.put("cbRewardedVideo", new ShowKeyPad());
		hashMap.put("cbInPlayAds", new HideKeyPad());
		return hashMap;
	}

	public class cbInit implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			// mctx must be set first, because Chartboostinit, AddKeyPadOverlay and ShowInterstitial
			// all read it.
			mctx = (ChartboosContext) context;
			AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
			InMobi.initialize(getActivity(), App_id);
			// mf must exist before AddKeyPadOverlay, which wraps it in the keypad and adds it to
			// the activity.
			mf = new FrameLayout(getActivity());
			Chartboostinit();
			AddKeyPadOverlay();
			MobclickAgent.onResume(getActivity());
			// The Handler has no arguments, so it posts to the looper of the thread that called
			// OnStart. ShowInterstitial runs there 4000 ms later.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ShowInterstitial();
				}
			}, 4000);
			return null;
		}
	}

	/**
	 * Registers the delegate before ChartboostLocation caches ads, so load failures and dismissals
	 * of those ads reach it.
	 */
	public void Chartboostinit() {
		Chartboost.startWithAppId(mctx.getActivity(), appId, appSignature);
		Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkAir);
		Chartboost.setImpressionsUseActivities(true);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.setDelegate(Delegate);
		ChartboostLocation();
	}

	/**
	 * Caching is requested only when online, but the show check runs either way, so an ad cached
	 * earlier can still be shown offline.
	 */
	public void ShowChartboostInterstitial() {
		if (isNetworkConnected()) {
			Chartboost.cacheInterstitial("Default");
		}
		if (Chartboost.hasInterstitial("Default")) {
			Chartboost.showInterstitial("Default");
		}
	}

	/**
	 * Tries More Apps first, then a cached Chartboost interstitial, and finally an InMobi
	 * interstitial through ShowInterstitial.
	 */
	public void ShowChartboostMoreApps() {
		if (isNetworkConnected()) {
			Chartboost.cacheMoreApps("Default");
		}
		if (Chartboost.hasMoreApps("Default")) {
			Chartboost.showMoreApps("Default");
		} else {
			if (Chartboost.hasInterstitial("Default")) {
				Chartboost.showInterstitial("Default");
			} else {
				ShowInterstitial();
			}
		}
	}

	public void ShowInterstitial() {
		if (inmobi_interstitial == null) {
			inmobi_interstitial = new IMInterstitial(mctx.getActivity(), App_id);
		}
		// The listener is set again on every call, before loading, so onInterstitialLoaded shows
		// the ad once it arrives.
		inmobi_interstitial.setIMInterstitialListener(inmobi_listener);
		inmobi_interstitial.loadInterstitial();
		GetLoadState();
	}

	/**
	 * Checked straight after loadInterstitial. If the InMobi ad still reports INIT, the Chartboost
	 * interstitial is tried so that some ad is attempted.
	 */
	public void GetLoadState() {
		if (inmobi_interstitial != null) {
			IMInterstitial.State state = inmobi_interstitial.getState();
			if (state == IMInterstitial.State.INIT) {
				ShowChartboostInterstitial();
			}
		}
	}

	public IMInterstitialListener inmobi_listener = new IMInterstitialListener() {

		@Override
		public void onShowInterstitialScreen(IMInterstitial imInterstitial) {
		}

		@Override
		public void onLeaveApplication(IMInterstitial imInterstitial) {
		}

		@Override
		public void onInterstitialLoaded(IMInterstitial imInterstitial) {
			if (inmobi_interstitial != null) {
				inmobi_interstitial.show();
			}
		}

		@Override
		public void onInterstitialInteraction(IMInterstitial arg0,
				Map<String, String> arg1) {
		}

		@Override
		public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) {
		}

		@Override
		public void onDismissInterstitialScreen(IMInterstitial arg0) {
		}
	};

	public class VideoAds implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			// nextInt(3) returns 0, 1 or 2, so InMobi is chosen one time in three and Chartboost
			// two times in three.
			if (new Random().nextInt(3) == 0) {
				ShowInterstitial();
			} else {
				ShowChartboostInterstitial();
			}
			return null;
		}
	}

	public class ShowKeyPad implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			mctx = (ChartboosContext) context;
			System.out.println("========show======");
			// keyPad exists only after OnStart has run AddKeyPadOverlay, so this must not be called
			// before OnStart.
			if (mctx != null) {
				// keyPad is set only in AddKeyPadOverlay, and the check above tests mctx, which
				// the line before has just set.
				keyPad.ShowKey();
			}
			return null;
		}
	}

	public class HideKeyPad implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			mctx = (ChartboosContext) context;
			System.out.println("========hide======");
			if (mctx != null) {
				keyPad.HideKey();
			}
			return null;
		}
	}

	public class DestoryApp implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			// The result of onBackPressed is discarded; only its side effects of showing an ad or
			// the exit dialog matter here.
			onBackPressed();
			return null;
		}
	}

	public class ShowinterAds implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			ShowInterstitial();
			return null;
		}
	}

	public class CacheMoreApp implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			if (isNetworkConnected()) {
				Chartboost.cacheMoreApps("Default");
			}
			return null;
		}
	}

	public class ShowMoreApps implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] arg1) {
			ShowChartboostMoreApps();
			return null;
		}
	}

	/************************** Chartboost *********************************/
	private ChartboostDelegate Delegate = new ChartboostDelegate() {
		@Override
		public void didDismissInterstitial(String location) {
			if (quit) {
				quit = false;
				ExitDialog();
			}
		}

		@Override
		public void didDismissMoreApps(String location) {
			if (quit) {
				quit = false;
				ExitDialog();
			}
		}

		@Override
		public void didFailToLoadInterstitial(String location,
				CBError.CBImpressionError error) {
			// When an interstitial fails to load, More Apps is shown instead, and that path may in
			// turn fall back to InMobi.
			ShowChartboostMoreApps();
			super.didFailToLoadInterstitial(location, error);
		}

		@Override
		public void didFailToLoadMoreApps(String location,
				CBError.CBImpressionError error) {
			super.didFailToLoadMoreApps(location, error);
		}
	};

	/**
	 * Chartboost's lifecycle calls are made here once at startup; dispose makes the matching
	 * pause, stop and destroy calls.
	 */
	public void ChartboostLocation() {
		Chartboost.onCreate(getActivity());
		Chartboost.onStart(getActivity());
		Chartboost.onResume(getActivity());
		if (isNetworkConnected()) {
			Chartboost.cacheInterstitial("Default");
			Chartboost.cacheMoreApps("Default");
		}
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as offline. A
		// connection still being set up counts as online.
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	/**
	 * Returns true only when Chartboost reports that it handled the back press. Otherwise it shows
	 * a cached interstitial or More Apps with quit set, or opens the exit dialog directly, and
	 * returns false.
	 */
	public Boolean onBackPressed() {
		boolean eventHandled = true;
		if (Chartboost.onBackPressed()) {
			eventHandled = true;
		} else {
			if (Chartboost.hasInterstitial("Default")) {
				quit = true;
				Chartboost.showInterstitial("Default");
				eventHandled = false;
			} else if (Chartboost.hasMoreApps("Default")) {
				quit = true;
				Chartboost.showMoreApps("Default");
				eventHandled = false;
			} else {
				ExitDialog();
				eventHandled = false;
			}
		}
		return eventHandled;
	}

	public void ExitDialog() {
		new AlertDialog.Builder(getActivity())
				.setMessage("Quit this game?")
				.setPositiveButton("Quit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Quitting is left to ActionScript, which receives this status
								// event. The Play button has no listener, so it only closes the
								// dialog.
								mctx.dispatchStatusEventAsync("GameStatus",
										"ondestroy");
							}
						}).setNegativeButton("Play", null).show();
	}

	@Override
	public void dispose() {
		Chartboost.onPause(getActivity());
		Chartboost.onStop(getActivity());
		Chartboost.onDestroy(getActivity());
		// Pairs with the MobclickAgent.onResume made in OnStart.
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onKillProcess(getActivity());
	}

	void AddKeyPadOverlay() {
		keyPad = new KeyPadDate(mctx, mf);
		// Color 0 is fully transparent, so the game stays visible under the keypad.
		mf.setBackgroundColor(0);
		mf.setFocusable(true);
		mf.setFocusableInTouchMode(true);
		mf.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the overlay goes through the keypad. When no key is hit, it
				// returns false and the touch is left unconsumed.
				return keyPad.onTouchEvent(event);
			}
		});
		// addContentView places the full-screen layout above the existing activity content; it
		// receives WindowManager.LayoutParams with MATCH_PARENT for both sides.
		getActivity().addContentView(
				mf,
				new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
						WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.OPAQUE));
	}
}

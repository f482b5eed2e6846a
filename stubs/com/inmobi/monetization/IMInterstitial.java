// Stand-in for the InMobi ad SDK: no network and no ad view. An interstitial loads while the
// activity's network is up (READY) and is then shown (ACTIVE); offline the load fails at once
// and the state stays INIT.
package com.inmobi.monetization;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IMInterstitial {
	public enum State {
		INIT, READY, ACTIVE
	}

	private final Activity activity;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.activity = activity;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		NetworkInfo network = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			state = State.READY;
			if (listener != null) {
				listener.onInterstitialLoaded(this);
			}
		} else {
			state = State.INIT;
			if (listener != null) {
				listener.onInterstitialFailed(this, IMErrorCode.NETWORK_ERROR);
			}
		}
	}

	public State getState() {
		return state;
	}

	public void show() {
		if (state == State.READY) {
			state = State.ACTIVE;
			if (listener != null) {
				listener.onShowInterstitialScreen(this);
			}
		}
	}
}

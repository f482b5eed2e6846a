// Stand-in for the InMobi ad SDK: the callbacks of an IMInterstitial.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onShowInterstitialScreen(IMInterstitial imInterstitial);

	void onLeaveApplication(IMInterstitial imInterstitial);

	void onInterstitialLoaded(IMInterstitial imInterstitial);

	void onInterstitialInteraction(IMInterstitial imInterstitial, Map<String, String> params);

	void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode errorCode);

	void onDismissInterstitialScreen(IMInterstitial imInterstitial);
}

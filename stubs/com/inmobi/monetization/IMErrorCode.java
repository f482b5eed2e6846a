// Stand-in for the InMobi ad SDK: why an interstitial failed to load.
package com.inmobi.monetization;

public enum IMErrorCode {
	NETWORK_ERROR
}

// Stand-in for the Chartboost ad SDK: why an ad could not be loaded.
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError {
		NO_AD_FOUND
	}
}

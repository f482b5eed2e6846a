// Stand-in for the Chartboost ad SDK: the logging levels that Chartboost.setLoggingLevel takes.
package com.chartboost.sdk.Libraries;

public class CBLogging {
	public enum Level {
		NONE, INTEGRATION, ALL
	}
}

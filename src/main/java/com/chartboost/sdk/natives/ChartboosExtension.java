package com.chartboost.sdk.natives;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The Android initializer that extension.xml names: AIR creates it and asks it for the context.
 */
public class ChartboosExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new ChartboosContext();
	}

	@Override
	public void dispose() {
	}
}

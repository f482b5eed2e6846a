// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre): the extension context. The host
// hands in the app's activity with setActivity, and takes every status event, code and level, in
// the order dispatched with nextStatusEvent; events may be dispatched from any thread.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class FREContext {
	private volatile Activity activity;
	private final BlockingQueue<String[]> statusEvents = new LinkedBlockingQueue<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void dispatchStatusEventAsync(String code, String level)
			throws IllegalArgumentException, IllegalStateException {
		statusEvents.add(new String[] { code, level });
	}

	/** The next status event as {code, level}, or null when none comes within the time given. */
	public String[] nextStatusEvent(long timeoutMillis) throws InterruptedException {
		return statusEvents.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}
}

package com.chartboost.sdk.natives;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Does the Adobe AIR runtime's part, and no more: loads the extension that extension.xml names,
 * calls OnStart and cbRewardedVideo as the game's ActionScript would, taps the up key and prints
 * each status event as ActionScript's StatusEvent listener gets it. Start it with
 * mvn test -Dtest=AirRuntimeExample
 */
@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample {

	/** Initialises the extension, takes a context and hands it the activity. */
	static FREContext startContext(FREExtension extension, Activity activity) {
		extension.initialize();
		FREContext context = extension.createContext("");
		context.setActivity(activity);
		return context;
	}

	/** Creates the Android initializer that extension.xml names. */
	static FREExtension loadExtension() throws Exception {
		String initializer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("extension.xml")).getElementsByTagName("initializer").item(0)
				.getTextContent().trim();
		return (FREExtension) Class.forName(initializer).getDeclaredConstructor().newInstance();
	}

	static void call(FREContext context, String function) {
		context.getFunctions().get(function).call(context, new FREObject[0]);
	}

	private static void printStatusEvents(FREContext context) throws InterruptedException {
		String[] event;
		while ((event = context.nextStatusEvent(500)) != null) {
			System.out.println("StatusEvent code=" + event[0] + " level=" + event[1]);
		}
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREExtension extension = loadExtension();
		ChartboosContext context = (ChartboosContext) startContext(extension, activity);
		call(context, "OnStart");
		call(context, "cbRewardedVideo");
		shadowOf(Looper.getMainLooper()).idle();

		View up = context.keyPad.mKeyList.get(0);
		float x = (up.getLeft() + up.getRight()) / 2f;
		float y = (up.getTop() + up.getBottom()) / 2f;
		context.mf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		printStatusEvents(context);
		context.mf.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		printStatusEvents(context);

		context.dispose();
		extension.dispose();
	}
}

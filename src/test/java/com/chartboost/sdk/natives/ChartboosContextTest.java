package com.chartboost.sdk.natives;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.adobe.air.KeyPadDate;
import com.chartboost.sdk.Chartboost;
import com.inmobi.monetization.IMInterstitial;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChartboosContextTest {
	private Activity activity;
	private ChartboosContext context;
	private ConnectivityManager connectivity;
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		// Statics outlive a test under Robolectric.
		ChartboosContext.inmobi_interstitial = null;
		ChartboosContext.quit = false;
		// Left on by aFailedChartboostLoadFallsThroughToInMobi, noFill would make every later
		// cache call fail.
		Chartboost.noFill = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept before any test changes it, so setOnline(true) restores this same object.
		network = connectivity.getActiveNetworkInfo();
		// Goes through extension.xml and the FREExtension calls as AirRuntimeExample does, so the
		// cast also checks that the initializer yields a ChartboosContext.
		context = (ChartboosContext) AirRuntimeExample.startContext(AirRuntimeExample.loadExtension(), activity);
	}

	private void call(String function) {
		AirRuntimeExample.call(context, function);
	}

	private void setOnline(boolean online) {
		shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
	}

	private void idle() {
		// Runs only the tasks due now; the delayed InMobi request needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean inMobiShown() {
		// ACTIVE is reached only through show() after a load that found the network up.
		return ChartboosContext.inmobi_interstitial != null
				&& ChartboosContext.inmobi_interstitial.getState() == IMInterstitial.State.ACTIVE;
	}

	private void assertEvent(String code, String level) throws InterruptedException {
		// Waits up to 2 s because events may be dispatched from another thread; on timeout null
		// comes back and the array comparison fails.
		assertArrayEquals(new String[] { code, level }, context.nextStatusEvent(2000));
	}

	/** Touches the overlay; xy holds x and y for each pointer, whose ids count from 0. */
	private boolean touch(int action, float... xy) {
		return touch(action, 0, xy);
	}

	/** As above, with the pointer ids counting from firstId. */
	private boolean touch(int action, int firstId, float... xy) {
		// An odd last value is dropped: five floats give two pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The action is passed through as given, so callers put the pointer index into it; the
		// result is whether the overlay consumed the event.
		return context.mf.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void extensionXmlGivesAContextWithAllEightFunctions() {
		Set<String> expected = new HashSet<String>(Arrays.asList("OnStart", "onDestory",
				"cbVideoAds", "cbShowAds", "cbRequestAds", "cbMoreApp", "cbRewardedVideo", "cbInPlayAds"));
		// Comparing whole key sets fails on a missing name and on an extra one.
		assertEquals(expected, context.getFunctions().keySet());
		assertFalse(context.getFunctions().containsValue(null));
	}

	@Test
	public void onStartOpensSessionsCachesAdsLaysOverlayAndRequestsAnInterstitialAfter4s() {
		call("OnStart");
		assertEquals("YOUR_UMENG_APP_KEY", AnalyticsConfig.appkey);
		assertEquals("open", MobclickAgent.session);
		assertEquals("resume", Chartboost.lifecycle);
		assertTrue(Chartboost.hasInterstitial("Default") && Chartboost.hasMoreApps("Default"));
		// The overlay must sit directly inside the activity's content frame.
		assertSame(activity.findViewById(android.R.id.content), context.mf.getParent());
		// Colour 0 is fully transparent, so the game stays visible beneath the overlay.
		assertEquals(0, ((ColorDrawable) context.mf.getBackground()).getColor());
		// Layout runs only on the looper; without this both sides would be unmeasured zeros and
		// the size checks would prove nothing.
		idle();
		assertEquals(context.mf.getWidth(), ((FrameLayout) context.mf.getParent()).getWidth());
		assertEquals(context.mf.getHeight(), ((FrameLayout) context.mf.getParent()).getHeight());

		// 3900 ms then 200 more brackets the delay: no interstitial before 3.9 s, one loaded and
		// shown by 4.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(ChartboosContext.inmobi_interstitial);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(inMobiShown());
	}

	@Test
	public void rewardedVideoShowsFiveKeysOnce() {
		call("OnStart");
		call("cbRewardedVideo");
		call("cbRewardedVideo");
		// The second call must not add another five keys.
		assertEquals(5, context.mf.getChildCount());
		// Sizes scale with screen height: at 800 px, keyW is 100 and keyGap 25, so the up key sits
		// 135 px from the left and 260 px from the bottom.
		int keyW = activity.getResources().getDisplayMetrics().heightPixels / 8;
		int keyGap = activity.getResources().getDisplayMetrics().heightPixels / 31;
		// up, down, bomb, left, right
		int[][] expected = { { keyW, keyW + keyGap + 10, (keyW + keyGap) * 2 + 10 }, { keyW, keyW + keyGap + 10, 10 },
				{ keyW + 15, 10, 10 }, { keyW, 10, keyW + keyGap + 10 }, { keyW, (keyW + keyGap) * 2 + 10, keyW + keyGap + 10 } };
		// Each key's code comes back later as the level of its key events.
		int[] codes = { 38, 40, 32, 37, 39 };
		Set<Integer> icons = new HashSet<Integer>();
		for (int i = 0; i < 5; i++) {
			KeyPadDate.KeyView key = context.keyPad.mKeyList.get(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) key.getLayoutParams();
			// Only the bomb key, index 2, is anchored bottom-right, so its horizontal margin is
			// rightMargin and it is 15 px wider.
			boolean right = i == 2;
			assertEquals(codes[i], key.mKeyCode);
			assertEquals(Gravity.BOTTOM | (right ? Gravity.RIGHT : Gravity.LEFT), params.gravity);
			assertArrayEquals(expected[i], new int[] { params.width,
					right ? params.rightMargin : params.leftMargin, params.bottomMargin });
			assertEquals(params.width, params.height);
			assertNotEquals(0, key.mKeyIcon);
			icons.add(key.mKeyIcon);
		}
		// Five distinct non-zero icons mean no two keys share a drawable.
		assertEquals(5, icons.size());
	}

	@Test
	public void inPlayAdsHidesTheKeys() {
		call("OnStart");
		call("cbRewardedVideo");
		call("cbInPlayAds");
		// The second call, with nothing shown, must leave the cleared state unchanged.
		call("cbInPlayAds");
		assertEquals(0, context.mf.getChildCount());
		assertTrue(context.keyPad.mKeyList.isEmpty());
	}

	@Test
	public void keysSendDownAndUpEventsPerFinger() throws InterruptedException {
		call("OnStart");
		call("cbRewardedVideo");
		idle();
		KeyPadDate.KeyView up = context.keyPad.mKeyList.get(0);
		KeyPadDate.KeyView bomb = context.keyPad.mKeyList.get(2);
		int keyW = up.getLayoutParams().width;
		float upX = up.getLeft() + keyW / 2f, upY = up.getTop() + keyW / 2f;
		float bombX = bomb.getLeft() + keyW / 2f, bombY = bomb.getTop() + keyW / 2f;

		assertTrue(touch(MotionEvent.ACTION_DOWN, upX, upY));
		assertEvent("KeyDownEvent", "38");
		// A pressed key grows 4 px wider.
		assertEquals(keyW + 4, up.getLayoutParams().width);
		// A move within the key must queue nothing, or the next assertEvent would read it instead
		// of the bomb's down.
		assertTrue(touch(MotionEvent.ACTION_MOVE, upX + 1, upY));
		// Pointer index 1 in the action makes the second finger the one going down.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertTrue(touch(secondDown, upX, upY, bombX, bombY));
		assertEvent("KeyDownEvent", "32");
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertTrue(touch(secondUp, upX, upY, bombX, bombY));
		assertEvent("KeyUpEvent", "32");
		assertTrue(touch(MotionEvent.ACTION_UP, upX, upY));
		assertEvent("KeyUpEvent", "38");
		assertEquals(keyW, up.getLayoutParams().width);
		// The bomb key returns to its own larger size, not to keyW.
		assertEquals(keyW + 15, bomb.getLayoutParams().width);

		// A touch near the top centre misses every key, so it is not consumed and no event is
		// queued.
		assertFalse(touch(MotionEvent.ACTION_DOWN, context.mf.getWidth() / 2f, 1));
		assertNull(context.nextStatusEvent(300));
	}

	@Test
	public void aKeyIsReleasedByItsOwnFingerAfterEarlierFingersLift() throws InterruptedException {
		call("OnStart");
		call("cbRewardedVideo");
		idle();
		float[] xy = new float[6];
		for (int i = 0; i < 3; i++) { // up, down, bomb
			KeyPadDate.KeyView key = context.keyPad.mKeyList.get(i);
			xy[2 * i] = (key.getLeft() + key.getRight()) / 2f;
			xy[2 * i + 1] = (key.getTop() + key.getBottom()) / 2f;
		}
		// Three fingers go down in turn, with ids 0, 1 and 2, on up, down and bomb.
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), Arrays.copyOf(xy, 4));
		touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), xy);
		assertEvent("KeyDownEvent", "38");
		assertEvent("KeyDownEvent", "40");
		assertEvent("KeyDownEvent", "32");
		// The first finger, then the second, lifts: each time the one lifting is at index 0.
		assertTrue(touch(MotionEvent.ACTION_POINTER_UP, xy));
		assertEvent("KeyUpEvent", "38");
		// Ids now start at 1, and index 0 lifts again, so the down key is released only if the
		// finger is matched by id rather than by index.
		assertTrue(touch(MotionEvent.ACTION_POINTER_UP, 1, Arrays.copyOfRange(xy, 2, 6)));
		assertEvent("KeyUpEvent", "40");
		assertTrue(touch(MotionEvent.ACTION_UP, 2, xy[4], xy[5]));
		assertEvent("KeyUpEvent", "32");
		// Equal widths show neither released key stayed at its pressed size.
		assertEquals(context.keyPad.mKeyList.get(0).getLayoutParams().width,
				context.keyPad.mKeyList.get(1).getLayoutParams().width);
	}

	@Test
	public void showAdsShowsTheLoadedInMobiAdElseAChartboostAdCachedEarlier() {
		call("OnStart");
		call("cbShowAds");
		// Online, InMobi is shown and the Chartboost interstitial cached by OnStart is left
		// unused.
		assertTrue(inMobiShown());
		assertTrue(Chartboost.hasInterstitial("Default"));

		setOnline(false);
		call("cbShowAds");
		// Offline, InMobi's load fails and stays INIT, so the cached Chartboost interstitial is
		// shown: it leaves the cache and back closes it.
		assertEquals(IMInterstitial.State.INIT, ChartboosContext.inmobi_interstitial.getState());
		assertFalse(Chartboost.hasInterstitial("Default"));
		assertTrue(Chartboost.onBackPressed());
	}

	@Test
	public void videoAdsShowsInMobiOneTimeInThreeElseChartboost() {
		call("OnStart");
		int inMobi = 0;
		for (int i = 0; i < 300; i++) {
			// Cleared each round so an InMobi ad from the round before cannot count again.
			ChartboosContext.inmobi_interstitial = null;
			call("cbVideoAds");
			boolean shown = inMobiShown();
			// XOR fails when both networks or neither showed; onBackPressed also closes a
			// Chartboost ad so the next round starts with none on screen.
			assertTrue(shown ^ Chartboost.onBackPressed());
			inMobi += shown ? 1 : 0;
		}
		// With chance 1/3 over 300 calls the mean is 100 and the deviation about 8.2, so 60 to 140
		// allows nearly five deviations either way.
		assertTrue(inMobi > 60 && inMobi < 140);
	}

	@Test
	public void requestAdsFallsFromMoreAppsToInterstitialToInMobi() {
		call("OnStart");
		call("cbRequestAds");
		// Online, the first call shows the cached more-apps page and leaves the interstitial.
		assertFalse(Chartboost.hasMoreApps("Default"));
		assertTrue(Chartboost.hasInterstitial("Default"));

		setOnline(false);
		call("cbRequestAds");
		// Offline, the second call shows the interstitial and asks nothing of InMobi.
		assertFalse(Chartboost.hasInterstitial("Default"));
		assertNull(ChartboosContext.inmobi_interstitial);

		call("cbRequestAds");
		// With both Chartboost caches empty, the third call reaches InMobi, whose offline load
		// fails.
		assertEquals(IMInterstitial.State.INIT, ChartboosContext.inmobi_interstitial.getState());
	}

	@Test
	public void moreAppCachesOnlyWhileOnline() {
		setOnline(false);
		call("OnStart");
		call("cbMoreApp");
		assertFalse(Chartboost.hasMoreApps("Default"));
		setOnline(true);
		call("cbMoreApp");
		assertTrue(Chartboost.hasMoreApps("Default"));
	}

	@Test
	public void backShowsACachedAdThenTheExitDialogWhoseQuitTellsTheGame() throws InterruptedException {
		call("OnStart");
		// The first back shows the interstitial OnStart cached, and no dialog opens.
		call("onDestory");
		assertFalse(Chartboost.hasInterstitial("Default"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		call("onDestory");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets anything the click posted run before the event is awaited.
		idle();
		assertEvent("GameStatus", "ondestroy");
	}

	@Test
	public void backWithNothingCachedOpensTheDialogAtOnceAndPlaySendsNothing() throws InterruptedException {
		setOnline(false);
		call("OnStart");
		call("onDestory");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The 300 ms wait with nothing queued shows the negative button sends no event.
		assertNull(context.nextStatusEvent(300));
	}

	@Test
	public void aFailedChartboostLoadFallsThroughToInMobi() {
		Chartboost.noFill = true;
		call("OnStart");
		assertFalse(Chartboost.hasInterstitial("Default") || Chartboost.hasMoreApps("Default"));
		// Shown without idling: the failed Chartboost loads are expected to bring InMobi up at
		// once, not after the 4 s delay.
		assertTrue(inMobiShown());
	}

	@Test
	public void disposeStopsChartboostAndEndsTheUmengSession() {
		call("OnStart");
		context.dispose();
		assertEquals("destroy", Chartboost.lifecycle);
		// Null, not closed, shows the session was ended through onKillProcess rather than paused.
		assertNull(MobclickAgent.session);
	}
}

/*
 * Starts each build through create and resume under a 360x640dp xhdpi configuration and checks
 * that layout_ad starts GONE with bottom padding 100. The Amazon test also waits until the store's
 * user ID reaches the activity.
 */
package jp.co.galdanix.pingpong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 両方の版を起動する。720x1280 では広告用レイアウトの下余白が 100 になる。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
	private static void assertAdLayoutReady(ActivityBase activity) {
		// Layout work may be posted, so the main looper is drained before reading the view.
		shadowOf(Looper.getMainLooper()).idle();
		View layoutAd = activity.findViewById(R.id.layout_ad);
		// Printed before the assertions, so a failing run still shows the observed visibility and
		// padding.
		System.out.println(activity.getClass().getSimpleName() + " started: layout_ad "
			+ ((layoutAd.getVisibility() == View.GONE) ? "GONE" : "shown") + ", bottom padding " + layoutAd.getPaddingBottom());
		assertEquals(View.GONE, layoutAd.getVisibility());
		assertEquals(100, layoutAd.getPaddingBottom());
	}

	@Test
	public void googlePlayBuildStarts() {
		assertAdLayoutReady(Robolectric.buildActivity(MainActivityGooglePlay.class).setup().get());
	}

	@Test
	public void amazonBuildStartsAndSignsIn() throws Exception {
		MainActivityAmazon activity = Robolectric.buildActivity(MainActivityAmazon.class).setup().get();
		assertAdLayoutReady(activity);
		// The user ID arrives through a callback posted to the main looper, so waitFor drains it
		// until getCurrentUser returns the store's ID.
		TestSupport.waitFor(() -> "stand-in-user".equals(activity.getCurrentUser()));
	}
}

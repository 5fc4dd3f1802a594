/*
 * Robolectric tests for AdActivity's static ad controls on a fresh MainActivityGooglePlay. Banner
 * and network changes are posted to the main looper, so each check drains it first. SelectViewAd
 * picks a network by its event name and leaves only that network's view visible in layout_ad; an
 * unknown name, GameFeat turned off, or no active network instead ends in NativeCallRotateAd,
 * which the tests read from the NativeLib log.
 */
package jp.co.galdanix.pingpong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galdanix.nativelib.ShadowAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 広告バナーの表示と、広告ネットワークの選択・ローテーション。
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
	private MainActivityGooglePlay activity;
	/**
	 * The container from the ad_view layout that onCreate adds over the game screen.
	 */
	private ViewGroup layoutAd;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivityGooglePlay.class).setup().get();
		layoutAd = activity.findViewById(R.id.layout_ad);
	}

	/**
	 * SelectViewAd の後、layout_ad で表示されている広告を返す。
	 */
	private List<View> selectViewAd(String func) {
		AdActivity.SelectViewAd(func);
		// The view changes are posted, so visibility is only current after the main looper has
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> shown = new ArrayList<>();
		for (int i = 0; i < layoutAd.getChildCount(); i++) {
			if (layoutAd.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown.add(layoutAd.getChildAt(i));
			}
		}
		return shown;
	}

	@Test
	public void bannerShowsAndHides() {
		AdActivity.showAdBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, layoutAd.getVisibility());
		AdActivity.hideAdBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, layoutAd.getVisibility());
		// Still true after hideAdBanner.
		assertTrue(AdActivity.CheckAdView(true));
	}

	@Test
	public void eachNetworkShowsItsViewAlone() {
		List<View> shown = selectViewAd("performEventAdMob");
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof AdView);

		shown = selectViewAd("performEventIMobileAd");
		assertEquals(1, shown.size());
		// The i-mobile view is a container whose first child is a label reading i-mobile.
		assertEquals("i-mobile", ((TextView) ((ViewGroup) shown.get(0)).getChildAt(0)).getText().toString());

		shown = selectViewAd("performEventGameFeat");
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof ImageView);

		AdActivity.RotateAd();
		// Selecting GameFeat logs NativeCallIsEnableGameFeat; RotateAd itself logs
		// NativeCallRotateAd.
		assertEquals(List.of("NativeCallIsEnableGameFeat", "NativeCallRotateAd"), TestSupport.nativeCalls());
	}

	@Test
	public void failuresRotateTheAds() {
		// An unknown event name shows nothing and rotates once.
		selectViewAd("performEventUnknown");
		ShadowAdActivity.setGameFeatEnabled(false);
		try {
			selectViewAd("performEventGameFeat");
		} finally {
			// Restored in finally because the flag is static and other tests expect GameFeat
			// enabled.
			ShadowAdActivity.setGameFeatEnabled(true);
		}
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, AdMob shows no view at all and rotates instead, and i-mobile does the same
		// next.
		assertEquals(List.of(), selectViewAd("performEventAdMob"));
		selectViewAd("performEventIMobileAd");
		// One rotation each for the unknown name, disabled GameFeat (after its enable check),
		// offline AdMob and offline i-mobile.
		assertEquals(List.of("NativeCallRotateAd", "NativeCallIsEnableGameFeat", "NativeCallRotateAd",
			"NativeCallRotateAd", "NativeCallRotateAd"), TestSupport.nativeCalls());
	}

	@Test
	public void gameFeatShowsItsOfferWall() {
		AdActivity.ShowGameFeatAdView();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		selectViewAd("performEventGameFeat").get(0).performClick();
		// Clicking the GameFeat banner opens a second dialog, which is the one still showing.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}

/*
 * Stand-in for the i-mobile SDK's ImobileSdkAd: it fetches no ad. showAd fills the view with a
 * plain placeholder for a spot that is registered and started while a network is connected, and
 * otherwise reports onFailed with the reason.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps spot and listener state in static maps shared by all activities; showAd checks that the
 * spot is registered, then that it is started, then the network, and reports only the first
 * failure.
 */
public class ImobileSdkAd {
	/** 登録済みの枠 ID と、開始しているか */
	private static final Map<String, Boolean> sSpots = new HashMap<>();
	private static final Map<String, ImobileSdkAdListener> sListeners = new HashMap<>();

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		sSpots.put(spotId, false);
	}

	public static void start(String spotId) {
		if (sSpots.containsKey(spotId)) {
			sSpots.put(spotId, true);
		}
	}

	public static void stop(String spotId) {
		if (sSpots.containsKey(spotId)) {
			sSpots.put(spotId, false);
		}
	}

	public static void stopAll() {
		sSpots.replaceAll((spotId, started) -> false);
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		sListeners.put(spotId, listener);
	}

	public static void showAd(Activity activity, String spotId, ViewGroup view) {
		ImobileSdkAdListener listener = sListeners.get(spotId);
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		FailNotificationReason reason = null;
		if (!sSpots.containsKey(spotId)) {
			reason = FailNotificationReason.PARAM;
		} else if (!sSpots.get(spotId)) {
			reason = FailNotificationReason.AD_NOT_READY;
		} else if (info == null || !info.isConnected()) {
			reason = FailNotificationReason.NETWORK_NOT_READY;
		}
		if (reason != null) {
			if (listener != null) {
				listener.onFailed(reason);
			}
			return;
		}
		TextView banner = new TextView(activity);
		banner.setText("i-mobile");
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
		banner.setGravity(Gravity.CENTER);
		float density = activity.getResources().getDisplayMetrics().density;
		view.removeAllViews();
		// Places a 320×50 dp placeholder, so a density of 2 gives 640×100 pixels.
		view.addView(banner, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
		if (listener != null) {
			listener.onAdReadyCompleted();
			listener.onAdShowCompleted();
		}
	}
}

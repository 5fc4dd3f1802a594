/*
 * Stand-in for the Google Mobile Ads SDK's AdView: it fetches no ad. loadAd fails with a network
 * error when no network is connected; otherwise it shows a plain placeholder banner of its size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdSize mAdSize = AdSize.BANNER;
	private AdListener mAdListener = new AdListener() {};

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		// 代役は広告を取得しないので、ユニット ID は使わない
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	/**
	 * Here loadAd needs neither setAdUnitId nor setAdSize and calls back before returning; the
	 * real AdView throws IllegalStateException if either is unset, and calls back asynchronously.
	 */
	public void loadAd(AdRequest adRequest) {
		NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		TextView banner = new TextView(getContext());
		banner.setText("AdMob");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		banner.setGravity(Gravity.CENTER);
		removeAllViews();
		addView(banner, new LayoutParams((int) (mAdSize.mWidth * density), (int) (mAdSize.mHeight * density)));
		mAdListener.onAdLoaded();
	}
}

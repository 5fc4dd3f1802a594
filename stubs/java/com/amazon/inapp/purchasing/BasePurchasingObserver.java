/*
 * Stand-in for Amazon In-App Purchasing: the observer the app extends; its callbacks do nothing.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Unlike the Amazon SDK's observer, this one has no onItemDataResponse callback.
 */
public abstract class BasePurchasingObserver {
	final Context mContext;

	public BasePurchasingObserver(Context context) {
		mContext = context;
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}
}

/*
 * Stand-in for Amazon In-App Purchasing: the Appstore's purchasing service. One stand-in user is
 * signed in. Each initiate* call answers its observer's callback later on the main thread. What
 * the user owns lives in the app's SharedPreferences "amazon-appstore-stand-in". It answers
 * unpaid: a purchase fails unless a test's own call to allowPurchase allows it; then the SKU is
 * owned (an ENTITLED receipt), and buying it again answers ALREADY_ENTITLED.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class PurchasingManager {
	private static final String USER_ID = "stand-in-user";
	private static final String OWNED = "owned";
	private static final String ALLOW_PURCHASE = "allowPurchase";
	private static BasePurchasingObserver sObserver;

	public static void registerObserver(final BasePurchasingObserver observer) {
		sObserver = observer;
		// Always reports sandbox mode; the real Appstore passes false when the app runs live.
		post(() -> observer.onSdkAvailable(true));
	}

	public static void initiateGetUserIdRequest() {
		post(() -> sObserver.onGetUserIdResponse(
			new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID)));
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		Set<Receipt> receipts = new HashSet<>();
		for (String sku : store(sObserver.mContext).getStringSet(OWNED, new HashSet<>())) {
			receipts.add(new Receipt(Item.ItemType.ENTITLED));
		}
		post(() -> sObserver.onPurchaseUpdatesResponse(
			new PurchaseUpdatesResponse(USER_ID, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts)));
	}

	/**
	 * Returns nothing, unlike the SDK, whose initiate calls return a request ID string.
	 */
	public static void initiatePurchaseRequest(String sku) {
		SharedPreferences store = store(sObserver.mContext);
		Set<String> owned = new HashSet<>(store.getStringSet(OWNED, new HashSet<>()));
		PurchaseResponse.PurchaseRequestStatus status;
		// The owned SKU list is checked before the purchase permission, so buying a second time
		// answers ALREADY_ENTITLED even when purchases are allowed.
		if (owned.contains(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		} else if (store.getBoolean(ALLOW_PURCHASE, false)) {
			owned.add(sku);
			store.edit().putStringSet(OWNED, owned).commit();
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
		} else {
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		}
		post(() -> sObserver.onPurchaseResponse(new PurchaseResponse(USER_ID, status)));
	}

	/**
	 * Only a test's own call: lets this app's purchases go through.
	 */
	public static void allowPurchase(Context context) {
		store(context).edit().putBoolean(ALLOW_PURCHASE, true).commit();
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("amazon-appstore-stand-in", Context.MODE_PRIVATE);
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}

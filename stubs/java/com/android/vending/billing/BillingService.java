/*
 * Stand-in for Google Play's in-app billing service. It answers from what the user owns, kept in
 * the app's SharedPreferences "google-play-stand-in": at first nothing. Its purchase screen is
 * PurchaseActivity, which answers not paid unless a test's own call to allowPurchase allows it.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
	/** 購入画面の結果に入る応答コード (0: OK, 1: ユーザーのキャンセル) と購入データ (JSON) */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String SKU = "SKU";
	static final String OWNED = "owned";
	static final String ALLOW_PURCHASE = "allowPurchase";

	/**
	 * Billing is supported where the store's purchase screen is installed.
	 */
	public static boolean isBillingSupported(Context context) {
		return context.getPackageManager().resolveActivity(getBuyIntent(context, ""), 0) != null;
	}

	/**
	 * The purchase data (JSON) of every owned item.
	 */
	public static Set<String> getPurchases(Context context) {
		return new HashSet<>(store(context).getStringSet(OWNED, new HashSet<>()));
	}

	public static Intent getBuyIntent(Context context, String sku) {
		return new Intent(context, PurchaseActivity.class).putExtra(SKU, sku);
	}

	/**
	 * Only a test's own call: lets this app's purchases go through.
	 */
	public static void allowPurchase(Context context) {
		store(context).edit().putBoolean(ALLOW_PURCHASE, true).commit();
	}

	static SharedPreferences store(Context context) {
		return context.getSharedPreferences("google-play-stand-in", Context.MODE_PRIVATE);
	}
}

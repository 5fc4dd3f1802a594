/*
 * Wraps the Google Play billing calls on BillingService behind listener callbacks. startSetup
 * answers at once whether billing is supported. queryInventoryAsync parses each purchase JSON
 * string on a new thread into an Inventory and hands it back through a Handler of the calling
 * thread. launchPurchaseFlow stores the request code and listener; handleActivityResult, which the
 * activity must call from onActivityResult, compares against that code, turns the result intent
 * into an IabResult and a Purchase, and calls the stored listener. Only one purchase flow is
 * tracked, because a second launch replaces the first one's code and listener.
 */
package jp.co.galdanix.pingpong.InAppBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;

import com.android.vending.billing.BillingService;

/**
 * Google Play のアプリ内課金を扱うヘルパー。
 * 購入画面の結果は、アクティビティの onActivityResult から handleActivityResult に渡すこと。
 */
public class IabHelper {
	// Google Play の応答コード
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// IabHelper 自身のエラーコード
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	private static final String TAG = "IabHelper";

	private Context mContext;									//!< アプリのコンテキスト
	private boolean mDebugLog = false;							//!< デバッグログを出すか
	private int mRequestCode;									//!< 購入画面のリクエストコード
	private OnIabPurchaseFinishedListener mPurchaseListener;	//!< 購入結果の通知先

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * base64PublicKey は購入データの署名を検証するための鍵。このヘルパーは署名を検証しない。
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, so the helper does not hold on to the activity; the key
		// argument is not stored at all.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * 課金が使えるかを調べ、結果を listener に伝える。
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		// Synchronous: the listener runs on the caller's thread before startSetup returns.
		boolean supported = BillingService.isBillingSupported(mContext);
		logDebug("Billing supported: " + supported);
		listener.onIabSetupFinished(supported
			? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
			: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	/**
	 * 所有しているアイテムを別スレッドで取得し、呼び出したスレッドで listener に伝える。
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Created on the calling thread, so that thread needs a Looper, or the Handler constructor
		// throws; the listener later runs on that thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					for (String purchaseData : BillingService.getPurchases(mContext)) {
						inv.addPurchase(new Purchase(purchaseData));
					}
				} catch (JSONException e) {
					// A parse error ends the loop early; purchases added before it stay in inv,
					// which the listener still receives together with IABHELPER_BAD_RESPONSE.
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * 購入画面を requestCode で開く。結果は handleActivityResult から listener に伝える。
	 * extraData (developer payload) は使わない。
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(BillingService.getBuyIntent(act, sku), requestCode);
	}

	/**
	 * 購入画面の結果なら処理して true を返す。ほかのリクエストコードには false を返す。
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) {
			return false;
		}

		// A missing intent is a bad response, but an intent without RESPONSE_CODE counts as 0
		// (OK).
		int response = (data == null) ? IABHELPER_BAD_RESPONSE : data.getIntExtra(BillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// Example: RESULT_CANCELED with code 0 becomes 1 (user canceled), while a nonzero code
		// from the intent is kept whatever resultCode is.
		if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		}
		Purchase purchase = null;
		// Only an OK response reads the purchase data; JSON that fails to parse turns it into
		// IABHELPER_BAD_RESPONSE and purchase stays null.
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra(BillingService.INAPP_PURCHASE_DATA));
			} catch (JSONException e) {
				response = IABHELPER_BAD_RESPONSE;
			}
		}
		logDebug("Purchase result: " + response);
		mPurchaseListener.onIabPurchaseFinished(new IabResult(response,
			(response == BILLING_RESPONSE_RESULT_OK) ? "Success" : "Problem purchasing item."), purchase);
		// True even when the purchase failed, so the caller knows the result was consumed here.
		return true;
	}

	public void dispose() {
		// After dispose, a result with the stored request code calls a null listener and throws
		// NullPointerException.
		mContext = null;
		mPurchaseListener = null;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}

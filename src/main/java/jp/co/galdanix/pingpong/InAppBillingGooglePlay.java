/*
 * Shows the game's unlock menu through the Google Play billing helper IabHelper and reports each
 * outcome to native code through InAppPurchaseProcEnd. The helper is created lazily on the first
 * menu request. Its asynchronous setup then queries the inventory, which caches whether the
 * "unlock2" item is owned. Choosing buy launches the purchase flow, whose result comes back
 * through onActivityResult into the helper and then into mPurchaseFinishedListener. Result codes
 * are -1 when the menu opens, 0 for cancel, 1 for success and 2 for failure, and onDestroy
 * disposes the helper.
 */
package jp.co.galdanix.pingpong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.galdanix.pingpong.InAppBilling.IabHelper;
import jp.co.galdanix.pingpong.InAppBilling.IabResult;
import jp.co.galdanix.pingpong.InAppBilling.Inventory;
import jp.co.galdanix.pingpong.InAppBilling.Purchase;

/**
 * アプリ内決済クラス。
 * @see AdActivity
 */
public class InAppBillingGooglePlay extends AdActivity {

	static final String TAG = "InAppBillingGooglePlay";

	/**
	 * Set in onCreate. The static ShowInAppPurchaseView and the listeners reach the activity
	 * through it, so it must be set before native code calls in.
	 */
	private static InAppBillingGooglePlay self = null;	//!< 自インスタンス
	/**
	 * Written only by the inventory query. It stays false until setup and the query finish, so a
	 * restore chosen earlier reports failure.
	 */
	private boolean mPurchasedUnLock = false;			//!< アンロックを購入しているか
	private int mShowInAppPurchaseViewParam = 0;		//!< コールバックに渡す値
	/**
	 * Null until the first menu request and again after onDestroy. onActivityResult checks for
	 * null before forwarding to it.
	 */
	private IabHelper mHelper = null;					//!< IABhelper

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		self = this;

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mHelper != null) {
			mHelper.dispose();
		}
		// Cleared so that a later ShowInAppPurchaseViewCore builds and sets up a new helper.
		mHelper = null;
	}

	/**
	 * アプリ内決済を初期化する
	 */
	private void InitPurchase() {

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// A failed purchase and a rejected payload both show the buy-failed message and report
			// 2. Both return before the SKU check.
			if (result.isFailure()) {
				//アプリ内決済処理が失敗したことをアプリに伝える
				ShowAlert(LocalizedString("InAppPurchaseBuyNG", -1));
				InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, 2);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				//アプリ内決済処理が失敗したことをアプリに伝える
				ShowAlert(LocalizedString("InAppPurchaseBuyNG", -1));
				InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, 2);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Only the "unlock2" SKU is reported. A successful purchase of any other SKU sends
			// nothing to native code.
			if (purchase.getSku().equals("unlock2")) {
				//アプリ内決済処理が完了したことをアプリに伝える
				ShowAlert(LocalizedString("InAppPurchaseBuyOK", -1));
				InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, 1);
			}
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {

		/*
		 * TODO：ペイロードが本物かどうかを確認するために、開発者部分で定義する部分
		 */

		return true;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			/*
			 * 購入履歴取得
			 */

			// 購入の履歴を確認し、購入しているアイテムがあれば、キャッシングしておく
			Purchase unlock1 = inventory.getPurchase("unlock2");
			// True only if the item was bought and passes verifyDeveloperPayload. A failed query
			// returns earlier and keeps the previous value.
			mPurchasedUnLock = (unlock1 != null && verifyDeveloperPayload(unlock1));

			Log.d(TAG, "Query inventory was successful.");
		}
	};

	/**
	 * アプリ内決済画面を表示する。
	 */
	private void ShowInAppPurchaseViewCore(final int callBack) {

		if (mHelper == null) {
			// The setup started here is asynchronous, so the menu below appears before the
			// inventory is known.
			InitPurchase();
		}

		mShowInAppPurchaseViewParam = callBack;

		runOnUiThread(new Runnable() {
			public void run() {

				//キャンセルが選択された場合についての設定を行う。
				InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, -1);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(self);
				// Dismissing the menu with back or a tap outside reports 0, the same as choosing
				// item 2.
				alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {

						//アプリ内決済処理がキャンセルされたことをアプリに伝える
						InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, 0);
					}
				});

	            alertDialogBuilder.setItems(R.array.in_app_purchase_list, new DialogInterface.OnClickListener(){
			           public void onClick( DialogInterface dialog, int which ) {
			        		switch (which) {
			        		case 0:
			        			//アンロックが選択された場合

			        			if (false == mPurchasedUnLock) {
									ShowAlert(LocalizedString("InAppPurchaseRestoreNG", -1));
									//アプリ内決済処理が失敗したことをアプリに伝える
									InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, 2);
			        			} else {
									ShowAlert(LocalizedString("InAppPurchaseRestoreOK", -1));
									//アプリ内決済処理が完了したことをアプリに伝える
									InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, 1);
			        			}
			        			break;

			        		case 1:
			        			//購入するが選択された場合

								self.mHelper.launchPurchaseFlow(self, "unlock2", RC_REQUEST, mPurchaseFinishedListener, "");
			        			break;

			        		case 2:
			        			//キャンセルが選択された場合

								//アプリ内決済処理がキャンセルされたことをアプリに伝える
								InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, 0);
			        			break;
			        		}
			           }
		            });

			        //アプリ内決済画面の表示
					alertDialogBuilder.show();
			}
	    });
    }

	/**
	 * メッセージを表示
	 */
	void ShowAlert(String strMessage) {

		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(strMessage);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("InAppBillingGooglePlay", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("InAppBillingGooglePlay", "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * アプリ内決済画面を表示する。
	 */
	public static void ShowInAppPurchaseView(int callBack) {

		self.ShowInAppPurchaseViewCore(callBack);
	}

	/**
	 * アプリ内決済終了を伝える
	 */
	private static native void InAppPurchaseProcEnd(int callBack, int result);

	/**
	 * 公開鍵を取得する
	 */
	private static native String NativeGetbase64EncodedPublicKey();
}

/*
 * Shows the game's unlock menu through the Amazon in-app purchasing SDK and reports each outcome
 * to native code through InAppPurchaseProcEnd. onCreate stores the activity in the static self, so
 * native code can call the static ShowInAppPurchaseView. onStart registers an
 * InAppBillingAmazonObserver, which fills in the current user and the unlock flag and calls
 * ObserverCallBack when a purchase finishes. The result passed on is -1 when the menu opens, 0 for
 * cancel, 1 for success and 2 for failure.
 */
package jp.co.galdanix.pingpong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amazon.inapp.purchasing.PurchasingManager;

/**
 * アプリ内決済クラス。
 * @see AdActivity
 */
public class InAppBillingAmazon extends AdActivity {

	/**
	 * Set in onCreate and read by the static entry point and the dialog callbacks.
	 * ShowInAppPurchaseView throws NullPointerException if it runs before any onCreate has run.
	 */
	private static InAppBillingAmazon self = null;		//!< 自インスタンス
	String mCurrentUser;								//!< 現在のユーザ名
	/**
	 * The observer sets this to true when an ENTITLED receipt arrives. Until then, the restore
	 * choice in the menu reports failure.
	 */
	private boolean mPurchasedUnLock = false;			//!< アンロックを購入しているか
	/**
	 * Kept so that results arriving later, from the dialog or the observer, carry the value from
	 * the most recent ShowInAppPurchaseView call.
	 */
	private int mShowInAppPurchaseViewParam = 0;		//!< コールバックに渡す値

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// self is set before super.onCreate runs, so it is already valid during the parent's own
		// setup.
		self = this;

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {

		super.onStart();

		final InAppBillingAmazonObserver observer = new InAppBillingAmazonObserver(this);
		// Runs on every onStart, so each return to the foreground gives the SDK a new observer
		// tied to this activity.
		PurchasingManager.registerObserver(observer);
	}

	/**
	 * 現在のユーザ名を取得する。
	 * @return 現在のユーザ名
	 */
	String getCurrentUser() {

		return mCurrentUser;
	}


	/**
	 * 現在のユーザ名を設定する
	 * @param user 現在のユーザ名
	 */
	void setCurrentUser(String user) {

		mCurrentUser = user;
	}

	/**
	 * アンロックアイテムを購入しているかを設定する。
	 * @param purchasedUnlock アンロックアイテムを購入しているか
	 */
	void setPurchasedUnlock(boolean purchasedUnlock) {

		mPurchasedUnLock = purchasedUnlock;
	}

	/**
	 * アプリ内決済コールバック
	 * @param result 結果
	 */
	void ObserverCallBack(int result) {

		//アプリ内決済処理が完了したことをアプリに伝える
		InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, result);
	}

	/**
	 * アプリ内決済画面を表示する。
	 * @param callBack コールバック関数に渡すパラメータ
	 */
	private void ShowInAppPurchaseViewCore(final int callBack) {

		mShowInAppPurchaseViewParam = callBack;

		// The dialog work is posted to the UI thread, so the call works from whatever thread
		// invokes ShowInAppPurchaseView.
		runOnUiThread(new Runnable() {
			public void run() {

				//キャンセルが選択された場合についての設定を行う。
				InAppPurchaseProcEnd(self.mShowInAppPurchaseViewParam, -1);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(self);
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

							PurchasingManager.initiatePurchaseRequest("jp.co.galdanix.pingpong.unlock");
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
	 * アプリ内決済画面を表示する。
	 */
	public static void ShowInAppPurchaseView(int callBack) {

		self.ShowInAppPurchaseViewCore(callBack);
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

	/**
	 * アプリ内決済終了を伝える
	 */
	private static native void InAppPurchaseProcEnd(int callBack, int result);
}

/*
 * Receives purchasing SDK callbacks for InAppBillingAmazon and keeps its user and unlock state up
 * to date. Each response is handed to an AsyncTask, so the work runs off the callback thread. The
 * chain runs like this: the SDK becomes available, the user id is requested and stored, and
 * purchase updates are then requested from an offset saved for that user, with ENTITLED receipts
 * setting the unlock flag. Purchase responses are mapped to result codes 1 or 2 and passed to the
 * activity's ObserverCallBack.
 */
package jp.co.galdanix.pingpong;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

public class InAppBillingAmazonObserver extends BasePurchasingObserver {

	/**
	 * This key lives in a SharedPreferences file named after the current user id, so each user has
	 * a separate saved position. A missing key falls back to Offset.BEGINNING, so updates start
	 * from the beginning.
	 */
	private static final String OFFSET = "offset";			//!< オフセットの保存キー

	private final InAppBillingAmazon mBaseActivity;

	/**
	 * コンストラクタ
	 */
	public InAppBillingAmazonObserver(InAppBillingAmazon baseActivity) {

		// The activity is also given to the SDK base class as its Context.
		super(baseActivity);

		mBaseActivity = baseActivity;
	}

	/*
	 * SDKの準備が完了したら呼ばれる
	 */
	@Override
	public void onSdkAvailable(final boolean isSandboxMode) {

		//現在ログインしているユーザ名の取得
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {

		//非同期で処理を行う。
		new GetUserIdAsyncTask().execute(getUserIdResponse);
	}

	/**
	 * 現在ログインしているユーザ名取得処理
	 */
	private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(final GetUserIdResponse... params) {

			boolean success = false;
			final GetUserIdResponse getUserIdResponse = params[0];
			// On any status other than SUCCESSFUL, the stored user is left unchanged. Returning
			// false stops the chain before purchase updates are requested.
			if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {

				//ユーザ名を取得
				final String currentUserId = getUserIdResponse.getUserId();

				//設定をアクセス用クラスに反映
				mBaseActivity.setCurrentUser(currentUserId);
				success = true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			super.onPostExecute(result);
			// onPostExecute runs on the UI thread after doInBackground. The user id stored there
			// names the preferences file read here.
			if (result) {
				//保存済みのオフセットから購入状態の更新を要求する。

				PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(
						mBaseActivity.getApplicationContext().getSharedPreferences(mBaseActivity.getCurrentUser(), Context.MODE_PRIVATE).
						getString(OFFSET, Offset.BEGINNING.toString())));
			}
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {

		//非同期で処理を行う。
		new PurchaseUpdatesAsyncTask().execute(purchaseUpdatesResponse);
	}

	/**
	 * アイテムの購入状態確認処理
	 */
	private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(final PurchaseUpdatesResponse... params) {

			boolean success = false;
			final PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];
			final String currentUserId = mBaseActivity.getCurrentUser();

			// A response for a user other than the stored one is ignored and leaves the unlock
			// flag unchanged.
			if (!purchaseUpdatesResponse.getUserId().equals(currentUserId)) {
				// ユーザが変化した場合は、手続きは終了する。
				success = false;
			} else {
				switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
				case SUCCESSFUL:
					// 呼び出しに成功した場合
					//購入状態に応じて、ユーザーに対する権限をセットする。
					for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
						//購入アイテム
						switch (receipt.getItemType()) {
						case ENTITLED:
							//アプリ内の機能開放アイテムの場合
							mBaseActivity.setPurchasedUnlock(true);
							break;
						case CONSUMABLE:
							//アプリ内の消費アイテムの場合
							break;
						case SUBSCRIPTION:
							//定期購読アイテムの場合
							break;
						default:
							break;
						}
					}
					success = true;
					break;
				case FAILED:
					// 呼び出しに失敗した場合
					//特に何もせず、処理を終了する。
					success = false;
					break;
				}
			}
			return success;
		}
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {

		//非同期で処理を行う。
		new PurchaseAsyncTask().execute(purchaseResponse);
	}

	/**
	 * アイテム購入処理
	 */
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(final PurchaseResponse... params) {

			boolean success = false;
			final PurchaseResponse purchaseResponse = params[0];
			final String currentUserID = mBaseActivity.getCurrentUser();
			// If the purchase came for a different user, the stored user is switched. A
			// purchase-updates request for that user is sent before the status is reported, so
			// their unlock flag is refreshed later through onPurchaseUpdatesResponse.
			if (!purchaseResponse.getUserId().equals(currentUserID)) {
				// ユーザIDが変更されている場合は、新しいユーザの購入状態を取得する。
				mBaseActivity.setCurrentUser(purchaseResponse.getUserId());
				PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(mBaseActivity.getSharedPreferences(mBaseActivity.getCurrentUser(), Context.MODE_PRIVATE).
						getString(OFFSET, Offset.BEGINNING.toString())));
			}
			// SUCCESSFUL gives code 1, while FAILED, INVALID_SKU and ALREADY_ENTITLED give 2.
			// ObserverCallBack, and with it the native call, runs here on the AsyncTask worker
			// thread, not the UI thread.
			switch (purchaseResponse.getPurchaseRequestStatus()) {
			case SUCCESSFUL:
				// 購入成功時

				//アプリ内決済処理が完了したことをアプリに伝える
				mBaseActivity.ObserverCallBack(1);
				success = true;
				break;
			case FAILED:
				//購入失敗時
				//アプリ内決済処理が失敗したことをアプリに伝える
				mBaseActivity.ObserverCallBack(2);
				success = false;
				break;
			case INVALID_SKU:
				//SKUが無効

				//アプリ内決済処理が失敗したことをアプリに伝える
				mBaseActivity.ObserverCallBack(2);
				success = false;
				break;
			case ALREADY_ENTITLED:
				//すでに保有している

				//アプリ内決済処理が失敗したことをアプリに伝える
				mBaseActivity.ObserverCallBack(2);
				// Returns true even though code 2 was already reported. The return value only
				// reaches onPostExecute, which does nothing with it.
				success = true;
				break;
			}
			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			super.onPostExecute(success);
			if (success) {
				//特に何もしない。
			}
		}
	}
}

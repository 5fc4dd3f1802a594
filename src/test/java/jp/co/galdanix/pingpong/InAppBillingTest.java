/*
 * End-to-end tests of the unlock dialog for both builds, driven by the store classes that
 * allowPurchase switches between unpaid and paid. Every ShowInAppPurchaseView(id) logs
 * InAppPurchaseProcEnd id -1 as it opens; per the asserted lists, the chosen item then ends with 2
 * for a failed restore or purchase, 1 for a success and 0 for cancel. Paid tests also start a
 * second activity to show that ownership outlives the first one.
 */
package jp.co.galdanix.pingpong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.BillingService;
import com.android.vending.billing.PurchaseActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * アンロックの購入ダイアログ: 0 復元, 1 購入, 2 キャンセル。
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
	private static void choose(int which) {
		// Draining the main looper after the click lets the dialog's handler and any posted store
		// callbacks run before the next assertion.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertAlert(int stringId) {
		assertEquals(RuntimeEnvironment.getApplication().getString(stringId),
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Google Play 版を起動してダイアログを開き、所有アイテムの取得を待つ。
	 */
	private static MainActivityGooglePlay showGooglePlayDialog() throws InterruptedException {
		// Counts earlier finish lines so the wait ends on a new one from this activity, not one
		// left by an activity started earlier in the same test.
		int queries = Collections.frequency(TestSupport.messages(InAppBillingGooglePlay.TAG), "Query inventory finished.");
		MainActivityGooglePlay activity = Robolectric.buildActivity(MainActivityGooglePlay.class).setup().get();
		InAppBillingGooglePlay.ShowInAppPurchaseView(3);
		TestSupport.waitFor(() -> Collections.frequency(TestSupport.messages(InAppBillingGooglePlay.TAG), "Query inventory finished.") > queries);
		return activity;
	}

	/**
	 * Google Play の購入画面に答えさせ、その結果をアクティビティに返す。
	 */
	private static void answerPurchaseScreen(MainActivityGooglePlay activity) {
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InAppBillingGooglePlay.RC_REQUEST, request.requestCode);
		// Building the purchase screen from the launched intent lets it set its result, which
		// receiveResult then passes to onActivityResult.
		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, request.intent).setup().get();
		shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void googlePlayAnswersUnpaid() throws Exception {
		MainActivityGooglePlay activity = showGooglePlayDialog();
		choose(0);
		assertAlert(R.string.InAppPurchaseRestoreNG);
		InAppBillingGooglePlay.ShowInAppPurchaseView(3);
		choose(1);
		answerPurchaseScreen(activity);
		assertAlert(R.string.InAppPurchaseBuyNG);
		InAppBillingGooglePlay.ShowInAppPurchaseView(3);
		choose(2);
		InAppBillingGooglePlay.ShowInAppPurchaseView(3);
		// Dismissing the dialog reports 0, the same as choosing cancel.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("InAppPurchaseProcEnd 3 -1", "InAppPurchaseProcEnd 3 2", "InAppPurchaseProcEnd 3 -1",
			"InAppPurchaseProcEnd 3 2", "InAppPurchaseProcEnd 3 -1", "InAppPurchaseProcEnd 3 0",
			"InAppPurchaseProcEnd 3 -1", "InAppPurchaseProcEnd 3 0"), TestSupport.nativeCalls());
	}

	@Test
	public void googlePlayPaidUnlockIsRestoredOnTheNextStart() throws Exception {
		// Allowed before the activity starts, so the buy below succeeds.
		BillingService.allowPurchase(RuntimeEnvironment.getApplication());
		MainActivityGooglePlay activity = showGooglePlayDialog();
		choose(1);
		answerPurchaseScreen(activity);
		assertAlert(R.string.InAppPurchaseBuyOK);
		// A new activity restores the unlock bought by the previous one.
		showGooglePlayDialog();
		choose(0);
		assertAlert(R.string.InAppPurchaseRestoreOK);
		assertEquals(List.of("InAppPurchaseProcEnd 3 -1", "InAppPurchaseProcEnd 3 1",
			"InAppPurchaseProcEnd 3 -1", "InAppPurchaseProcEnd 3 1"), TestSupport.nativeCalls());
	}

	/**
	 * Amazon 版を起動する。AsyncTask はその場で走らせ、メインスレッドのキューを処理し終える。
	 */
	private static void startAmazon() {
		// AsyncTask bodies run at once on the calling thread, so startup finishes inline and idle
		// then runs the callbacks the store posted.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(MainActivityAmazon.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void amazonAnswersUnpaid() {
		startAmazon();
		InAppBillingAmazon.ShowInAppPurchaseView(4);
		choose(0);
		assertAlert(R.string.InAppPurchaseRestoreNG);
		InAppBillingAmazon.ShowInAppPurchaseView(4);
		choose(1);
		InAppBillingAmazon.ShowInAppPurchaseView(4);
		choose(2);
		assertEquals(List.of("InAppPurchaseProcEnd 4 -1", "InAppPurchaseProcEnd 4 2", "InAppPurchaseProcEnd 4 -1",
			"InAppPurchaseProcEnd 4 2", "InAppPurchaseProcEnd 4 -1", "InAppPurchaseProcEnd 4 0"), TestSupport.nativeCalls());
	}

	@Test
	public void amazonPaidUnlockIsOwnedAndRestoredOnTheNextStart() {
		PurchasingManager.allowPurchase(RuntimeEnvironment.getApplication());
		startAmazon();
		InAppBillingAmazon.ShowInAppPurchaseView(4);
		choose(1);
		InAppBillingAmazon.ShowInAppPurchaseView(4);
		// Buying an owned unlock again reports 2.
		choose(1);
		// A fresh start has to rediscover the owned unlock from the store before restore can
		// succeed.
		startAmazon();
		InAppBillingAmazon.ShowInAppPurchaseView(4);
		choose(0);
		assertAlert(R.string.InAppPurchaseRestoreOK);
		assertEquals(List.of("InAppPurchaseProcEnd 4 -1", "InAppPurchaseProcEnd 4 1", "InAppPurchaseProcEnd 4 -1",
			"InAppPurchaseProcEnd 4 2", "InAppPurchaseProcEnd 4 -1", "InAppPurchaseProcEnd 4 1"), TestSupport.nativeCalls());
	}
}

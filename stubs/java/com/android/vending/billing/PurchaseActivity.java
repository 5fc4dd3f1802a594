/*
 * Stand-in for Google Play's purchase screen: it shows nothing and answers at once. Not paid
 * (RESULT_CANCELED, response 1) unless a test's own call to BillingService.allowPurchase allows
 * the purchase; then paid (RESULT_OK, response 0, the purchase data), and the SKU is owned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences store = BillingService.store(this);
		Intent data = new Intent();
		if (store.getBoolean(BillingService.ALLOW_PURCHASE, false)) {
			String purchaseData;
			try {
				purchaseData = new JSONObject().put("productId", getIntent().getStringExtra(BillingService.SKU)).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			Set<String> owned = BillingService.getPurchases(this);
			owned.add(purchaseData);
			store.edit().putStringSet(BillingService.OWNED, owned).commit();
			data.putExtra(BillingService.RESPONSE_CODE, 0);
			data.putExtra(BillingService.INAPP_PURCHASE_DATA, purchaseData);
			setResult(RESULT_OK, data);
		} else {
			data.putExtra(BillingService.RESPONSE_CODE, 1);
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}
}

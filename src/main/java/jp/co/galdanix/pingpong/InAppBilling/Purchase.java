/*
 * Holds one purchase record, keeping the raw JSON for toString and reading the SKU from productId;
 * construction throws JSONException if the text is not an object or lacks that field.
 */
package jp.co.galdanix.pingpong.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購入済みアイテム。Google Play が返す購入データ (JSON) から作る。
 */
public class Purchase {
	private final String mOriginalJson;		//!< 購入データ
	private final String mSku;				//!< アイテムの SKU

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}

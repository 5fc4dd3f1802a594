/*
 * Maps each SKU to its Purchase; only the billing package can add entries, and a later purchase of
 * the same SKU replaces the earlier one.
 */
package jp.co.galdanix.pingpong.InAppBilling;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有しているアイテムの一覧。
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * SKU のアイテムを所有していなければ null を返す。
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}

/*
 * Stand-in for Amazon In-App Purchasing: one owned item.
 */
package com.amazon.inapp.purchasing;

public class Receipt {
	private final Item.ItemType mItemType;

	Receipt(Item.ItemType itemType) {
		mItemType = itemType;
	}

	public Item.ItemType getItemType() {
		return mItemType;
	}
}

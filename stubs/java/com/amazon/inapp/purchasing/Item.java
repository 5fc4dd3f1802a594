/*
 * Stand-in for Amazon In-App Purchasing: an item's kind.
 */
package com.amazon.inapp.purchasing;

public class Item {
	public enum ItemType {
		CONSUMABLE,
		ENTITLED,
		SUBSCRIPTION
	}
}

/*
 * Stand-in for Amazon In-App Purchasing: the point from which purchase updates are asked for.
 * The stand-in always answers every owned item.
 */
package com.amazon.inapp.purchasing;

public class Offset {
	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String mValue;

	private Offset(String value) {
		mValue = value;
	}

	public static Offset fromString(String value) {
		return new Offset(value);
	}

	@Override
	public String toString() {
		return mValue;
	}
}

/*
 * Stand-in for the i-mobile SDK's FailNotificationReason: why showAd failed.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	PARAM,
	AD_NOT_READY,
	NETWORK_NOT_READY
}

/*
 * Stand-in for the game's native library: the native method of InAppBillingGooglePlay that is
 * called.
 */
package jp.co.galdanix.nativelib;

import jp.co.galdanix.pingpong.InAppBillingGooglePlay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InAppBillingGooglePlay.class)
public class ShadowInAppBillingGooglePlay extends ShadowAdActivity {
	@Implementation
	protected static void InAppPurchaseProcEnd(int callBack, int result) {
		log("InAppPurchaseProcEnd", callBack, result);
	}
}

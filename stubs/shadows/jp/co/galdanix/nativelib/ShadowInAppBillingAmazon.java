/*
 * Stand-in for the game's native library: the native method of InAppBillingAmazon.
 */
package jp.co.galdanix.nativelib;

import jp.co.galdanix.pingpong.InAppBillingAmazon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InAppBillingAmazon.class)
public class ShadowInAppBillingAmazon extends ShadowAdActivity {
	@Implementation
	protected static void InAppPurchaseProcEnd(int callBack, int result) {
		log("InAppPurchaseProcEnd", callBack, result);
	}
}

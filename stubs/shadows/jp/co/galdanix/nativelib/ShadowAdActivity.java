/*
 * Stand-in for the game's native library: the native methods of AdActivity. GameFeat is enabled
 * unless a test's own call to setGameFeatEnabled turns it off.
 */
package jp.co.galdanix.nativelib;

import jp.co.galdanix.pingpong.AdActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdActivity.class)
public class ShadowAdActivity extends ShadowActivityBase {
	private static boolean sGameFeatEnabled = true;

	public static void setGameFeatEnabled(boolean enabled) {
		sGameFeatEnabled = enabled;
	}

	@Implementation
	protected static boolean NativeCallIsEnableGameFeat() {
		log("NativeCallIsEnableGameFeat");
		return sGameFeatEnabled;
	}

	@Implementation
	protected static void NativeCallRotateAd() {
		log("NativeCallRotateAd");
	}
}

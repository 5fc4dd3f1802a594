/*
 * Stand-in for the game's native library (libgame.so): the native methods of ActivityBase as a
 * Robolectric shadow. Every native call of the stand-ins is logged with its arguments under the
 * tag "NativeLib".
 */
package jp.co.galdanix.nativelib;

import android.util.Log;

import jp.co.galdanix.pingpong.ActivityBase;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ActivityBase.class)
public class ShadowActivityBase extends ShadowActivity {
	public static final String TAG = "NativeLib";

	static void log(String call, Object... args) {
		StringBuilder message = new StringBuilder(call);
		for (Object arg : args) {
			message.append(' ').append(arg);
		}
		Log.d(TAG, message.toString());
	}

	@Implementation
	protected static void CloseAvatarNameInputView(String result, int callBack) {
		log("CloseAvatarNameInputView", result, callBack);
	}

	@Implementation
	protected static String NativeGetTweetText(int type) {
		log("NativeGetTweetText", type);
		return "Playing ping-pong! (tweet type " + type + ")";
	}

	@Implementation
	protected static void NativeCallPlayEffectAsync(String fileName) {
		log("NativeCallPlayEffectAsync", fileName);
		Cocos2dxHelper.playEffect(fileName, false);
	}
}

/*
 * Stand-in for cocos2d-x's Cocos2dxHelper: plays no sound. It keeps the music state (track,
 * playing or paused, volume) and logs each call with that state under the tag "Cocos2dxHelper".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";
	private static String sMusicPath;
	private static boolean sMusicPlaying;
	private static float sMusicVolume = 1.0f;

	public static void playEffect(String path, boolean isLoop) {
		Log.d(TAG, "playEffect " + path + " loop=" + isLoop);
	}

	public static synchronized void playBackgroundMusic(String path, boolean isLoop) {
		sMusicPath = path;
		sMusicPlaying = true;
		log("playBackgroundMusic loop=" + isLoop);
	}

	public static synchronized void pauseBackgroundMusic() {
		sMusicPlaying = false;
		log("pauseBackgroundMusic");
	}

	public static synchronized float getBackgroundMusicVolume() {
		log("getBackgroundMusicVolume");
		return sMusicVolume;
	}

	public static synchronized void setBackgroundMusicVolume(float volume) {
		// Kept as given, so getBackgroundMusicVolume returns values outside 0 to 1; cocos2d-x
		// clamps the volume into that range.
		sMusicVolume = volume;
		log("setBackgroundMusicVolume");
	}

	private static void log(String call) {
		Log.d(TAG, call + ": " + sMusicPath + (sMusicPlaying ? " playing" : " paused") + " volume=" + sMusicVolume);
	}
}

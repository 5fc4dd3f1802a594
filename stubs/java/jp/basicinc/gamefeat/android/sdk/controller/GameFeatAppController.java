/*
 * Stand-in for the GameFeat SDK's GameFeatAppController: show puts up a plain dialog in place of
 * the offer wall, and fetches no offers.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.AlertDialog;
import android.content.Context;

public class GameFeatAppController {
	public static void show(Context context) {
		new AlertDialog.Builder(context)
			.setTitle("GameFeat")
			.setMessage("GameFeat offer wall")
			.setNeutralButton("OK", null)
			.show();
	}
}

/*
 * Amazon launch activity: loads the native library game when the class is first initialised, then
 * after the base onCreate overlays ad_view across the whole screen and calls Init.
 */
package jp.co.galdanix.pingpong;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Amazon 版の起動アクティビティ。
 * @see InAppBillingAmazon
 */
public class MainActivityAmazon extends InAppBillingAmazon {

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// ゲーム画面の上に広告用レイアウトを重ねてから広告を初期化する
		addContentView(getLayoutInflater().inflate(R.layout.ad_view, null),
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Init();
	}
}

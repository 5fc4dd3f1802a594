/*
 * Plays one sound effect, named at construction, once and without looping through
 * Cocos2dxHelper.playEffect, on whatever thread runs it.
 */
package jp.co.galdanix.pingpong;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 効果音を非同期で再生するクラス
 */
public class PlayEffectAsync implements Runnable {

	private String mEffectFileName;			//!< 再生するファイル名

	/**
	 * コンストラクタ
	 * 再生する効果音のファイル名を記録しておく
	 */
	public PlayEffectAsync(String name) {

		mEffectFileName = name;
	}

	@Override
	public void run() {

		Cocos2dxHelper.playEffect(mEffectFileName, false);
	}
}

/*
 * Stand-in for cocos2d-x's Cocos2dxActivity: the engine's activity, with no GL view or game loop.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}

/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib, not served). The engine and the
 * games' scenes are not rebuilt: this is a plain Activity, so the games' own Java part (their native
 * library, screen flags and broadcast receivers) runs. The native side is stubs/engine/engine.c.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}

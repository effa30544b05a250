/*
 * Cocos2d-x activity whose class loading loads the cocos2dcpp native library.
 */
package com.galledex.kegeler.activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
    static {
        System.loadLibrary("cocos2dcpp");
    }
}

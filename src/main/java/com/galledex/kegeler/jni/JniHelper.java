package com.galledex.kegeler.jni;

/**
 * Bridge to the game engine's native code, in the library the open game loaded (cocos2dfish,
 * cocos2dfly, cocos2dweight, cocos2dcpp).
 */
public class JniHelper {

    /** Hands one device pressure reading to the game. */
    public static native void pressureInput(int pressure);

    /** Tells the game whether the device link stands. */
    public static native void connectState(boolean connected);
}

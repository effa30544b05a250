/*
 * Stand-in, test class path: reads back what the app handed the games' native stand-in (engine.c beside
 * it), whose libraries bind these natives when they load. Not the engine's API.
 */
package com.galledex.kegeler.stub.engine;

public final class GameEngine {
    /** The last pressure the engine was given. */
    public static native int lastPressure();

    /** How many pressure readings the engine was given. */
    public static native int pressureCount();

    /** The link state the engine was last told (true until told otherwise). */
    public static native boolean connected();
}

package com.galledex.kegeler.entity;

/**
 * App-wide values filled in at start.
 */
public class Constant {
    /** the screen width in pixels */
    public static int SCREEN_WIDTH;
}

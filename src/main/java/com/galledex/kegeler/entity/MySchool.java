package com.galledex.kegeler.entity;

/**
 * The course level the assessment recommends for one game type (sent to the server as JSON).
 */
public class MySchool {
    private int type;
    private int level;

    public MySchool(int type, int level) {
        this.type = type;
        this.level = level;
    }
}

/*
 * Value holder for a pressure reading and its timestamp, built either empty and then filled by
 * setters or with both values at once; nothing checks the range or the time unit.
 */
package com.galledex.kegeler.entity;

/**
 * One pressure reading of the device and when it was taken.
 */
public class PressureInfo {
    private int pressureValue;
    private long time;

    public PressureInfo() {
    }

    public PressureInfo(int pressureValue, long time) {
        this.pressureValue = pressureValue;
        this.time = time;
    }

    public int getPressureValue() {
        return pressureValue;
    }

    public void setPressureValue(int pressureValue) {
        this.pressureValue = pressureValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

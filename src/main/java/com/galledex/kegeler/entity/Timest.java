package com.galledex.kegeler.entity;

/**
 * One day of a date range: year, month (1-12) and day of month.
 */
public class Timest {
    private final int year;
    private final int month;
    private final int day;

    public Timest(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}

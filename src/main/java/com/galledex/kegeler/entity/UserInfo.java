package com.galledex.kegeler.entity;

/**
 * The user's own info, kept as JSON by AppSettings: the birth time is in milliseconds here and in
 * seconds in the JSON (AppSettings.setUserInfo stores it through setBirthtimeDirect).
 */
public class UserInfo {
    private String age;
    private String hasBirth;
    private String birthWay;
    private long birthtime;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHasBirth() {
        return hasBirth;
    }

    public void setHasBirth(String hasBirth) {
        this.hasBirth = hasBirth;
    }

    public String getBirthWay() {
        return birthWay;
    }

    public void setBirthWay(String birthWay) {
        this.birthWay = birthWay;
    }

    public long getBirthtime() {
        return birthtime;
    }

    /** from the JSON, in seconds */
    public void setBirthtime(long seconds) {
        this.birthtime = seconds * 1000L;
    }

    /** in the unit given, with no conversion */
    public void setBirthtimeDirect(long birthtime) {
        this.birthtime = birthtime;
    }
}

/*
 * Holder for the fields of an update check's answer, each with a getter and setter that store and
 * return values unchanged.
 */
package com.galledex.kegeler.entity;

/**
 * The update check's answer: stat 0 no update, 1 an update, 2 the check failed.
 */
public class VersionInfo {
    /**
     * A fresh object reads stat 0, which the class doc counts as no update; version_code is also
     * 0, and the three strings stay null until set.
     */
    private int stat;
    private int version_code;
    private String version_name;
    private String download_url;
    private String change_log;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getChange_log() {
        return change_log;
    }

    public void setChange_log(String change_log) {
        this.change_log = change_log;
    }
}

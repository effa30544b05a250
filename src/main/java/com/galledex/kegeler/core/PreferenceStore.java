/*
 * Wraps one named private SharedPreferences file, chosen at construction, and gives subclasses
 * typed get and put helpers. Each put opens its own editor and commits synchronously, so a value
 * is written before the call returns and several puts are separate writes.
 */
package com.galledex.kegeler.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.galledex.kegeler.ApplicationManager;

public class PreferenceStore {

    private SharedPreferences preferences;

    public PreferenceStore(String store) {
        // ApplicationManager's instance must already exist, because the file is opened here in the
        // constructor.
        this.preferences = ApplicationManager.getInstance().getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor for batching several changes, and nothing is saved until the caller
     * commits or applies it.
     */
    public Editor edit() {
        return this.preferences.edit();
    }

    protected void putBoolean(String key, boolean value) {
        Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        // commit blocks until the write finishes, and its success result is ignored.
        editor.commit();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    protected void putInt(String key, int value) {
        Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    protected void putLong(String key, long value) {
        Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    protected long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    protected void putString(String key, String value) {
        Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    protected String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    protected void putFloat(String key, float value) {
        Editor editor = this.preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    protected float getFloat(String key, float defaultValue) {
        return this.preferences.getFloat(key, defaultValue);
    }
}

/*
 * Keeps app-wide settings in the "config" preference file through one lazily created shared
 * instance. These cover login credentials and token, a lock password, the user profile as JSON,
 * exercise maxima, game exit flags, the device address, and flags such as the disconnect mode and
 * language. Each setter commits at once through PreferenceStore, and each getter supplies its own
 * default when the key is absent. The server time is stored as an offset from the local clock, so
 * it keeps advancing between calls.
 */
package com.galledex.kegeler.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galledex.kegeler.entity.UserInfo;

public class AppSettings extends PreferenceStore {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASS = "pass";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_STIME = "stime";
    private static final String KEY_LOCK_PSW = "lock_psw";
    private static final String KEY_USER_INFO = "u_info";
    private static final String KEY_FIRST_EXERCISE = "first_exercise";
    private static final String KEY_HAVE_CONNECTED_IBALL = "have_connected_iball";
    private static final String KEY_USER_UUID = "user_uuid";
    private static final String KEY_MAX_PRESSURE = "max_pressure";
    private static final String KEY_MAX_EXPLOSIVE = "max_explosive";
    private static final String KEY_MAX_STAMINA = "max_stamina";
    private static final String KEY_GAME_PERSONAL_EXIT = "game_personal_exit";
    private static final String KEY_GAME_COMPETITIVE_EXIT = "game_competitive_exit";
    private static final String KEY_TURISTAS_USERNAME = "turistas_username";
    private static final String KEY_IBALL_ADDRESS = "iball_adress";
    private static final String KEY_UID = "uid";
    private static final String KEY_INITIATIVE_OFF = "InitiativeOff";
    /**
     * Created on the first getInstance call, and the synchronized method keeps two threads from
     * each building one.
     */
    private static AppSettings instance;
       private static final String KEY_IS_GAME = "isgame";

    private static final String KEY_LANGUAGE = "language";//语言设置

    /**
     * The public constructor opens the same "config" file, so a separate instance reads and writes
     * the same keys as the singleton.
     */
    public AppSettings() {
        super("config");
    }

    public synchronized static AppSettings getInstance() {
        if (instance == null) {

            instance = new AppSettings();
        }

        return instance;
    }

    public String getAccount() {
        return getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        putString(KEY_ACCOUNT, account);
    }

    public void setPass(String pass) {
        putString(KEY_PASS, pass);
    }

    public String getPass() {
        return getString(KEY_PASS, "");
    }

    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public void setPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    public String getPassword() {
        return getString(KEY_PASSWORD, "");
    }

    /**
     * Stores only the offset: a server time of 1,000,500 ms against a local clock of 1,000,000 ms
     * saves 500, and getServerTime later adds 500 to the current clock.
     */
    public void setServerTime(long serverTime) {
        putLong(KEY_STIME, serverTime - System.currentTimeMillis());
    }

    public String getLockPsw() {
        return getString(KEY_LOCK_PSW, null);
    }

    public void setLockPsw(String psw) {
        putString(KEY_LOCK_PSW, psw);
    }

    /**
     * With no stored offset, the default 0 returns the plain local time.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + getLong(KEY_STIME, 0L);
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty token, checked through the singleton rather than this
        // instance, and both read the same file.
        return !TextUtils.isEmpty(AppSettings.getInstance().getToken());
    }

    public boolean hasLockPsw() {
        return !TextUtils.isEmpty(getLockPsw());
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // The birth time is divided by 1000 only for the JSON copy and then restored, so the
            // caller's object keeps its original value; 86,400,000 is stored as 86,400.
            long birthtime = userInfo.getBirthtime();
            userInfo.setBirthtimeDirect(birthtime / 1000L);
            String json = JSON.toJSONString(userInfo);
            userInfo.setBirthtimeDirect(birthtime);
            putString(KEY_USER_INFO, json);
        } else {
            // A null profile is written as the literal text "null" rather than by removing the
            // key.
            putString(KEY_USER_INFO, "null");
        }
    }

    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            // Any parse failure is swallowed and yields null, and the birth time comes back as
            // saved, still divided by 1000.
            userInfo = JSON.parseObject(getString(KEY_USER_INFO, ""), UserInfo.class);
        } catch (Exception ex) {
        }

        return userInfo;
    }

    public boolean isFirstExercise() {
        return getBoolean(KEY_FIRST_EXERCISE, true);
    }

    public void setFirstExercise(Boolean isFirst) {
        putBoolean(KEY_FIRST_EXERCISE, isFirst);
    }

    public boolean isHaveConnectedIball() {
        return getBoolean(KEY_HAVE_CONNECTED_IBALL, false);
    }

    public void setHaveConnectedIball(Boolean isHave) {
        putBoolean(KEY_HAVE_CONNECTED_IBALL, isHave);
    }

    public void setUserUuid(String uuid) {
        putString(KEY_USER_UUID, uuid);
    }

    public String getUserUuid() {
        return getString(KEY_USER_UUID, "");
    }

    public String getCurrentUsername() {
        // Falls back to the visitor username when no token is stored.
        return isLoggedIn() ? getAccount() : getTuristasUsername();
    }

    public void setMaxPressure(int maxPressure) {
        putInt(KEY_MAX_PRESSURE, maxPressure);
    }

    public int getMaxPressure() {
        // When unset, the defaults are 1000 for pressure and explosive and 5 for stamina.
        return getInt(KEY_MAX_PRESSURE, 1000);
    }

    public void setMaxExplosive(int maxExplosive) {
        putInt(KEY_MAX_EXPLOSIVE, maxExplosive);
    }

    public int getMaxExplosive() {
        return getInt(KEY_MAX_EXPLOSIVE, 1000);
    }

    public void setMaxStamina(int maxStamina) {
        putInt(KEY_MAX_STAMINA, maxStamina);
    }

    public int getMaxStamina() {
        return getInt(KEY_MAX_STAMINA, 5);
    }

    public boolean isGamePersonalExit() {
        return getBoolean(KEY_GAME_PERSONAL_EXIT, false);
    }

    public void setGamePersonalExit(Boolean gamePersonalExit) {
        putBoolean(KEY_GAME_PERSONAL_EXIT, gamePersonalExit);
    }

    public boolean isGameCompetitiveExit() {
        return getBoolean(KEY_GAME_COMPETITIVE_EXIT, false);
    }

    public void setGameCompetitiveExit(Boolean gameCompetitiveExit) {
        putBoolean(KEY_GAME_COMPETITIVE_EXIT, gameCompetitiveExit);
    }

    public void setTuristasUsername(String username) {
        putString(KEY_TURISTAS_USERNAME, username);
    }

    public String getTuristasUsername() {
        return getString(KEY_TURISTAS_USERNAME, "");
    }

    public void setIballAddress(String address) {
        putString(KEY_IBALL_ADDRESS, address);
    }

    public String getIballAddress() {
        return getString(KEY_IBALL_ADDRESS, "");
    }

    public void setUid(String uid) {
        putString(KEY_UID, uid);
    }

    public String getUid() {
        return getString(KEY_UID, "");
    }

    /**
     * 是否主动断开
     */
    public boolean isInitiativeOff() {
        // Defaults to true, which makes GattCallback try to reconnect when the preference is
        // unset.
        return getBoolean(KEY_INITIATIVE_OFF, true);
    }

    /**
     * 设置主动断开
     */
    public void setInitiativeOff(Boolean initiativeOff) {
        putBoolean(KEY_INITIATIVE_OFF, initiativeOff);
    }
/**
 * 选择语言
 */
    public void setLanguage(Boolean language) {
	    putBoolean(KEY_LANGUAGE, language);
    }
    public Boolean getLanguage() {
	   // The language is stored as a boolean with a default of true.
	   return getBoolean(KEY_LANGUAGE, true);
    }

	/**
	 * Reads the same isgame key as isGameEnabled but lets the caller choose the default, and
	 * setInGame writes it.
	 */
	public boolean isGame(boolean defaultValue) {
		return getBoolean(KEY_IS_GAME, defaultValue);
	}

	/**
	 * 是否游戏模式
	 */
	public boolean isGameEnabled() {
		return getBoolean(KEY_IS_GAME, true);
	}

	public void setInGame(boolean isGame) {
		putBoolean(KEY_IS_GAME, isGame);
	}


}

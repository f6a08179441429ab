/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, plus named
 * accessors for specific settings. init must run first with any Context, because it stores the
 * application context in a static field that every read and write reaches through getPreferences.
 * Writes use apply, so the in-memory values change at once and reach disk later. The logged-in
 * user is stored as a JSON string. Several device identifiers are generated on first read and then
 * persisted, so later reads return the same value.
 */
package com.music.you.tube.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.music.you.tube.YTApplication;
import com.music.you.tube.login.user.LoginUserInfo;

import org.json.JSONObject;

public class AppPrefs {

  public static final String USER_KEY = "USER";
  public static final String LAST_PLAYING_SONG_KEY = "music_id";
  public static final String PLAY_MODE_KEY = "play_mode";
  public static final String QUALITY_KEY = "QUALITY";

  public static final String IMEI_KEY = "imei";
  public static final String IMSI_KEY = "imsi";
  public static final String AID_KEY = "aid";
  public static final String UUID_KEY = "uuid";

  /**
   * Set only by init; until then getPreferences is handed null.
   */
  private static Context appContext;

  /**
   * Keeps the application context rather than the one passed in, so an Activity given here is not
   * held by this static field.
   */
  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    return getPreferences().getBoolean(key, defaultValue);
  }

  public static int getInt(String key, int defaultValue) {
    return getPreferences().getInt(key, defaultValue);
  }

  public static long getLong(String key, long defaultValue) {
    return getPreferences().getLong(key, defaultValue);
  }

  /**
   * Reads the value twice, once for the log line and once for the return; a missing key reads as
   * 0.
   */
  public static long logAndGetLong(String key) {
    Logger.info(key + " " + getLong(key, 0));
    return getLong(key, 0);
  }

  public static String getString(String key, @Nullable String defaultValue) {
    return getPreferences().getString(key, defaultValue);
  }

  public static void putBoolean(String key, boolean value) {
    getPreferences().edit().putBoolean(key, value).apply();
  }

  public static void putInt(String key, int value) {
    getPreferences().edit().putInt(key, value).apply();
  }

  public static void putLong(String key, long value) {
    getPreferences().edit().putLong(key, value).apply();
  }

  public static void putString(String key, @Nullable String value) {
    getPreferences().edit().putString(key, value).apply();
  }

  public static void setAppOpenTime(int time) {
    putInt("app_open_time", time);
  }

  public static int getAppOpenTime() {
    return getInt("app_open_time", 0);
  }

  private static final String HAVE_TOP_POWER_PLAY_GUIDE_KEY = "have_show_top_power_guide";
  private static final String HAVE_BOTTOM_POWER_PLAY_GUIDE_KEY =
      "have_show_bottom_power_guide";

  public static boolean getHaveShowTopPowerGuide(boolean defaultValue) {
    return getBoolean(HAVE_TOP_POWER_PLAY_GUIDE_KEY, defaultValue);
  }

  public static void setHaveShowTopPowerGuide(boolean shown) {
    putBoolean(HAVE_TOP_POWER_PLAY_GUIDE_KEY, shown);
  }

  public static boolean getHaveShowBottomPowerGuide(boolean defaultValue) {
    return getBoolean(HAVE_BOTTOM_POWER_PLAY_GUIDE_KEY, defaultValue);
  }

  public static void setHaveShowBottomPowerGuide(boolean shown) {
    putBoolean(HAVE_BOTTOM_POWER_PLAY_GUIDE_KEY, shown);
  }

  /**
   * Reads and logs the old value, writes old+1, then reads again. Because apply updates the
   * in-memory map immediately, the second read sees the new value: a stored 4 becomes 5 and 5 is
   * returned, and a missing key yields 1.
   */
  public static long incrementAndGetLong(String key) {
    putLong(key, logAndGetLong(key) + 1);
    return logAndGetLong(key);
  }

  /**
   * Falls back to "medium" when no quality has been stored.
   */
  public static String getQuality() {
    return getString(QUALITY_KEY, "medium");
  }

  public static void setQuality(String quality) {
    putString(QUALITY_KEY, quality);
  }

  /**
   * Returns mode 0 when none has been saved.
   */
  public static int getPlayMode() {
    return getInt(PLAY_MODE_KEY, 0);
  }

  public static void setPlayMode(int mode) {
    putInt(PLAY_MODE_KEY, mode);
  }

  /**
   * Serialises the user through toJson. A null user or a null JSON result stores an empty string,
   * which getUser reads back as no user.
   */
  public static void setUser(@Nullable LoginUserInfo user) {
    String userStr = "";
    if (user != null) {
      JSONObject jsonObject = user.toJson();

      if (jsonObject != null) {
        userStr = jsonObject.toString();
      }
    }

    putString(USER_KEY, userStr);
  }

  /**
   * Returns null when the stored string is empty or absent, or when parsing or fromJson throws;
   * the exception is logged, not rethrown.
   */
  public static LoginUserInfo getUser() {
    LoginUserInfo user = null;
    String userStr = getString(USER_KEY, "");
    if (!TextUtils.isEmpty(userStr)) {
      try {
        JSONObject jsonObject = new JSONObject(userStr);
        user = LoginUserInfo.fromJson(jsonObject);
      } catch (Exception e) {
        Logger.info(e.getMessage(), e);
      }
    }
    return user;
  }

  /**
   * Generates an id once using the application instance, persists it, and returns the stored value
   * afterwards. An empty stored value counts as missing, so a blank id is generated again on the
   * next call.
   */
  public static String getImei() {
    String imei = "";
    if (TextUtils.isEmpty(getString(IMEI_KEY, ""))) {
      imei = AppInfoUtils.generateImei(YTApplication.getInstance());
      setImei(imei);
    } else {
      imei = getString(IMEI_KEY, "");
    }

    return imei;
  }

  public static void setImei(String imei) {
    putString(IMEI_KEY, imei);
  }

  public static String getImsi() {
    String imsi = "";
    if (TextUtils.isEmpty(getString(IMSI_KEY, ""))) {
      imsi = AppInfoUtils.generateImsi(YTApplication.getInstance());
      setImsi(imsi);
    } else {
      imsi = getString(IMSI_KEY, "");
    }

    return imsi;
  }

  public static void setImsi(String imsi) {
    putString(IMSI_KEY, imsi);
  }

  /**
   * Same generate-once pattern as getImei, but generating this one needs no context.
   */
  public static String getUuid() {
    String uuid = "";
    if (TextUtils.isEmpty(getString(UUID_KEY, ""))) {
      uuid = AppInfoUtils.generateUuid();
      setUuid(uuid);
    } else {
      uuid = getString(UUID_KEY, "");
    }

    return uuid;
  }

  public static void setUuid(String uuid) {
    putString(UUID_KEY, uuid);
  }

  public static String getAid() {
    String aid = "";
    if (TextUtils.isEmpty(getString(AID_KEY, ""))) {
      aid = AppInfoUtils.generateAid(YTApplication.getInstance());
      setAid(aid);
    } else {
      aid = getString(AID_KEY, "");
    }

    return aid;
  }

  public static void setAid(String aid) {
    putString(AID_KEY, aid);
  }

  /**
   * Opens the default preferences for appContext on every call; every get and put in this class
   * goes through here.
   */
  public static SharedPreferences getPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(appContext);
  }

  /**
   * Stores the id under the "music_id" key held in LAST_PLAYING_SONG_KEY.
   */
  public static void setMusicId(String musicId) {
    putString(LAST_PLAYING_SONG_KEY, musicId);
  }
}

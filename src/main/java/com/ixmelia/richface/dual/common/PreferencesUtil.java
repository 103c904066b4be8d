/*
 * Wraps the default SharedPreferences with typed get and save overloads. It also maps the whole
 * ConfigData to and from those preferences, so a storeConfigData followed by a getConfigData gives
 * back the stored values. Overloads are chosen by the type of the default or value, and that type
 * has to match the one the key was saved with. For example, 3600000 saved as an int must be read
 * back with an int default.
 */
package com.ixmelia.richface.dual.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixmelia.richface.dual.weather.model.WeatherUnitType;

import java.util.TimeZone;

/**
 * Reads and writes the app's shared preferences, and the watch face's ConfigData under the same
 * Constants keys.
 */
public class PreferencesUtil {

    private PreferencesUtil() {
    }

    /**
     * Every getter and saver goes through this one file, so values written by one caller are seen
     * by all others.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds a different type. A long such
     * as KEY_WEATHER_LAST_UPDATE must therefore be read with a long default like -1L, not -1.
     */
    public static String getPrefs(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static int getPrefs(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long getPrefs(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static float getPrefs(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static boolean getPrefs(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after it already sees the new value.
     */
    public static void savePrefs(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePrefs(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void savePrefs(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void savePrefs(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void savePrefs(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Missing keys get the watch face's defaults, the same as its
     * setDefaultValuesForMissingConfigKeys, and a temperature of 0.
     */
    public static ConfigData getConfigData(Context context) {
        // The weather temperature is stored as a float, so it is set after construction from
        // KEY_WEATHER_TEMP, with 0 when that key is missing.
        ConfigData configData = new ConfigData(
                getPrefs(context, Constants.KEY_USE_24H_FORMAT, false),
                getPrefs(context, Constants.KEY_PHONE_BATTERY_LEVEL, 0),
                getPrefs(context, Constants.KEY_TIME_ZONE_ID, TimeZone.getDefault().getID()),
                getPrefs(context, Constants.KEY_SMOOTH_SECOND, false),
                0,
                getPrefs(context, Constants.KEY_WEATHER_ICON, 0),
                getPrefs(context, Constants.KEY_WEATHER_UNIT, WeatherUnitType.CELSIUS.getCode()),
                getPrefs(context, Constants.KEY_SCREEN_TIME, Constants.DEFAULT_SCREEN_TIME),
                getPrefs(context, Constants.KEY_SHOW_BEZEL, true),
                getPrefs(context, Constants.KEY_TIME_ZONE_TEXT, ""));
        configData.setWeatherTemp(getPrefs(context, Constants.KEY_WEATHER_TEMP, 0f));
        return configData;
    }

    public static void storeConfigData(Context context, ConfigData configData) {
        // All ten keys go into one editor and one apply, so they are replaced together. Their put
        // types match the reads in getConfigData, for example putFloat for the temperature that is
        // read with 0f.
        getPreferences(context).edit()
                .putBoolean(Constants.KEY_USE_24H_FORMAT, configData.isUse24hFormat())
                .putInt(Constants.KEY_PHONE_BATTERY_LEVEL, configData.getBatteryLevel())
                .putString(Constants.KEY_TIME_ZONE_ID, configData.getTimeZoneId())
                .putBoolean(Constants.KEY_SMOOTH_SECOND, configData.isSmoothSeconds())
                .putFloat(Constants.KEY_WEATHER_TEMP, configData.getWeatherTemp())
                .putInt(Constants.KEY_WEATHER_ICON, configData.getWeatherIcon())
                .putString(Constants.KEY_WEATHER_UNIT, configData.getWeatherUnit())
                .putInt(Constants.KEY_SCREEN_TIME, configData.getScreenTime())
                .putBoolean(Constants.KEY_SHOW_BEZEL, configData.isShowBezel())
                .putString(Constants.KEY_TIME_ZONE_TEXT, configData.getTimeZoneText())
                .apply();
    }
}

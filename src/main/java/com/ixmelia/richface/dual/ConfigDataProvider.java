/*
 * Builds the settings part of the watch face's configuration from shared preferences, for callers
 * that then send the map. The same Constants keys are read here through PreferencesUtil.
 */
package com.ixmelia.richface.dual;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.weather.model.ScreenTimeType;
import com.ixmelia.richface.dual.weather.model.WeatherUnitType;

import java.util.TimeZone;

/**
 * Puts the settings that MainFragment stores into a DataMap for the watch face, with the same
 * defaults as MainFragment.
 */
public class ConfigDataProvider {

    private static final ConfigDataProvider INSTANCE = new ConfigDataProvider();

    public static ConfigDataProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Writes seven keys into the caller's map and returns that same map, so any other keys it
     * already holds, such as weather or battery values, stay in it. Each missing preference falls
     * back to a default: false for 24-hour and smooth seconds, true for the bezel, the
     * ScreenTimeType.S_5 time, the JVM's default zone ID, an empty label and Celsius.
     */
    public DataMap getDataMap(Context context, DataMap dataMap) {
        dataMap.putBoolean(Constants.KEY_USE_24H_FORMAT, PreferencesUtil.getPrefs(context, Constants.KEY_USE_24H_FORMAT, false));
        dataMap.putBoolean(Constants.KEY_SMOOTH_SECOND, PreferencesUtil.getPrefs(context, Constants.KEY_SMOOTH_SECOND, false));
        dataMap.putBoolean(Constants.KEY_SHOW_BEZEL, PreferencesUtil.getPrefs(context, Constants.KEY_SHOW_BEZEL, true));
        dataMap.putInt(Constants.KEY_SCREEN_TIME, PreferencesUtil.getPrefs(context, Constants.KEY_SCREEN_TIME, ScreenTimeType.S_5.getScreenTime()));
        dataMap.putString(Constants.KEY_TIME_ZONE_ID, PreferencesUtil.getPrefs(context, Constants.KEY_TIME_ZONE_ID, TimeZone.getDefault().getID()));
        dataMap.putString(Constants.KEY_TIME_ZONE_TEXT, PreferencesUtil.getPrefs(context, Constants.KEY_TIME_ZONE_TEXT, ""));
        dataMap.putString(Constants.KEY_WEATHER_UNIT, PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_UNIT, WeatherUnitType.CELSIUS.getCode()));
        return dataMap;
    }
}

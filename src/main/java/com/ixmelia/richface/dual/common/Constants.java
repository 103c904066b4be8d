package com.ixmelia.richface.dual.common;

/**
 * Constants of our app.
 *
 */
public class Constants {
    private Constants() {
    }

    /**
     * Every key is this fully qualified class name with the suffix appended and no separator. For
     * example, KEY_USE_24H_FORMAT is "com.ixmelia.richface.dual.common.Constantsuse_24h_format".
     * Moving or renaming this class changes every key, so values stored under the old keys are no
     * longer found.
     */
    public static final String KEY_ROOT = Constants.class.getName();

    public static final String PATH_ALL_DATA = "/dual_all_data";

    public static final String PATH_CONFIG_DATA = "/dual_config_data";

    /**
     * The intent-key for the battery level of a phone
     */
    public static final String KEY_PHONE_BATTERY_LEVEL = KEY_ROOT + "level";

    /**
     * Whether to show the time in 24 hours format or not
     */
    public static final String KEY_USE_24H_FORMAT = KEY_ROOT + "use_24h_format";
    /**
     * Weather refresh key
     */
    public static final String KEY_WEATHER_REFRESH = KEY_ROOT + "weather_refresh";
    /**
     * Temperature unit
     */
    public static final String KEY_WEATHER_UNIT = KEY_ROOT + "weather_unit";
    /**
     * Current temperature
     */
    public static final String KEY_WEATHER_TEMP = KEY_ROOT + "weather_temp";
    /**
     * Icon of current weather
     */
    public static final String KEY_WEATHER_ICON = KEY_ROOT + "weather_icon";

    /**
     * Timestamp of last weather update.
     */
    public static final String KEY_WEATHER_LAST_UPDATE = KEY_ROOT + "weather_last_update";

    /**
     * Smooth seconds
     */
    public static final String KEY_SMOOTH_SECOND = KEY_ROOT + "key_smooth_seconds";

    /**
     * Default screen time
     */

    public static final int DEFAULT_SCREEN_TIME = 5000;
    /**
     * Screen time key
     */
    public static final String KEY_SCREEN_TIME = KEY_ROOT + "key_screen_time";

    /**
     * Time zone info
     */
    public static final String KEY_TIME_ZONE_ID = KEY_ROOT + "key_timezone_id";
    public static final String KEY_TIME_ZONE_TEXT = KEY_ROOT + "key_timezone_text";

    public static final String KEY_SHOW_BEZEL = KEY_ROOT + "key_show_bezel";
}

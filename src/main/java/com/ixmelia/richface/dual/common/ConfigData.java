/*
 * Holds the watch face's settings and readings in one mutable object: time format, battery level,
 * time zone id and display text, bezel and smooth-seconds flags, weather temperature, icon and
 * unit, and a screen time value. The constructor fills all ten fields at once, and toString prints
 * each of them for logging.
 */
package com.ixmelia.richface.dual.common;

/**
 * Mutable holder for the watch face settings and data values; every field has a setter.
 */
public class ConfigData {

    /**
     * No field is validated, so the String fields can be null and the numbers can hold any value
     * the caller passes.
     */
    private boolean use24hFormat;
    private int batteryLevel;
    private String timeZoneId;
    private boolean showBezel;
    private boolean smoothSeconds;
    /**
     * Stored as a float even though the constructor takes an int, so a value built through the
     * constructor is whole, such as 21 becoming 21.0, until setWeatherTemp stores a fractional
     * one.
     */
    private float weatherTemp;
    private int weatherIcon;
    private String weatherUnit;
    private int screenTime;
    private String timeZoneText;

    public String getWeatherUnit() {
        return weatherUnit;
    }

    public void setWeatherUnit(String weatherUnit) {
        this.weatherUnit = weatherUnit;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public boolean isShowBezel() {
        return showBezel;
    }

    public void setShowBezel(boolean showBezel) {
        this.showBezel = showBezel;
    }

    /**
     * The parameter order differs from the field order, so callers must follow this signature
     * exactly; for example the fifth argument is weatherTemp, the ninth is showBezel and the tenth
     * is timeZoneText.
     */
    public ConfigData(boolean use24hFormat, int batteryLevel, String timeZoneId, boolean smoothSeconds,
                      int weatherTemp, int weatherIcon, String weatherUnit, int screenTime, boolean showBezel,
                      String timeZoneText) {
        this.use24hFormat = use24hFormat;
        this.batteryLevel = batteryLevel;
        this.timeZoneId = timeZoneId;
        this.showBezel = showBezel;
        this.smoothSeconds = smoothSeconds;
        // The int argument is widened to float here.
        this.weatherTemp = weatherTemp;
        this.weatherIcon = weatherIcon;
        this.weatherUnit = weatherUnit;
        this.screenTime = screenTime;
        this.timeZoneText = timeZoneText;
    }

    public int getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(int screenTime) {
        this.screenTime = screenTime;
    }

    public boolean isUse24hFormat() {
        return use24hFormat;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setUse24hFormat(boolean use24hFormat) {
        this.use24hFormat = use24hFormat;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public float getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(float weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    public boolean isSmoothSeconds() {
        return smoothSeconds;
    }

    public void setSmoothSeconds(boolean smoothSeconds) {
        this.smoothSeconds = smoothSeconds;
    }

    public String getTimeZoneText() {
        return timeZoneText;
    }

    public void setTimeZoneText(String timeZoneText) {
        this.timeZoneText = timeZoneText;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null value prints as 'null' rather than
        // failing; the fields appear in a different order from the constructor's parameters.
        return "ConfigData{" +
                "use24hFormat=" + use24hFormat +
                ", batteryLevel=" + batteryLevel +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", showBezel=" + showBezel +
                ", smoothSeconds=" + smoothSeconds +
                ", weatherUnit='" + weatherUnit + '\'' +
                ", weatherTemp=" + weatherTemp +
                ", weatherIcon=" + weatherIcon +
                ", screenTime=" + screenTime +
                ", timeZoneText='" + timeZoneText + '\'' +
                '}';
    }
}

/*
 * Weather refresh intervals in milliseconds, each with a title, e.g. 600000 ms is 10 minutes.
 */
package com.ixmelia.richface.dual.weather.model;

public enum WeatherRefreshType {

    M_10(600000, "Every 10 min"),
    M_30(1800000, "Every 30 min"),
    H_1(3600000, "Every hour"),
    H_4(14400000, "Every 4 hours"),
    H_12(43200000, "Every 12 hours");

    /**
     * The largest value, 43200000, fits in an int.
     */
    private int refreshTime;
    private String title;

    WeatherRefreshType(int refreshTime, String title) {
        this.refreshTime = refreshTime;
        this.title = title;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the ordinal of the interval equal to time, e.g. 3600000 gives 2; any unmatched value
     * returns 0, the M_10 entry.
     */
    public static int getTypePositionByTime(int time) {
        int position = 0;
        for (WeatherRefreshType type : values()) {
            if (type.getRefreshTime() == time) {
                position = type.ordinal();
                break;
            }
        }
        return position;
    }
}

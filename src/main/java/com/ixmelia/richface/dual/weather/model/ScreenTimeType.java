/*
 * Screen display durations in milliseconds, each with a title; the 3000 ms entry is titled
 * Default.
 */
package com.ixmelia.richface.dual.weather.model;

public enum ScreenTimeType {
    S_3(3000, "Default"),
    S_5(5000, "5 seconds"),
    S_10(10000, "10 seconds"),
    S_15(15000, "15 seconds"),
    S_20(20000, "20 seconds"),
    S_25(25000, "25 seconds");

    private int screenTime;
    private String title;

    ScreenTimeType(int screenTime, String title) {
        this.screenTime = screenTime;
        this.title = title;
    }

    public int getScreenTime() {
        return screenTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Maps a stored duration to its list position by ordinal, e.g. 10000 gives 2; an unmatched
     * time such as 4000 falls back to 0, the S_3 entry.
     */
    public static int getTypePositionByTime(int time) {
        int position = 0;
        for (ScreenTimeType type : values()) {
            if (type.getScreenTime() == time) {
                position = type.ordinal();
                break;
            }
        }
        return position;
    }
}

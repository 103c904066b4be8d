package com.ixmelia.richface.dual.weather.model;

/**
 * A watch face of the gallery, under the field names of the gallery's JSON.
 */
public class Watch {

    private String name;
    private String imageUrl;
    private String gpUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGpUrl() {
        return gpUrl;
    }
}

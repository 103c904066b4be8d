/*
 * Background style choices, each pairing a stored number with a display title.
 */
package com.ixmelia.richface.dual.weather.model;

public enum BgImageType {
    S_0(0, "Default"),
    S_1(1, "Metal"),
    S_2(2, "Carbon"),
    S_3(3, "Leather");

    private int bgImage;
    private String title;

    BgImageType(int bgImage, String title) {
        this.bgImage = bgImage;
        this.title = title;
    }

    public int getBgImage() {
        return bgImage;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the ordinal of the first constant whose number matches, or 0 when none does; here
     * the numbers equal the ordinals, so 2 gives 2 and 9 gives 0.
     */
    public static int getBgImageType(int bgImage) {
        int position = 0;
        for (BgImageType type : values()) {
            if (type.getBgImage() == bgImage) {
                position = type.ordinal();
                break;
            }
        }
        return position;
    }
}

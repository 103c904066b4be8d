/*
 * Holds two pixel offsets, one for round screens and one for square screens, and returns the one
 * that matches the shape flag it is given.
 */
package com.ixmelia.richface.dual.common;

public class TranslatePosition {

    private int translateRoundX;
    private int translateRoundY;
    private int translateSquareX;
    private int translateSquareY;

    public TranslatePosition(int translateRoundX, int translateRoundY, int translateSquareX, int translateSquareY) {
        this.translateRoundX = translateRoundX;
        this.translateRoundY = translateRoundY;
        this.translateSquareX = translateSquareX;
        this.translateSquareY = translateSquareY;
    }

    /**
     * All offsets are zero, so text and drawables stay at the coordinates they are given.
     */
    public static TranslatePosition getDefault() {
        return new TranslatePosition(0, 0, 0, 0);
    }

    /**
     * For example, new TranslatePosition(5, 0, 8, 0) returns 5 when round is true and 8 when it is
     * false.
     */
    public int getTranslateX(boolean round) {
        return round ? translateRoundX : translateSquareX;
    }

    public int getTranslateY(boolean round) {
        return round ? translateRoundY : translateSquareY;
    }
}

/*
 * Draws a second hand rotated around the center, in interactive mode only; the ambient method
 * draws nothing.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableAnalogComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class SecondsAnalogComponent extends DrawableAnalogComponent implements IRichFaceComponent {

    public SecondsAnalogComponent(Drawable dInteractive, boolean useAmbientMode, Drawable dAmbient, boolean roundScreen) {
        super(dInteractive, useAmbientMode, TranslatePosition.getDefault(), dAmbient, roundScreen);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
    }

    /**
     * Draw second hand to canvas
     * @param canvas
     * @param centerX
     * @param centerY
     * @param results [seconds]
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        // results[0] must be a Float, not an Integer, or the cast throws ClassCastException. A
        // fractional value turns the hand smoothly: 12.5 seconds gives 360 * 12.5 / 60 = 75
        // degrees.
        Float currentSeconds = (Float) results[0];
        // The save and restore calls confine the rotation to this hand.
        canvas.save();
        canvas.rotate((360f * (currentSeconds / 60f)), centerX, centerY);
        drawInCanvas(canvas, getdInteractive(), centerX, centerY);
        canvas.restore();
    }

}

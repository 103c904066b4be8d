/*
 * Rotates a hand drawable around the given center once per 24 hours and draws it in interactive
 * mode; the ambient method throws. The save and restore calls keep the rotation from affecting
 * anything drawn on the canvas afterwards.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableAnalogComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class Hour24AnalogComponent extends DrawableAnalogComponent implements IRichFaceComponent {

    public Hour24AnalogComponent(Drawable dInteractive, boolean useAmbientMode, Drawable dAmbient, boolean roundScreen) {
        super(dInteractive, useAmbientMode, TranslatePosition.getDefault(), dAmbient, roundScreen);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        throw new UnsupportedOperationException("The method is not supported for battery component");
    }

    /**
     * Draw 24-hour hand to canvas
     * @param canvas
     * @param centerX
     * @param centerY
     * @param results [currentHours, currentMinutes]
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer currentHours = (Integer) results[0];
        Integer currentMinutes = (Integer) results[1];
        canvas.save();
        // The angle adds the fraction of the day from the hours to the fraction from the minutes.
        // For 15:30 that is 360 * (15/24 + 30/1440) = 232.5 degrees, measured clockwise from the
        // drawable's unrotated position.
        canvas.rotate((360f * (currentHours / 24f + currentMinutes / 60f / 24f)), centerX, centerY);
        drawInCanvas(canvas, getdInteractive(), centerX, centerY);
        canvas.restore();
    }

}

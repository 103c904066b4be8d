/*
 * Draws a minute hand rotated around the given center by the current minute. It uses the ambient
 * drawable in ambient mode and the interactive drawable otherwise. Both paths wrap the rotation in
 * save and restore so later drawing is unaffected.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableAnalogComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class MinuteAnalogComponent extends DrawableAnalogComponent implements IRichFaceComponent {

    public MinuteAnalogComponent(Drawable dInteractive, boolean useAmbientMode, Drawable dAmbient, boolean roundScreen) {
        super(dInteractive, useAmbientMode, TranslatePosition.getDefault(), dAmbient, roundScreen);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer currentMinutes = (Integer) results[0];
        canvas.save();
        // The division is done in floating point, but minutes arrive as whole Integers, so the
        // hand moves in 6-degree steps; 45 minutes gives 270 degrees.
        canvas.rotate((360f * (currentMinutes / 60f)), centerX, centerY);
        drawInCanvas(canvas, getdAmbient(), centerX, centerY);
        canvas.restore();
    }

    /**
     * Draw minute hand to canvas
     * @param canvas
     * @param centerX
     * @param centerY
     * @param results [currentMinutes]
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer currentMinutes = (Integer) results[0];
        canvas.save();
        canvas.rotate((360f * (currentMinutes / 60f)), centerX, centerY);
        drawInCanvas(canvas, getdInteractive(), centerX, centerY);
        canvas.restore();

    }

}

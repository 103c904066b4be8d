/*
 * Draws an hour hand that rotates around the center once per 12 hours. Ambient mode uses the
 * ambient drawable. Interactive mode picks either the regular drawable or a separate bezel
 * drawable, based on a flag passed in results. Each draw wraps its rotation in save and restore.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableAnalogComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class HourAnalogComponent extends DrawableAnalogComponent implements IRichFaceComponent {

    /**
     * This drawable is used in interactive mode when the bezel flag is false.
     */
    private Drawable bezelHourHandle;

    public HourAnalogComponent(Drawable bezelHourHandle, Drawable dInteractive, boolean useAmbientMode, Drawable dAmbient, boolean roundScreen) {
        super(dInteractive, useAmbientMode, TranslatePosition.getDefault(), dAmbient, roundScreen);
        this.bezelHourHandle = bezelHourHandle;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer currentHours = (Integer) results[0];
        Integer currentMinutes = (Integer) results[1];
        canvas.save();
        // For 3:30 the angle is 360 * (3/12 + 30/720) = 105 degrees. A 24-hour value such as 15:30
        // gives 465 degrees, which the rotation treats the same as 105.
        canvas.rotate((360f * (currentHours / 12f + currentMinutes / 60f / 12f)), centerX, centerY);
        drawInCanvas(canvas, getdAmbient(), centerX, centerY);
        canvas.restore();
    }

    /**
     * Draw hour hand to canvas
     * @param canvas
     * @param centerX
     * @param centerY
     * @param results [currentHours, currentMinutes, bezelOption]
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer currentHours = (Integer) results[0];
        Integer currentMinutes = (Integer) results[1];
        // results[2] must be a non-null Boolean; true selects the regular interactive drawable.
        Boolean bezelOption = (Boolean) results[2];
        canvas.save();
        canvas.rotate((360f * (currentHours / 12f + currentMinutes / 60f / 12f)), centerX, centerY);
        drawInCanvas(canvas, (bezelOption) ? getdInteractive() : bezelHourHandle, centerX, centerY);
        canvas.restore();
    }

}

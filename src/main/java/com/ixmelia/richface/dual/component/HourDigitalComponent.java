/*
 * Formats hours, minutes and seconds as two-digit strings and draws them through separate
 * PaintText objects: hours and minutes together as "HH:MM", seconds alone, and a format label
 * passed in as a string. Values arrive in results as [hours, minutes, seconds, label]. Interactive
 * mode draws all three. Ambient mode also builds the seconds string but draws only the time and
 * the label.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;

import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class HourDigitalComponent extends DrawableComponent implements IRichFaceComponent {

    private PaintText Sat;
    private PaintText Sekunde;
    private PaintText hourFormat;
    /**
     * These scratch strings are rewritten at the start of every draw in either mode and carry
     * nothing between frames.
     */
    String currentHoursWrite;
    String currentMinutesWrite;
    String currentSecondsWrite;

    public HourDigitalComponent(PaintText Sat, PaintText Sekunde, PaintText hourFormat, boolean useAmbientMode, boolean roundScreen) {
        super(useAmbientMode, TranslatePosition.getDefault(), roundScreen);
        this.Sat = Sat;
        this.Sekunde = Sekunde;
        this.hourFormat = hourFormat;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer currentHours = (Integer) results[0];
        Integer currentMinutes = (Integer) results[1];
        Integer currentSeconds = (Integer) results[2];
        // This local String hides the PaintText field of the same name, so the field has to be
        // reached through this.hourFormat below.
        String hourFormat = (String) results[3];

        // Values under 10 get a leading zero, so 9:05:07 becomes "09", "05" and "07".
        if (currentHours < 10) {
            currentHoursWrite = "0" + currentHours;
        } else {
            currentHoursWrite = "" + currentHours;
        }
        if (currentMinutes < 10) {
            currentMinutesWrite = "0" + currentMinutes;
        } else {
            currentMinutesWrite = "" + currentMinutes;
        }
        if (currentSeconds < 10) {
            currentSecondsWrite = "0" + currentSeconds;
        } else {
            currentSecondsWrite = "" + currentSeconds;
        }

        Sat.onDrawText(canvas, (currentHoursWrite + ":" + currentMinutesWrite), centerX, centerY, isRoundScreen());
        this.hourFormat.onDrawText(canvas, hourFormat, centerX, centerY, isRoundScreen());
    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer currentHours = (Integer) results[0];
        Integer currentMinutes = (Integer) results[1];
        Integer currentSeconds = (Integer) results[2];
        // Interactive mode expects the same results layout as ambient mode. Each Integer must be
        // non-null, because the comparisons below unbox it.
        String hourFormat = (String) results[3];

        if (currentHours < 10) {
            currentHoursWrite = "0" + currentHours;
        } else {
            currentHoursWrite = "" + currentHours;
        }
        if (currentMinutes < 10) {
            currentMinutesWrite = "0" + currentMinutes;
        } else {
            currentMinutesWrite = "" + currentMinutes;
        }
        if (currentSeconds < 10) {
            currentSecondsWrite = "0" + currentSeconds;
        } else {
            currentSecondsWrite = "" + currentSeconds;
        }

        // Hours and minutes share one string and one PaintText. The colon is added here, not by
        // the PaintText.
        Sat.onDrawText(canvas, (currentHoursWrite + ":" + currentMinutesWrite), centerX, centerY, isRoundScreen());
        Sekunde.onDrawText(canvas, ("" + currentSecondsWrite), centerX, centerY, isRoundScreen());
        this.hourFormat.onDrawText(canvas, hourFormat, centerX, centerY, isRoundScreen());
    }

}

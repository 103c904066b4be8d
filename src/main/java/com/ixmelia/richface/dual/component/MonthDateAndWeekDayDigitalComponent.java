/*
 * Draws the date as four separate pieces of text (weekday, day of month, abbreviated month name
 * and year), each through its own PaintText. Both modes take the same four strings from results
 * and draw them the same way. The month name is cut to its first three characters before drawing.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;

import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class MonthDateAndWeekDayDigitalComponent extends DrawableComponent implements IRichFaceComponent {

    private PaintText mCurrentWeekDayText;
    private PaintText mCurrentMonthDayText;
    private PaintText mCurrentMonthName;
    private PaintText mCurrentYear;

    public MonthDateAndWeekDayDigitalComponent(PaintText CurrentWeekDayText, PaintText CurrentMonthDayText, PaintText mCurrentMonthName, PaintText CurrentYear, boolean useAmbientMode, boolean roundScreen) {
        super(useAmbientMode, TranslatePosition.getDefault(), roundScreen);
        this.mCurrentWeekDayText = CurrentWeekDayText;
        this.mCurrentMonthDayText = CurrentMonthDayText;
        this.mCurrentMonthName = mCurrentMonthName;
        this.mCurrentYear = CurrentYear;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        String currentWeekDay = (String) results[0];
        String currentMontDayText = (String) results[1];
        String currentMonthName = (String) results[2];
        String currentYear = (String) results[3];
        // substring(0, 3) needs at least three characters, so "September" becomes "Sep". A shorter
        // name throws StringIndexOutOfBoundsException, and a null name throws
        // NullPointerException.
        currentMonthName = currentMonthName.substring(0, 3);
        mCurrentWeekDayText.onDrawText(canvas, currentWeekDay, centerX, centerY, isRoundScreen());
        mCurrentMonthDayText.onDrawText(canvas, currentMontDayText, centerX, centerY, isRoundScreen());
        mCurrentMonthName.onDrawText(canvas, ("" + currentMonthName), centerX, centerY, isRoundScreen());
        // Concatenating with "" turns a null year into the text "null" rather than failing.
        mCurrentYear.onDrawText(canvas, ("" + currentYear), centerX, centerY, isRoundScreen());
    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        // Each entry in results must be a String, in the order weekday, day of month, month name,
        // year; any other type makes the cast throw ClassCastException.
        String currentWeekDay = (String) results[0];
        String currentMontDayText = (String) results[1];
        String currentMonthName = (String) results[2];
        String currentYear = (String) results[3];
        currentMonthName = currentMonthName.substring(0, 3);
        mCurrentWeekDayText.onDrawText(canvas, currentWeekDay, centerX, centerY, isRoundScreen());
        mCurrentMonthDayText.onDrawText(canvas, currentMontDayText, centerX, centerY, isRoundScreen());
        mCurrentMonthName.onDrawText(canvas, ("" + currentMonthName), centerX, centerY, isRoundScreen());
        mCurrentYear.onDrawText(canvas, ("" + currentYear), centerX, centerY, isRoundScreen());
    }

}

/*
 * Draws a caller-supplied text label, taken from the first extra argument, in white 11-point
 * anti-aliased text with the given typeface. Ambient and interactive modes draw it identically,
 * and nothing is drawn when the label is null or empty.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class TimeZoneTextComponent extends DrawableComponent implements IRichFaceComponent {
    /**
     * The label's own offsets; the round-screen flag passed at draw time selects which of these
     * values apply.
     */
    private PaintText timeZoneText = new PaintText(new TranslatePosition(44, 52, 42, 44));

    public TimeZoneTextComponent(Typeface typeface, boolean supportAmbientMode, boolean isRoundScreen) {
        super(supportAmbientMode, TranslatePosition.getDefault(), isRoundScreen);
        timeZoneText.setARGB(255, 255, 255, 255);
        timeZoneText.setAntiAlias(true);
        timeZoneText.setTextSize(11.0F);
        timeZoneText.setTypeface(typeface);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int mCenterX, int mCenterY, Object... extraData) {
        // Ambient mode reuses the interactive drawing unchanged, so the label looks the same in
        // both modes.
        drawComponentInteractiveMode(canvas, mCenterX, mCenterY, extraData);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int mCenterX, int mCenterY, Object... extraData) {
        // extraData must have at least one element, and that element must be a String or null;
        // otherwise the index or the cast throws.
        String text = (String) extraData[0];
        if (!TextUtils.isEmpty(text)) {
            timeZoneText.onDrawText(canvas, text, mCenterX, mCenterY, isRoundScreen());
        }
    }
}

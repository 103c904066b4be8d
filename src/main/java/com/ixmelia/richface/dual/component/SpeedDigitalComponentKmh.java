/*
 * Draws a fixed speed unit label in interactive mode, using a PaintText whose styling and
 * placement the caller sets up; the component itself sits at the default translation, and ambient
 * drawing is not supported.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;

import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class SpeedDigitalComponentKmh extends DrawableComponent implements IRichFaceComponent {
    private PaintText Text;

    public SpeedDigitalComponentKmh(PaintText Pojam, boolean supportAmbientMode, boolean isRoundScreen) {
        super(supportAmbientMode, TranslatePosition.getDefault(), isRoundScreen);
        // The PaintText is kept by reference, so changes the caller later makes to it appear on
        // the next draw.
        Text = Pojam;
    }


    @Override
    public void drawComponentAmbientMode(Canvas canvas, int mCenterX, int mCenterY, Object... extraData) {
        // Any ambient-mode draw throws UnsupportedOperationException, so this component only works
        // when drawn interactively.
        throw new UnsupportedOperationException("The method is not supported for month date component");
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int mCenterX, int mCenterY, Object... extraData) {
        // Draws the fixed unit label; extraData is ignored.
        Text.onDrawText(canvas, "km/h", mCenterX, mCenterY, isRoundScreen());
    }
}

/*
 * A Paint that draws text shifted by an offset chosen by screen shape, so callers can pass the
 * same coordinates on round and square screens.
 */
package com.ixmelia.richface.dual.common;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintText extends Paint {

    private TranslatePosition translatePosition;

    public PaintText(TranslatePosition translatePosition) {
        this.translatePosition = translatePosition;
    }

    public void onDrawText(Canvas canvas, String textToDisplay, int xPosition, int yPosition, boolean roundScreen) {
        // Saving and restoring the canvas keeps the translation from shifting anything drawn on it
        // afterwards.
        canvas.save();
        canvas.translate(translatePosition.getTranslateX(roundScreen), translatePosition.getTranslateY(roundScreen));
        canvas.drawText(textToDisplay, xPosition, yPosition, this);
        canvas.restore();
    }
}

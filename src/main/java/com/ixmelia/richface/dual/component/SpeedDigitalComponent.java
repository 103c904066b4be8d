/*
 * Draws a speed value as whole-number text through the supplied PaintText in interactive mode; the
 * ambient method throws UnsupportedOperationException.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;

import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class SpeedDigitalComponent extends DrawableComponent implements IRichFaceComponent {

    private PaintText Text;

    public SpeedDigitalComponent(PaintText pojam, boolean useAmbientMode,  boolean roundScreen) {
        super(useAmbientMode, TranslatePosition.getDefault(), roundScreen);
        this.Text = pojam;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        throw new UnsupportedOperationException("The method is not supported for month date component");
    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        // results[0] must be a non-null Float. intValue truncates toward zero and no unit is
        // added, so 12.9 is drawn as "12" and -0.5 as "0".
        Float pojam = (Float) results[0];
        Text.onDrawText(canvas, "" + pojam.intValue(), centerX, centerY, isRoundScreen());
    }

}

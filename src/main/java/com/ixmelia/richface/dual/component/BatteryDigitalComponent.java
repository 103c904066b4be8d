/*
 * Writes a battery percentage as text by appending "%" to the integer in results[0] and passing
 * the string, with the round-screen flag, to the supplied PaintText. Only interactive mode is
 * supported; the ambient method throws.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;

import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class BatteryDigitalComponent extends DrawableComponent implements IRichFaceComponent {

    private PaintText Text;

    public BatteryDigitalComponent(PaintText Pojam, boolean useAmbientMode,  boolean roundScreen) {
        super(useAmbientMode, TranslatePosition.getDefault(), roundScreen);
        this.Text = Pojam;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        throw new UnsupportedOperationException("The method is not supported for month date component");
    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        // The cast unboxes an Integer, so results[0] must be a non-null Integer; for example, 57
        // is drawn as "57%".
        int Pojam = (int) results[0];
        Text.onDrawText(canvas, Pojam + "%", centerX, centerY, isRoundScreen());
    }

}

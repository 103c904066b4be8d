/*
 * Writes a battery percentage as text through the supplied PaintText, like the plain digital
 * battery component, except that negative levels are shown as "--". The ambient method throws
 * UnsupportedOperationException.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;

import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class BatteryDigitalComponentTel extends DrawableComponent implements IRichFaceComponent {

    private PaintText Text;

    public BatteryDigitalComponentTel(PaintText Pojam, boolean useAmbientMode, boolean roundScreen) {
        super(useAmbientMode, TranslatePosition.getDefault(), roundScreen);
        this.Text = Pojam;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        throw new UnsupportedOperationException("The method is not supported for month date component");
    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        // results[0] must be a non-null Integer. A value of 0 still counts as known and is drawn
        // as "0%", while -1 becomes "--".
        int Pojam = (int) results[0];
        String result;
        // negative level means the battery value is unknown
        if (Pojam < 0) {
            result = "--";
        } else {
            result = Pojam + "%";
        }
        Text.onDrawText(canvas, result, centerX, centerY, isRoundScreen());
    }

}

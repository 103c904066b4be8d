/*
 * Draws the same battery bar as the other analog battery component, but closer to the center: 34
 * or 28 pixels left instead of 71 or 62. It does not check the level first, so it draws for every
 * value it receives. The ambient method throws.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableAnalogComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class BatteryAnalogComponentTel extends DrawableAnalogComponent implements IRichFaceComponent {

    private Paint progressPaint = new Paint();
    private Paint progressPaintBg;

    public BatteryAnalogComponentTel(Drawable dInteractive, boolean useAmbientMode, TranslatePosition translatePosition, Drawable dAmbient, boolean roundScreen) {
        super(dInteractive, useAmbientMode, translatePosition, dAmbient, roundScreen);
        progressPaint.setColor(Color.parseColor("#CCCCCC"));
        progressPaint.setStrokeWidth(14);
        progressPaint.setAntiAlias(true);

        progressPaintBg = new Paint();
        progressPaintBg.setColor(Color.BLACK);
        progressPaintBg.setStrokeWidth(14);
        progressPaintBg.setAntiAlias(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
        throw new UnsupportedOperationException("The method is not supported for battery component");
    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
        Integer mBattery = (Integer) results[0];

        float min = -17;
        int maxH = 31;

        // Integer division truncates before the float conversion. At 80%, 80 * 31 / 100 = 24, so
        // LevelDraw is 7 and the bar ends at centerY - 7. At 0%, LevelDraw is -17, which gives a
        // zero-length line from centerY + 17 to itself.
        float levelBat = (mBattery * maxH / 100);

        float LevelDraw = levelBat + min;

        if(isRoundScreen()) {
            canvas.save();
            // The background line spans centerY + 17 up to centerY - 20. The level line starts at
            // the same bottom point and is drawn second, so it lies on top.
            canvas.drawLine(centerX - 34, centerY + 17, centerX - 34, centerY - 20, progressPaintBg);
            canvas.drawLine(centerX - 34, centerY + 17, centerX - 34, centerY - (LevelDraw), progressPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.drawLine(centerX - 28, centerY + 17, centerX - 28, centerY - 20, progressPaintBg);
            canvas.drawLine(centerX - 28, centerY + 17, centerX - 28, centerY - (LevelDraw), progressPaint);
            canvas.restore();
        }
    }

}

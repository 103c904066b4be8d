/*
 * Draws a battery level in interactive mode as a vertical bar: a black background line with a
 * lighter line over it, whose top end moves with the level. The bar's x offset from the center
 * depends on whether the screen is round. The ambient method throws instead of drawing.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableAnalogComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

public class BatteryAnalogComponent extends DrawableAnalogComponent implements IRichFaceComponent {

    /**
     * Both paints use a 14-pixel stroke, so the level line covers the background line along the
     * same x.
     */
    private Paint progressPaint = new Paint();
    private Paint progressPaintBg;

    public BatteryAnalogComponent(Drawable dInteractive, boolean useAmbientMode, TranslatePosition translatePosition, Drawable dAmbient, boolean roundScreen) {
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
        // results[0] must be a non-null Integer percentage. A level of zero or below draws nothing
        // at all.
        Integer mBattery = (Integer) results[0];
        if (mBattery > 0) {
            float min = -17;
            int maxH = 31;

            // The integer product and division run before the float conversion. At 50%, 50 * 31 /
            // 100 = 15, so LevelDraw is 15 - 17 = -2 and the bar ends at centerY + 2. At 100%,
            // LevelDraw is 31 - 17 = 14 and the bar ends at centerY - 14.
            float levelBat = (mBattery * maxH / 100);

            float LevelDraw = levelBat + min;

            if (isRoundScreen()) {
                canvas.save();
                canvas.drawLine(centerX - 71, centerY + 17, centerX - 71, centerY - 20, progressPaintBg);
                canvas.drawLine(centerX - 71, centerY + 17, centerX - 71, centerY - (LevelDraw), progressPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.drawLine(centerX - 62, centerY + 17, centerX - 62, centerY - 20, progressPaintBg);
                canvas.drawLine(centerX - 62, centerY + 17, centerX - 62, centerY - (LevelDraw), progressPaint);
                canvas.restore();
            }
        }
    }

}

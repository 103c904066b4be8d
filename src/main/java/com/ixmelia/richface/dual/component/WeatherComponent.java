/*
 * Draws the current weather: a temperature string with a degree sign and unit, read from the
 * shared ConfigData, plus an icon bitmap when the icon code maps to one. Values are read again on
 * every draw, so ConfigData updates show up on the next frame. Ambient mode draws exactly as
 * interactive mode does.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.ixmelia.richface.dual.common.ConfigData;
import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

import java.util.Map;

public class WeatherComponent extends DrawableComponent implements IRichFaceComponent {

    /**
     * Scratch holder for the icon that was looked up; it is overwritten on every draw.
     */
    Bitmap weatherIcon = null;
    /**
     * Offset of the icon's top-left corner from the centre, chosen by screen shape at draw time.
     */
    TranslatePosition iconPosition = new TranslatePosition(30, -25, 30, -25);
    PaintText mWeatherPaint = new PaintText(new TranslatePosition(25, 20, 21, 20));

    ConfigData configData;
    Map<Integer, Bitmap> weatherIcons;

    public WeatherComponent(Typeface typeface, Map<Integer, Bitmap> weatherIcons, ConfigData configData, boolean supportAmbientMode, boolean isRoundScreen) {

        super(supportAmbientMode, TranslatePosition.getDefault(), isRoundScreen);
        mWeatherPaint.setARGB(255, 255, 255, 255);
        mWeatherPaint.setAntiAlias(true);
        mWeatherPaint.setTextSize(14.0F);
        mWeatherPaint.setTypeface(typeface);

        this.configData = configData;
        this.weatherIcons = weatherIcons;
    }


    @Override
    public void drawComponentAmbientMode(Canvas canvas, int mCenterX, int mCenterY, Object... extraData) {
        drawComponentInteractiveMode(canvas, mCenterX, mCenterY, extraData);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int mCenterX, int mCenterY, Object... extraData) {
        // The text always draws, even without an icon; for example, a temperature of 21 and a unit
        // of "C" give "21°C".
        mWeatherPaint.onDrawText(canvas, String.valueOf(configData.getWeatherTemp()).concat("°").concat(configData.getWeatherUnit()), mCenterX, mCenterY, isRoundScreen());
        // An icon code with no entry in the map yields null, which skips the bitmap.
        weatherIcon = weatherIcons.get(configData.getWeatherIcon());
        if (weatherIcon != null) {
            // A null Paint draws the bitmap with default settings at the offset centre point.
            canvas.drawBitmap(weatherIcon, mCenterX + iconPosition.getTranslateX(isRoundScreen()), mCenterY + iconPosition.getTranslateY(isRoundScreen()), null);
        }
    }
}

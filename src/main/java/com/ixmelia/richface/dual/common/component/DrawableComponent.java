/*
 * Base for watch face parts drawn from a Drawable centred on a point. drawComponent routes each
 * call by the watch's ambient state to one of two abstract methods that subclasses supply. It
 * skips ambient drawing when the component was built without ambient support. drawInCanvas is the
 * shared helper that sizes a drawable from its intrinsic size, reduces the height by the scale
 * size, and centres it on the given point. Screen shape and scale size can be changed after
 * construction.
 */
package com.ixmelia.richface.dual.common.component;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ixmelia.richface.dual.common.TranslatePosition;

public abstract class DrawableComponent implements IRichFaceComponent {

    private boolean useAmbientMode;
    private TranslatePosition translatePosition;
    private boolean roundScreen;
    /**
     * Zero keeps the full intrinsic height; any other value is subtracted from the height only,
     * never from the width.
     */
    private int scaleSize = 0;

    public DrawableComponent(boolean useAmbientMode, TranslatePosition translatePosition, boolean roundScreen) {
        this.useAmbientMode = useAmbientMode;
        this.translatePosition = translatePosition;
        this.roundScreen = roundScreen;
    }

    protected void drawInCanvas(Canvas canvas, Drawable drawable, int canvasXCenterPos, int canvasYCenterPos) {
        int drawableWidth = drawable.getIntrinsicWidth();
        // For example, a 100 by 80 drawable with a scale size of 20 is drawn 100 by 60.
        int drawableHeight = drawable.getIntrinsicHeight() - this.scaleSize;

        // With a centre of (160, 160) and a size of 100 by 60, the bounds are 110, 130, 210, 190;
        // integer division trims odd sizes, so a width of 101 still spans 100 pixels.
        int startXPosition = canvasXCenterPos - drawableWidth / 2;
        int startYPosition = canvasYCenterPos - drawableHeight / 2;

        int endXPosition = drawableWidth / 2 + canvasXCenterPos;
        int endYPosition = drawableHeight / 2 + canvasYCenterPos;

        // The bounds are set before draw because the drawable renders into its current bounds.
        drawable.setBounds(startXPosition, startYPosition, endXPosition, endYPosition);
        drawable.draw(canvas);
    }

    @Override
    public void drawComponent(Canvas canvas, int canvasXCenterPos, int canvasYCenterPos,
                              boolean useAmbientMode, Object... parameters) {
        // The parameter tells whether the watch is in ambient mode; the field whether this component draws there
        if (!useAmbientMode) {
            drawComponentInteractiveMode(canvas, canvasXCenterPos, canvasYCenterPos, parameters);
        } else if (isUseAmbientMode()) {
            // When the watch is ambient and this component was built without ambient support,
            // neither method runs and nothing is drawn.
            drawComponentAmbientMode(canvas, canvasXCenterPos, canvasYCenterPos, parameters);
        }
    }

    protected abstract void drawComponentAmbientMode(Canvas canvas, int canvasXCenterPos, int canvasYCenterPos, Object... parameters);
    protected abstract void drawComponentInteractiveMode(Canvas canvas, int canvasXCenterPos, int canvasYCenterPos, Object... parameters);

    public boolean isUseAmbientMode() {
        return useAmbientMode;
    }

    public TranslatePosition getTranslatePosition() {
        return translatePosition;
    }

    public boolean isRoundScreen() {
        return roundScreen;
    }

    @Override
    public void setRoundScreen(boolean roundScreen) {
        this.roundScreen = roundScreen;
    }

    @Override
    public void setScaleSize(int scaleSize) {
        this.scaleSize = scaleSize;
    }
}

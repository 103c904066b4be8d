/*
 * Contract for a watch face part that draws itself around a centre point, takes extra arguments,
 * and accepts screen shape and scale changes.
 */
package com.ixmelia.richface.dual.common.component;

import android.graphics.Canvas;

public interface IRichFaceComponent {

    void drawComponent(Canvas canvas, int canvasXCenterPos, int canvasYCenterPos, boolean useAmbientMode, Object... parameters);
    void setRoundScreen(boolean roundScreen);
    void setScaleSize(int scaleSize);
}

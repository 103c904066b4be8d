/*
 * Draws one of two pre-scaled background bitmaps at a given offset. It uses the ambient bitmap
 * when ambientMode is true and the regular bitmap otherwise.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BackgroundComponent {

    public static void drawInCanvas(Canvas canvas, boolean ambientMode, Bitmap mBackgroundScaledBitmap, Bitmap mBackgroundScaledBitmapAmbient, int positionX, int positionY) {
        if (!ambientMode) {
            canvas.drawBitmap(mBackgroundScaledBitmap, positionX, positionY, null);
        } else {
            canvas.drawBitmap(mBackgroundScaledBitmapAmbient, positionX, positionY, null);
        }
    }
}

package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

/**
 * Stand-in for the Wear watch face host's CanvasWatchFaceService. The host itself is not here: the
 * program that hosts the face calls the engine's callbacks and onDraw with its own canvas. The
 * engine keeps the visible and ambient states that those callbacks set.
 */
public abstract class CanvasWatchFaceService extends Service {

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {

        public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

        public static final int INTERRUPTION_FILTER_NONE = 3;

        private boolean visible;
        private boolean inAmbientMode;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * The host draws the next frame by calling onDraw; there is no surface to schedule here.
         */
        public void invalidate() {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return inAmbientMode;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }
    }
}

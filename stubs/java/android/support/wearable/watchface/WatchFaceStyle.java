package android.support.wearable.watchface;

import android.app.Service;

/**
 * Stand-in for the Wear watch face host's WatchFaceStyle. There is no system UI here to place, so
 * the style is only built.
 */
public class WatchFaceStyle {

    public static final int PEEK_MODE_SHORT = 1;

    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    public static class Builder {

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}

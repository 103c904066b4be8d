package android.support.wearable.companion;

/**
 * Stand-in for the Wear companion's WatchFaceCompanion: the extra that names the watch node when
 * the phone's configuration activity is started for a watch face.
 */
public final class WatchFaceCompanion {

    public static final String EXTRA_PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    private WatchFaceCompanion() {
    }
}

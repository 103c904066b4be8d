package com.ixmelia.richface.dual;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.ixmelia.richface.dual.common.manager.DigitalWatchFaceUtil;

/**
 * Sends the phone's data maps to the watch face.
 */
public class DataManager {
    private static final String TAG = "DataManager";

    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The map becomes the data item at path, which reaches the watch face's onDataChanged whether
     * or not the peer is known yet.
     */
    public void sendMessageDataMap(GoogleApiClient client, String peerId, DataMap dataMap, String path) {
        Log.d(TAG, "Sending " + dataMap + " on " + path + " to peer " + peerId);
        DigitalWatchFaceUtil.putConfigDataItem(client, dataMap, path);
    }
}

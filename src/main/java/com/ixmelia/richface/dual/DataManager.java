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
     * The map's keys are merged into the data item at path, which reaches the watch face's
     * onDataChanged whether or not the peer is known yet. The item keeps the keys that earlier
     * maps sent.
     */
    public void sendMessageDataMap(final GoogleApiClient client, String peerId, final DataMap dataMap, final String path) {
        Log.d(TAG, "Sending " + dataMap + " on " + path + " to peer " + peerId);
        DigitalWatchFaceUtil.fetchConfigDataMap(client, new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                config.putAll(dataMap);
                DigitalWatchFaceUtil.putConfigDataItem(client, config, path);
            }
        }, path);
    }
}

package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for the Wearable PutDataRequest: the map to store at a path of the wear: scheme.
 */
public class PutDataRequest {

    public static final String WEAR_URI_SCHEME = "wear";

    private final Uri uri;
    private final DataMap dataMap = new DataMap();

    PutDataRequest(String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme(WEAR_URI_SCHEME).path(path).build();
        this.dataMap.putAll(dataMap);
    }

    public Uri getUri() {
        return uri;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}

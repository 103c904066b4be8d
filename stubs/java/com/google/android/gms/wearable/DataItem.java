package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for the Wearable DataItem: a stored map and the uri of its path.
 */
public class DataItem {

    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}

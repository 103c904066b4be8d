/*
 * Fetches and stores a configuration DataMap as a Wearable data item at a given path. A merge is
 * done by fetching the map, changing it inside the callback, and putting it back.
 */
package com.ixmelia.richface.dual.common.manager;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the configuration DataMap that is kept as a data item at a path.
 */
public final class DigitalWatchFaceUtil {

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    private DigitalWatchFaceUtil() {
    }

    /**
     * Hands the callback the DataMap stored at path, or an empty one when there is none.
     */
    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback, String path) {
        // The wear scheme together with the given path names the data item that putConfigDataItem
        // writes under the same path.
        Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path(path).build();
        // The map comes back through the callback once the result is delivered, not as the return
        // of this method.
        Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
                DataItem dataItem = result.getDataItem();
                // When no item exists yet, an empty map is passed, so the first caller starts from
                // no keys at all.
                callback.onConfigDataMapFetched(dataItem == null ? new DataMap() : DataMapItem.fromDataItem(dataItem).getDataMap());
            }
        });
    }

    /**
     * The request carries only the given map, and putting it replaces the item's earlier contents.
     * Keys not in config are therefore lost unless they were fetched first.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap config, String path) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(config);
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
    }
}

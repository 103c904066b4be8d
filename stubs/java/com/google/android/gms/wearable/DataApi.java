package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Wearable data API (see Wearable): one data item per path. Putting a map that
 * differs from the stored one reaches every listener whose client is connected, on the main thread.
 */
public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        /**
         * Null when nothing is stored at the path.
         */
        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private final Map<String, DataItem> items = new HashMap<>();
    private final Map<DataListener, GoogleApiClient> listeners = new LinkedHashMap<>();

    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        listeners.put(listener, client);
    }

    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns nothing, unlike the library's putDataItem, which returns a PendingResult of a
     * DataItemResult.
     */
    public synchronized void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(request.getUri(), request.getDataMap());
        // Items are keyed by the uri's path alone, so any host part is ignored, whereas the
        // library keeps a separate item for each node under a path.
        DataItem previous = items.put(item.getUri().getPath(), item);
        if (previous == null || !previous.dataMap.equals(item.dataMap)) {
            for (Map.Entry<DataListener, GoogleApiClient> entry : listeners.entrySet()) {
                if (entry.getValue().isConnected()) {
                    final DataListener listener = entry.getKey();
                    new Handler(Looper.getMainLooper()).post(() -> listener.onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            }
        }
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, final Uri uri) {
        return new PendingResult<>(() -> {
            synchronized (this) {
                return new DataItemResult(items.get(uri.getPath()));
            }
        });
    }
}

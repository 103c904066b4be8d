/*
 * Plays the watch's side of the data link, so tests can assert on everything the phone sent on the
 * config path.
 */
package com.ixmelia.richface.dual;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.RuntimeEnvironment;

/**
 * Listens on the link as the watch face does: every map that reaches "/dual_config_data" is
 * merged into received.
 */
final class WatchLink implements DataApi.DataListener {

    /**
     * Later maps overwrite keys already present and no key is ever removed, so a test sees the
     * latest value of each key sent since listen.
     */
    final DataMap received = new DataMap();

    /**
     * Connects a client for the application and registers a new link with Wearable.DataApi.
     */
    static WatchLink listen() {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        client.connect();
        WatchLink link = new WatchLink();
        Wearable.DataApi.addListener(client, link);
        return link;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            // Only the path is compared; the event's type is not looked at.
            if (event.getDataItem().getUri().getPath().equals("/dual_config_data")) {
                received.putAll(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }
}

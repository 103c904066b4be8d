/*
 * Phone-side Wearable listener that manages the data services and answers full-data requests from
 * the watch. When a peer connects it starts BatteryLevelService and WeatherUpdateService, and it
 * stops both when the peer disconnects. A PATH_ALL_DATA message builds a map holding the current
 * battery level and a timestamp. The map is passed through ConfigDataProvider and sent back on
 * PATH_CONFIG_DATA, and an immediate weather update is then requested. Messages on other paths go
 * to the superclass.
 */
package com.ixmelia.richface.dual.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ixmelia.richface.dual.ConfigDataProvider;
import com.ixmelia.richface.dual.DataManager;
import com.ixmelia.richface.dual.MainActivity;
import com.ixmelia.richface.dual.common.Constants;

/**
 * Service for receiving data and sending data
 */
public class DataListenerService extends WearableListenerService {
    private static final String TAG = "DataListenerService";

    private GoogleApiClient mGoogleApiClient;

    /**
     * Reads the sticky battery intent without registering a receiver. Only the level (-1 if the
     * extra is absent) and the current wall-clock millis under "time" go into the map.
     */
    private DataMap addBatteryLevelData() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        DataMap dataMap = new DataMap();
        dataMap.putLong("time", System.currentTimeMillis());
        dataMap.putInt(Constants.KEY_PHONE_BATTERY_LEVEL, level);

        return dataMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built from the application context, so the client's lifetime is not tied to this service
        // instance's context.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onPeerConnected(Node peer) {
        // The superclass callback runs first; the services are then started for the new peer.
        super.onPeerConnected(peer);
        Log.d(TAG, " onPeerConnected ");
        // Start service
        startService(new Intent(this, BatteryLevelService.class)); // Start battery level service
        startService(new Intent(this, WeatherUpdateService.class)); // Start weather update service
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        // Stops the same two services that onPeerConnected starts.
        stopService(new Intent(this, BatteryLevelService.class));
        stopService(new Intent(this, WeatherUpdateService.class));

        super.onPeerDisconnected(peer);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(Constants.PATH_ALL_DATA)) {
            Log.d(TAG, " onMessageReceived - PATH_ALL_DATA ");
            // Need to collect battery level as well and send this back to remote watch
            DataMap dataMap = addBatteryLevelData();

            // Send configuration data back to the watch
            dataMap = storeDataMap(dataMap);
            // The reply goes on PATH_CONFIG_DATA, the same path BatteryLevelService and
            // WeatherUpdateService use.
            DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, MainActivity.mPeerId, dataMap, Constants.PATH_CONFIG_DATA);

            // Send weather update now
            Intent weatherIntent = new Intent(this, WeatherUpdateService.class);
            // The updateNow extra makes the weather task fetch even if the last success was inside
            // the refresh interval.
            weatherIntent.putExtra(WeatherUpdateService.UPDATE_NOW_ACTION, true);
            startService(weatherIntent);
        } else {
            super.onMessageReceived(messageEvent);
        }
    }

    /**
     * Hands the map and this context to ConfigDataProvider.getDataMap and returns the same map
     * instance it received.
     */
    private DataMap storeDataMap(DataMap dataMap) {
        ConfigDataProvider.getInstance().getDataMap(this, dataMap);

        return dataMap;
    }
}

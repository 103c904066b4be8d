/*
 * Watches the phone battery through ACTION_BATTERY_CHANGED broadcasts and sends the charge level
 * to the connected peer on PATH_CONFIG_DATA whenever it differs from the last level sent. onCreate
 * connects a Wearable API client. onStartCommand registers the receiver and sends the current
 * reading right away. The receiver and the immediate reading both go through collectAndSendData,
 * which shares previousLevel. onDestroy disconnects the client and unregisters the receiver.
 */
package com.ixmelia.richface.dual.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.richface.dual.DataManager;
import com.ixmelia.richface.dual.MainActivity;
import com.ixmelia.richface.dual.common.Constants;

public class BatteryLevelService extends Service {
    private static final String TAG = "BatteryLevelService";

    /**
     * Last level sent. It starts at 0, so a first reading of 0 is not sent, while a missing extra
     * (-1) is.
     */
    private int previousLevel = 0;
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        unregisterReceiver(mBatteryLevelReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryLevelReceiver, batIntentFilter);

        // Sends the present level at once instead of waiting for the next battery broadcast.
        onBatteryLevelNow();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver mBatteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryLevelChanged(intent);
        }
    };

    private void onBatteryLevelChanged(Intent batteryStatus) {
        Log.d(TAG, " onBatteryLevelChanged");
        collectAndSendData(batteryStatus);
    }

    public void onBatteryLevelNow() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryStatus = registerReceiver(null, ifilter);

        collectAndSendData(batteryStatus);
    }

    private void collectAndSendData(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // Only changes go out: readings 80, 80, 79 send 80 and then 79.
        if(previousLevel != level) {
            // Send Battery level
            DataMap dataMap = new DataMap();

            dataMap.putInt(Constants.KEY_PHONE_BATTERY_LEVEL, level);
            Log.d(TAG, " collectAndSendData - PATH_CONFIG_DATA to send dataMap " + dataMap);
            // The destination node is read from MainActivity's static mPeerId when the send
            // happens.
            DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, MainActivity.mPeerId, dataMap, Constants.PATH_CONFIG_DATA);

            // Updated only after the send call, so the next identical reading is suppressed.
            previousLevel = level;
        }
    }
}

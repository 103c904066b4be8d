package com.ixmelia.richface.dual.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to hide ugliness of asynchronous location searching
 */
public class LocationProvider implements LocationListener {
    private static String TAG = LocationProvider.class.getSimpleName();
    public static String LOCATION_RECEIVER_ACTION = LocationProvider.class
            .getSimpleName() + ".LOCATION_ACTION";
    /**
     * Age after which a cached fix counts as stale: 1000 * 60 * 60 = 3,600,000 ms, which is one
     * hour.
     */
    private static long TIME_OUT = 1000L * 60L * 60L;

    private List<LocationProviderListener> updateListeners = new ArrayList<>();
    private final Context mContext;
    private LocationManager locManager = null;
    private Criteria searchProviderCriteria = new Criteria();
    private String provider;
    private Location mLastLocation;

    public LocationProvider(Context context) {
        mContext = context;

        locManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);

        searchProviderCriteria.setPowerRequirement(Criteria.POWER_LOW);
        searchProviderCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
        searchProviderCriteria.setCostAllowed(false);
        // Only enabled providers are considered, with low power, coarse accuracy and no cost.
        provider = locManager.getBestProvider(searchProviderCriteria, true);

        // Seeds the cache. This can be null until the first fix arrives, and is null while no
        // provider is enabled.
        mLastLocation = provider == null ? null : locManager.getLastKnownLocation(provider);

        // This stays registered until stopProvider is called.
        mContext.registerReceiver(receiveLocationUpdate, new IntentFilter(
                LOCATION_RECEIVER_ACTION));

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        for (LocationProviderListener listener : updateListeners) {
            listener.onLocationChange(location);
        }
        // Each request is for one fix, so updates are removed once it has been delivered.
        locManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    public void addListener(LocationProviderListener listener) {
        updateListeners.add(listener);
    }

    /**
     * Returns the cached fix at once, which may be null or stale. A fresh fix reaches listeners
     * later.
     */
    public Location getCurrentLocation() {
        // Location.getTime() is wall-clock UTC time, so compare against the same clock.
        // With no provider enabled there is nothing to ask, and the cache stays as it is.
        if (provider != null && (mLastLocation == null
                || System.currentTimeMillis() - mLastLocation.getTime() > TIME_OUT)) {
            Log.d(TAG, "Request new location ");
            // The weather timer calls this from a thread without a looper, so the callback is
            // delivered on the main looper.
            locManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
        return mLastLocation;
    }

    public void stopProvider() {
        locManager.removeUpdates(this);
        mContext.unregisterReceiver(receiveLocationUpdate);
    }


    private BroadcastReceiver receiveLocationUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of this action forces a new fix whether or not the cache is stale, when
            // a provider is enabled.
            if (provider != null) {
                locManager.requestSingleUpdate(provider, LocationProvider.this, null);
            }
        }
    };
}

/*
 * Builds a GoogleApiClient for the Wearable API, starts connecting at once, and passes its
 * connect, suspend and failure callbacks to each DataConnectionListener given to the constructor.
 * Listeners are called in the order they were passed. connect only calls the client when it is not
 * connected, and disconnect only when it is. The client is exposed so other code can use the same
 * connection.
 */
package com.ixmelia.richface.dual.common.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.richface.dual.common.DataConnectionListener;

import java.util.Arrays;
import java.util.List;

public class ConnectionManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ConnectionManager";
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private List<DataConnectionListener> listeners;

    public ConnectionManager(Context context, DataConnectionListener... listener) {

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Arrays.asList wraps the varargs array in a fixed-size list, so listeners cannot be added
        // later; passing none gives an empty list, and the callbacks then do nothing.
        listeners = Arrays.asList(listener);
        this.mGoogleApiClient.connect();
        this.mContext = context;
    }

    @Override
    public void onConnected(Bundle bundle) {
        for (DataConnectionListener listener : listeners) {
            // Each listener receives the client itself, so it can make Wearable calls on the
            // connection that just opened.
            listener.onConnected(bundle, mGoogleApiClient);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        // The suspension message is only written when debug logging is enabled for this tag, while
        // failures are always logged.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended(): connection to location client suspended");
        }

        for (DataConnectionListener listener : listeners) {
            listener.onConnectionSuspended(i);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed(): connection to location client failed");

        for (DataConnectionListener listener : listeners) {
            listener.onConnectionFailed(connectionResult);
        }
    }

    public boolean isConnected() {
        // Returns false instead of failing if the client is null.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void connect() {
        if (!isConnected()) {
            this.mGoogleApiClient.connect();
        }
    }

    public void disconnect() {
        if (isConnected()) {
            this.mGoogleApiClient.disconnect();
        }
    }
}

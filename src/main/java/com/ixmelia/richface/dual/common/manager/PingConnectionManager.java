/*
 * When notified of a connection, sends a message on the path Constants.PATH_ALL_DATA to every
 * connected Wearable node to request the full configuration data. requestData does nothing unless
 * the client is connected. Otherwise it starts a new thread, because each await call blocks until
 * its result arrives. Connection failures and suspensions are not acted on.
 */
package com.ixmelia.richface.dual.common.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.DataConnectionListener;

public class PingConnectionManager implements DataConnectionListener {

    private Context mContext;

    public PingConnectionManager(Context mContext) {
        this.mContext = mContext;
    }

    private boolean firstTimeConnected = true;

    @Override
    public void requestData(final GoogleApiClient googleApiClient) {
        if (googleApiClient.isConnected()) {

            Log.i("PingConnectionManager", "Requesting all config data ...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks this worker thread until the list of connected nodes is returned.
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();

                    if (nodes != null && nodes.getNodes() != null) {
                        for (Node node : nodes.getNodes()) {
                            final String eventPath = Constants.PATH_ALL_DATA;

                            // The payload is null, so each message carries only its path; sends go
                            // out one node at a time, each awaited before the next.
                            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleApiClient,
                                    node.getId(), eventPath, null).await();

                            // A failed send is logged, and the loop still goes on to the remaining
                            // nodes.
                            if (!result.getStatus().isSuccess()) {
                                Log.e("PingConnectionManager ", "Error during sending message");
                            } else {
                                // Cleared as soon as any node accepts the message.
                                firstTimeConnected = false;
                                Log.i("PingConnectionManager", "Success!! sent to: " + node.getDisplayName());
                            }
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint, GoogleApiClient mGoogleApiClient) {
        // A request is sent each time the manager reports a connection, including a later
        // reconnect.
        requestData(mGoogleApiClient);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

}

package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;

/**
 * Stand-in for the Wearable node API (see Wearable): a connected node is a device whose
 * WearableListenerService is running.
 */
public class NodeApi {

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = WearableListenerService.connectedNodes();
        return new PendingResult<>(() -> () -> nodes);
    }
}

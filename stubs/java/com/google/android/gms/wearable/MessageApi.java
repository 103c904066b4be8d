package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Wearable message API (see Wearable): a message to a connected node reaches its
 * WearableListenerService's onMessageReceived on the main thread, and fails for any other node.
 */
public class MessageApi {

    public interface SendMessageResult {
        Status getStatus();
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final Status status = new Status(WearableListenerService.deliver(nodeId, new MessageEvent(path)));
        return new PendingResult<>(() -> () -> status);
    }
}

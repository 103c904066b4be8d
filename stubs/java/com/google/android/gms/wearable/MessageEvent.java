package com.google.android.gms.wearable;

/**
 * Stand-in for the Wearable MessageEvent: a message received on a path.
 */
public class MessageEvent {

    private final String path;

    MessageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

package com.google.android.gms.wearable;

/**
 * Stand-in for the Wearable Node: a device on the link.
 */
public class Node {

    private final String id;
    private final String displayName;

    public Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}

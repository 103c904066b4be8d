package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: whether a call of the in-process link succeeded.
 */
public final class Status {

    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

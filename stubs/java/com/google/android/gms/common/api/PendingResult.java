package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Stand-in for Google Play services' PendingResult. The in-process link has each result at hand:
 * await() takes it at once, and a callback gets it when it runs on the main thread.
 */
public class PendingResult<R> {

    private final Supplier<R> result;

    public PendingResult(Supplier<R> result) {
        this.result = result;
    }

    public R await() {
        return result.get();
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result.get()));
    }
}

package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Wearable data layer. Phone and watch run in one process
 * here, so the link between them is kept in memory: data items and their listeners in DataApi,
 * messages to the running WearableListenerServices in MessageApi, which NodeApi lists as nodes.
 */
public class Wearable {

    public static final Api API = new Api();

    public static final DataApi DataApi = new DataApi();

    public static final NodeApi NodeApi = new NodeApi();

    public static final MessageApi MessageApi = new MessageApi();
}

package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wearable WearableListenerService (see Wearable). While one runs, its device is
 * a connected node, whose id is the service's class name, and the messages sent to it arrive here.
 */
public abstract class WearableListenerService extends Service {

    private static final List<WearableListenerService> running = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (running) {
            running.add(this);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (running) {
            running.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    static List<Node> connectedNodes() {
        List<Node> nodes = new ArrayList<>();
        synchronized (running) {
            for (WearableListenerService service : running) {
                nodes.add(new Node(service.getClass().getName(), service.getPackageName()));
            }
        }
        return nodes;
    }

    /**
     * Posts the message to the running service of that node; false when no such node is connected.
     */
    static boolean deliver(String nodeId, final MessageEvent messageEvent) {
        synchronized (running) {
            for (final WearableListenerService service : running) {
                if (service.getClass().getName().equals(nodeId)) {
                    new Handler(Looper.getMainLooper()).post(() -> service.onMessageReceived(messageEvent));
                    return true;
                }
            }
        }
        return false;
    }
}

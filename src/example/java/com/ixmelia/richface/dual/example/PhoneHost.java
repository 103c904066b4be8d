package com.ixmelia.richface.dual.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.wearable.DataMap;
import com.ixmelia.richface.dual.common.manager.DigitalWatchFaceUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The part of the phone and of Android that the starts play under Robolectric: the stub server as
 * the HTTP and HTTPS proxy, a coarse location fix, a battery state, and the services that the app
 * starts or stops, created and started with their intents.
 */
public final class PhoneHost {

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The intents of the services that were started since start(), in their order.
     */
    public static final List<Intent> started = new ArrayList<>();
    private static int startId;
    private static ServerSocket tlsProxy;

    private PhoneHost() {
    }

    /**
     * Sets Android's clock to this machine's, starts the stub server and its HTTPS proxy on free
     * ports of this machine and points the JVM's proxies and trust store at them, and gives the
     * phone a location fix near London and a battery at 80%. The data layer starts as a new
     * pair's, with an empty item at "/dual_config_data".
     */
    public static HttpServer start() throws IOException {
        started.clear();
        DigitalWatchFaceUtil.putConfigDataItem(null, new DataMap(), "/dual_config_data");
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HttpServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Set before the first TLS context, which reads the trust store once for the whole run
        System.setProperty("javax.net.ssl.trustStore", StubServer.KEY_STORE.toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.PASSWORD);
        try {
            tlsProxy = StubServer.startTls(0, server);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsProxy.getLocalPort()));
        Application application = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        setBatteryLevel(80);
        return server;
    }

    public static void setBatteryLevel(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Creates and starts each service that was started, with its intent, and destroys each one
     * that was stopped, as Android does.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    create((Class<? extends Service>) Class.forName(name));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            started.add(intent);
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = application.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    /**
     * Creates a service as Android does for a bound or a first start, and keeps it running.
     */
    public static <T extends Service> T create(Class<T> serviceClass) {
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        services.put(serviceClass.getName(), controller);
        return controller.get();
    }

    /**
     * Runs the main thread's work, the services and the background threads for the given time, with
     * Android's clock going along.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settles until the condition holds, for twenty seconds at most.
     */
    public static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
    }

    /**
     * Destroys the running services and forgets them, so that the next run starts afresh.
     */
    public static void stop(HttpServer server) {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        server.stop(0);
        try {
            tlsProxy.close();
        } catch (IOException ignored) {
            // Closed already
        }
    }
}

/*
 * Checks the phone side of the program under Robolectric: which services the data listener starts
 * and stops as a watch connects and leaves, what data reaches the watch, and how weather and
 * location updates are timed and retried. Before each test, setUp starts PhoneHost's HTTP server
 * and opens a WatchLink, and tearDown stops the server. Because the WatchLink collects every map
 * sent on the config path, the asserts read watch.received instead of the services. Tests call
 * PhoneHost.settle or settleUntil between steps before reading results. WeatherUpdateService's
 * private attemptTimes counter is reached by reflection.
 */
package com.ixmelia.richface.dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.LocationProvider;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.common.manager.PingConnectionManager;
import com.ixmelia.richface.dual.example.PhoneHost;
import com.ixmelia.richface.dual.service.BatteryLevelService;
import com.ixmelia.richface.dual.service.DataListenerService;
import com.ixmelia.richface.dual.service.WeatherUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PhoneServicesTest {

    /**
     * The Robolectric application is shared by the preferences, services and broadcasts of a test,
     * so a value saved through it is seen by the service code.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Its shadow sets the last known fix and pushes new fixes in the location tests.
     */
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    private HttpServer server;
    /**
     * Made fresh in setUp, so each test starts with an empty received map.
     */
    private WatchLink watch;

    @Before
    public void setUp() throws Exception {
        server = PhoneHost.start();
        watch = WatchLink.listen();
    }

    @After
    public void tearDown() {
        PhoneHost.stop(server);
    }

    /**
     * Builds a network fix at the given latitude, dated age ms before now; for example, fix(1, 2 *
     * 60 * 60 * 1000L) is two hours old.
     */
    private static Location fix(double latitude, long age) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis() - age);
        return location;
    }

    @Test
    public void connectedWatchStartsTheServicesAndDisconnectedStopsThem() {
        // The listener must exist before onPeerConnected is called. getNextStartedService and
        // getNextStoppedService hand back intents in order, so the asserts check that the battery
        // service comes before the weather service, both on start and on stop.
        DataListenerService listener = PhoneHost.create(DataListenerService.class);
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Node watch = new Node("watch", "Watch");
        listener.onPeerConnected(watch);
        assertEquals(BatteryLevelService.class.getName(), application.getNextStartedService().getComponent().getClassName());
        assertEquals(WeatherUpdateService.class.getName(), application.getNextStartedService().getComponent().getClassName());
        listener.onPeerDisconnected(watch);
        assertEquals(BatteryLevelService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
        assertEquals(WeatherUpdateService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void watchAskingForAllDataGetsBatteryConfigurationAndWeather() throws Exception {
        // Saved before the listener is created, so "TYO" must come back among the configuration
        // the phone sends.
        PreferencesUtil.savePrefs(context, Constants.KEY_TIME_ZONE_TEXT, "TYO");
        PhoneHost.create(DataListenerService.class);
        GoogleApiClient watchClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        watchClient.connect();
        // The watch-side manager's request for all data is the trigger. settleUntil waits only for
        // the weather temperature key; the battery and configuration keys are then expected to be
        // there too.
        new PingConnectionManager(context).requestData(watchClient);
        PhoneHost.settleUntil(() -> watch.received.containsKey(Constants.KEY_WEATHER_TEMP));
        DataMap sent = watch.received;
        assertEquals(80, sent.getInt(Constants.KEY_PHONE_BATTERY_LEVEL));
        assertEquals("TYO", sent.getString(Constants.KEY_TIME_ZONE_TEXT));
        // No screen time was saved, so 5000 is the value expected when none is stored.
        assertEquals(5000, sent.getInt(Constants.KEY_SCREEN_TIME));
        // The first intent PhoneHost records must ask for an immediate weather update rather than
        // waiting for the refresh timer.
        assertTrue(PhoneHost.started.get(0).getBooleanExtra(WeatherUpdateService.UPDATE_NOW_ACTION, false));
        // The temperature must also be stored in preferences, here 11.4.
        assertEquals(11.4f, PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_TEMP, 0f), 0f);
    }

    @Test
    public void batteryLevelIsSentAtStartAndOnChange() throws Exception {
        // Starting the service alone must send the current level of 80. After the level changes to
        // 55, a second send must follow; received merges maps, so the newer value replaces the
        // older.
        context.startService(new Intent(context, BatteryLevelService.class));
        PhoneHost.settle(100);
        assertEquals(80, watch.received.getInt(Constants.KEY_PHONE_BATTERY_LEVEL));
        PhoneHost.setBatteryLevel(55);
        PhoneHost.settle(100);
        assertEquals(55, watch.received.getInt(Constants.KEY_PHONE_BATTERY_LEVEL));
    }

    /**
     * Gives -1 until the service has stored an update time, which is why the waits below test for
     * a value above 0.
     */
    private long lastUpdate() {
        return PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_LAST_UPDATE, -1L);
    }

    @Test
    public void weatherIsUpdatedAgainAtTheRefreshInterval() throws Exception {
        // The weather is asked for over HTTPS, so it needs no plain HTTP proxy.
        System.clearProperty("http.proxyHost");
        // Refresh interval of 1000 ms. The test waits for three updates and checks only the gap
        // between the second and the third: for a second update at t, the third must land between
        // t + 500 and t + 1500.
        PreferencesUtil.savePrefs(context, Constants.KEY_WEATHER_REFRESH, 1000);
        context.startService(new Intent(context, WeatherUpdateService.class));
        PhoneHost.settleUntil(() -> lastUpdate() > 0);
        long first = lastUpdate();
        PhoneHost.settleUntil(() -> lastUpdate() > first);
        // The first request may be slow; the next ones come a tick apart.
        long second = lastUpdate();
        PhoneHost.settleUntil(() -> lastUpdate() > second);
        assertEquals(1000, lastUpdate() - second, 500);
    }

    @Test
    public void locationIsAskedForWhenOlderThanAnHourOrWhenTheBroadcastComes() throws Exception {
        // Two hours old, so past the one-hour limit: getCurrentLocation, called from its own
        // thread as the timer does, must ask for a fresh fix, and the first fix simulated
        // afterwards (latitude 2) is the one taken.
        Location stale = fix(1, 2 * 60 * 60 * 1000L);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, stale);
        final LocationProvider provider = new LocationProvider(context);
        // The weather timer asks from a thread of its own.
        Thread timer = new Thread(provider::getCurrentLocation);
        timer.start();
        timer.join();
        shadowOf(locationManager).simulateLocation(fix(2, 0));
        PhoneHost.settle(50);
        assertEquals(2, provider.getCurrentLocation().getLatitude(), 0);

        // A fix at latitude 3 is expected to be ignored, since latitude 2 must still be returned
        // after one answer.
        shadowOf(locationManager).simulateLocation(fix(3, 0));
        PhoneHost.settle(50);
        assertEquals(2, provider.getCurrentLocation().getLatitude(), 0);

        // Only after LOCATION_RECEIVER_ACTION is broadcast is the next fix (latitude 4) taken.
        context.sendBroadcast(new Intent(LocationProvider.LOCATION_RECEIVER_ACTION));
        PhoneHost.settle(50);
        shadowOf(locationManager).simulateLocation(fix(4, 0));
        PhoneHost.settle(50);
        assertEquals(4, provider.getCurrentLocation().getLatitude(), 0);
        provider.stopProvider();
    }

    @Test
    public void weatherUpdateWithoutLocationIsRetriedAfterTenSecondsAtMostFourTimes() throws Exception {
        // With no last known fix, the service has no location to update the weather with.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        WeatherUpdateService service = PhoneHost.create(WeatherUpdateService.class);
        Field attemptTimes = WeatherUpdateService.class.getDeclaredField("attemptTimes");
        attemptTimes.setAccessible(true);
        // With the counter already at 4, a start must leave it at 4: no further attempt is
        // counted. Set to 3, a start must count one more attempt, bringing it to 4.
        attemptTimes.setInt(service, 4);
        context.startService(new Intent(context, WeatherUpdateService.class));
        PhoneHost.settle(300);
        assertEquals(4, attemptTimes.getInt(service));

        attemptTimes.setInt(service, 3);
        context.startService(new Intent(context, WeatherUpdateService.class));
        PhoneHost.settle(300);
        assertEquals(4, attemptTimes.getInt(service));
        shadowOf(locationManager).simulateLocation(fix(51.5, 0));
        // After 9000 ms only the two intents started by the test are recorded, so no retry has
        // come before ten seconds. The third intent, started.get(2), is the retry; it must ask for
        // an immediate update, and the counter must be back at 0 once an update is stored.
        PhoneHost.settle(9000);
        assertEquals(2, PhoneHost.started.size());
        PhoneHost.settleUntil(() -> lastUpdate() > 0);
        assertTrue(PhoneHost.started.get(2).getBooleanExtra(WeatherUpdateService.UPDATE_NOW_ACTION, false));
        assertEquals(0, attemptTimes.getInt(service));
    }
}

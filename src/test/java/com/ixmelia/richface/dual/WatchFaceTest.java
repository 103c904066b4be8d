/*
 * Drives the analog face's engine by hand under Robolectric with native graphics. Each test builds
 * the service and its engine at a fixed instant and feeds the engine data as the phone would,
 * through DataManager on the config path. It then draws 320 by 320 frames and checks exact pixel
 * colours, private engine fields and methods reached by reflection, and the main looper's queue.
 * show() has to run before draw(), so that the engine has been created, made visible and given
 * time to fetch its data. tearDown hides and destroys the engine and stops PhoneHost's server.
 */
package com.ixmelia.richface.dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.text.format.Time;

import com.google.android.gms.wearable.DataMap;
import com.ixmelia.richface.dual.common.ConfigData;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.common.manager.DigitalWatchFaceUtil;
import com.ixmelia.richface.dual.example.PhoneHost;
import com.ixmelia.richface.dual.service.BatteryLevelService;
import com.ixmelia.richface.dual.service.DataListenerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    /**
     * These colours are compared exactly against single pixels. The tests read RING and
     * RING_NO_BEZEL at the top centre (160, 4), with the bezel on and off. They expect DIM in
     * ambient mode, and BAR or TRACK inside the battery bars.
     */
    private static final int RING = 0xFFB0B4C0;
    private static final int RING_NO_BEZEL = 0xFFC8A040;
    private static final int DIM = 0xFF070D1A;
    private static final int BAR = 0xFFCCCCCC;
    private static final int TRACK = 0xFF000000;

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Made once in setUp. The tests call its callbacks themselves, since nothing else drives it.
     */
    private CanvasWatchFaceService.Engine engine;
    /**
     * The instant that every test runs at: 03:10:15 in the default zone, on the day after Android's
     * clock, as that clock only goes forward. All three hands then point to the right, away from
     * the pixels that the tests read on the left and at the top.
     */
    private long now;

    @Before
    public void setUp() throws Exception {
        server = PhoneHost.start();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(ShadowSystem.currentTimeMillis());
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) + 1, 3, 10, 15);
        // Clearing the milliseconds keeps now on a whole second, so every frame sees the hands at
        // the same angles.
        day.set(Calendar.MILLISECOND, 0);
        now = day.getTimeInMillis();
        SystemClock.setCurrentTimeMillis(now);
        // Building the service through Robolectric runs its onCreate before onCreateEngine. The
        // engine's own onCreate is left to each test, so a test can store preferences or send data
        // first.
        AnalogRichFaceService service = Robolectric.buildService(AnalogRichFaceService.class).create().get();
        engine = ((CanvasWatchFaceService) service).onCreateEngine();
    }

    @After
    public void tearDown() {
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        PhoneHost.stop(server);
    }

    /**
     * Creates the engine with no surface holder and makes it visible. The 300 ms settle lets the
     * data fetch that visibility starts finish before the test asserts.
     */
    private void show() throws Exception {
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        PhoneHost.settle(300);
    }

    /**
     * getDeclaredField finds only fields declared on the engine's own class, not inherited ones.
     * Any reflection failure becomes an AssertionError, so callers need no checked exception.
     */
    private Object field(String name) {
        try {
            Field field = engine.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(engine);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private ConfigData config() {
        return (ConfigData) field("configData");
    }

    /**
     * Sends the map on "/dual_config_data" with a null client and node, as the phone does. The 100
     * ms settle gives the engine time to apply it before the test reads anything.
     */
    private static void phoneSends(DataMap dataMap) throws Exception {
        DataManager.getInstance().sendMessageDataMap(null, null, dataMap, "/dual_config_data");
        PhoneHost.settle(100);
    }

    /**
     * A fresh bitmap for each call, so any pixel the engine does not paint keeps the bitmap's
     * initial value.
     */
    private Bitmap draw() {
        Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(frame), new Rect(0, 0, 320, 320));
        return frame;
    }

    /**
     * Counts exact ARGB matches over all 320 × 320 = 102400 pixels.
     */
    private static int count(Bitmap frame, int color) {
        int count = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                count += frame.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void interactiveFrameShowsArtHandsWeatherAndBothBatteryBars() throws Exception {
        show();
        DataMap phone = new DataMap();
        phone.putInt(Constants.KEY_PHONE_BATTERY_LEVEL, 99);
        phone.putInt(Constants.KEY_WEATHER_ICON, 0);
        phoneSends(phone);
        Bitmap frame = draw();
        assertEquals(RING, frame.getPixel(160, 4));
        // The frame must hold more than 50 pixels of this colour; in ambient mode the next test
        // expects none of it.
        assertTrue(count(frame, 0xFFFF3030) > 50);
        assertTrue(count(frame, 0xFFFFD700) > 300);
        // Each bar fills from 17 below the centre: the watch at 80% up to 80 * 31 / 100 - 17 = 7
        // above it, the phone at 99% up to 30 - 17 = 13 above it, in whole pixels.
        assertEquals(BAR, frame.getPixel(89, 153));
        // With the centre at y = 160, the watch bar at x = 89 reaches y = 153 and the phone bar at
        // x = 126 reaches y = 147, so the pixels at 152 and 146 must still be track.
        assertEquals(TRACK, frame.getPixel(89, 152));
        assertEquals(BAR, frame.getPixel(126, 147));
        assertEquals(TRACK, frame.getPixel(126, 146));
    }

    @Test
    public void ambientFrameIsDimWithoutRingSecondHandOrBatteryBarsAndLeavingItKeepsTheScreenOn() throws Exception {
        show();
        DataMap settings = new DataMap();
        // Screen time of 15000 ms is sent first, so the wake lock taken on leaving ambient must
        // last that long.
        settings.putInt(Constants.KEY_SCREEN_TIME, 15000);
        phoneSends(settings);
        engine.onAmbientModeChanged(true);
        Bitmap frame = draw();
        assertEquals(DIM, frame.getPixel(160, 4));
        // A point on the watch's battery bar, below centre, must also be dim, since ambient frames
        // have no bars.
        assertEquals(DIM, frame.getPixel(89, 170));
        assertEquals(0, count(frame, 0xFFFF3030));

        engine.onAmbientModeChanged(false);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Still held at 14900 ms and released by 15100 ms, which brackets the 15000 ms screen
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertTrue(wakeLock.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void startUpLoadsTheStoredConfigurationThenCompletesTheFetchedOneWithDefaults() throws Exception {
        // Stored preferences and a partial map holding only the time zone text are both set up
        // before onCreate. onCreate must load the stored values ("ABC" and 24-hour). Once the
        // engine is visible, the fetched "XYZ" must win, and the fetched map must be completed
        // with defaults.
        PreferencesUtil.savePrefs(context, Constants.KEY_USE_24H_FORMAT, true);
        PreferencesUtil.savePrefs(context, Constants.KEY_TIME_ZONE_TEXT, "ABC");
        DataMap partial = new DataMap();
        partial.putString(Constants.KEY_TIME_ZONE_TEXT, "XYZ");
        phoneSends(partial);
        engine.onCreate(null);
        assertTrue(config().isUse24hFormat());
        assertEquals("ABC", config().getTimeZoneText());

        engine.onVisibilityChanged(true);
        PhoneHost.settle(300);
        final DataMap[] stored = new DataMap[1];
        // Reads back the map stored on the config path with a null client. The one-element array
        // lets the lambda hand the result out.
        DigitalWatchFaceUtil.fetchConfigDataMap(null, config -> stored[0] = config, "/dual_config_data");
        PhoneHost.settle(50);
        assertEquals("XYZ", stored[0].getString(Constants.KEY_TIME_ZONE_TEXT));
        assertFalse(stored[0].getBoolean(Constants.KEY_USE_24H_FORMAT));
        assertTrue(stored[0].getBoolean(Constants.KEY_SHOW_BEZEL));
        assertEquals("C", stored[0].getString(Constants.KEY_WEATHER_UNIT));
        assertEquals(5000, stored[0].getInt(Constants.KEY_SCREEN_TIME));
        assertEquals(TimeZone.getDefault().getID(), stored[0].getString(Constants.KEY_TIME_ZONE_ID));
        // Nine keys in all, including the defaults checked above. The engine then takes the
        // fetched values, so the stored 24-hour setting is replaced by the default false.
        assertEquals(9, stored[0].keySet().size());
        assertEquals("XYZ", config().getTimeZoneText());
        assertFalse(config().isUse24hFormat());
    }

    @Test
    public void startUpKeepsTheSettingsThatThePhoneSentBeforeItsBatteryAndShowingAgainAsksThePhoneForAllData() throws Exception {
        PreferencesUtil.savePrefs(context, Constants.KEY_USE_24H_FORMAT, true);
        PreferencesUtil.savePrefs(context, Constants.KEY_TIME_ZONE_TEXT, "LAX");
        // ConfigDataProvider builds a full map from the stored preferences ("LAX", 24-hour). The
        // battery service then sends 80 separately. After show(), both must be kept together, and
        // the stored 24-hour preference must not have been overwritten.
        phoneSends(ConfigDataProvider.getInstance().getDataMap(context, new DataMap()));
        context.startService(new Intent(context, BatteryLevelService.class));
        PhoneHost.settle(100);
        show();
        assertEquals(80, config().getBatteryLevel());
        assertTrue(config().isUse24hFormat());
        assertEquals("LAX", config().getTimeZoneText());
        assertTrue(PreferencesUtil.getPrefs(context, Constants.KEY_USE_24H_FORMAT, false));

        // With the data listener present, hiding and showing the engine again must make it ask the
        // phone for all data, which brings in the temperature of 11.4.
        PhoneHost.create(DataListenerService.class);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        PhoneHost.settleUntil(() -> config().getWeatherTemp() != 0);
        assertEquals(11.4f, config().getWeatherTemp(), 0f);
    }

    @Test
    public void eachChangedSettingIsAppliedStoredAndDrawn() throws Exception {
        show();
        DataMap settings = new DataMap();
        settings.putBoolean(Constants.KEY_USE_24H_FORMAT, true);
        settings.putInt(Constants.KEY_PHONE_BATTERY_LEVEL, 42);
        settings.putFloat(Constants.KEY_WEATHER_TEMP, 25.5f);
        settings.putString(Constants.KEY_WEATHER_UNIT, "F");
        settings.putInt(Constants.KEY_WEATHER_ICON, 3);
        settings.putInt(Constants.KEY_SCREEN_TIME, 15000);
        settings.putBoolean(Constants.KEY_SMOOTH_SECOND, true);
        settings.putString(Constants.KEY_TIME_ZONE_ID, "Asia/Tokyo");
        settings.putString(Constants.KEY_TIME_ZONE_TEXT, "TYO");
        settings.putBoolean(Constants.KEY_SHOW_BEZEL, false);
        // Read before the settings are sent, so the later read at the same pixel shows that
        // turning the bezel off changes the drawn ring colour.
        assertEquals(RING, draw().getPixel(160, 4));
        phoneSends(settings);
        String expected = "ConfigData{use24hFormat=true, batteryLevel=42, timeZoneId='Asia/Tokyo', showBezel=false, "
                + "smoothSeconds=true, weatherUnit='F', weatherTemp=25.5, weatherIcon=3, screenTime=15000, timeZoneText='TYO'}";
        // All ten values must be both held by the engine and stored in preferences.
        assertEquals(expected, config().toString());
        assertEquals(expected, PreferencesUtil.getConfigData(context).toString());
        assertEquals(RING_NO_BEZEL, draw().getPixel(160, 4));
    }

    /**
     * Invokes a private no-argument method declared on the engine's own class.
     */
    private Object call(String method) throws Exception {
        Method getter = engine.getClass().getDeclaredMethod(method);
        getter.setAccessible(true);
        return getter.invoke(engine);
    }

    @Test
    public void digitalTimeFollowsTheZoneAndTheHourFormat() throws Exception {
        show();
        DataMap settings = new DataMap();
        settings.putString(Constants.KEY_TIME_ZONE_ID, "Asia/Tokyo");
        settings.putBoolean(Constants.KEY_USE_24H_FORMAT, true);
        phoneSends(settings);
        // The hour in Tokyo on the calendar's own clock; the engine must return it unchanged in
        // 24-hour format, with an empty suffix.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo")).get(Calendar.HOUR_OF_DAY);
        assertEquals(hour, call("getFormattedCurrentHours"));
        assertEquals("", call("getHourFormat"));

        settings.putBoolean(Constants.KEY_USE_24H_FORMAT, false);
        phoneSends(settings);
        // In 12-hour format, (hour + 11) % 12 + 1 maps 0 to 12, 12 to 12 and 13 to 1, with AM
        // before noon and PM from noon on.
        assertEquals((hour + 11) % 12 + 1, call("getFormattedCurrentHours"));
        assertEquals(hour < 12 ? "AM" : "PM", call("getHourFormat"));
    }

    /**
     * Time from now until the main looper's next scheduled task, which these tests take to be the
     * next redraw.
     */
    private long nextRedrawIn() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void redrawsEachSecondOrEvery80MsWhileVisibleAndInteractive() throws Exception {
        show();
        long delay = nextRedrawIn();
        // Without smooth seconds, the next redraw falls within one second.
        assertTrue(delay > 0 && delay <= 1000);
        DataMap settings = new DataMap();
        settings.putBoolean(Constants.KEY_SMOOTH_SECOND, true);
        phoneSends(settings);
        shadowOf(Looper.getMainLooper()).runToNextTask();
        // After the next task runs with smooth seconds on, the following redraw is exactly 80 ms
        // away.
        assertEquals(80, nextRedrawIn());
        engine.onAmbientModeChanged(true);
        // In ambient mode, no message 0 may be waiting in the update handler, so the timed redraws
        // have stopped.
        assertFalse(((Handler) field("mUpdateTimeHandler")).hasMessages(0));
    }

    @Test
    public void followsTimeZoneAndBatteryBroadcasts() throws Exception {
        show();
        // The time zone broadcast carries the zone in the "time-zone" extra. mTime must switch to
        // Tokyo and show Tokyo's hour at now, and the battery broadcast must set mBattery to 33.
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        PhoneHost.setBatteryLevel(33);
        PhoneHost.settle(50);
        Time time = (Time) field("mTime");
        assertEquals("Asia/Tokyo", time.timezone);
        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        tokyo.setTimeInMillis(now);
        assertEquals(tokyo.get(Calendar.HOUR_OF_DAY), time.hour);
        assertEquals(33, field("mBattery"));
    }
}

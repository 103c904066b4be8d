/*
 * Robolectric tests of the phone app's settings screen and watch gallery. Each test starts
 * PhoneHost, which sets the stub server as proxy and clears its record of started services. The
 * test then calls open(), acts on a view, and settles the main looper and services. Checks look at
 * the shared preferences, at the DataMap in watch.received, and at PhoneHost.started or the
 * activities, toasts and dialogs the shadows recorded. tearDown uses the controller that open()
 * sets, so every test must call open().
 */
package com.ixmelia.richface.dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.DataMap;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.example.PhoneHost;
import com.ixmelia.richface.dual.fragment.MainFragment;
import com.ixmelia.richface.dual.service.WeatherUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Robolectric gives each test a fresh application, so preferences saved in one test do not carry
 * into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WatchLink watch;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity exists, so the proxies and location fix are in place before the
        // app's first request.
        server = PhoneHost.start();
    }

    @After
    public void tearDown() {
        // Lifecycle calls go in their Android order. The controller is resumed at this point in
        // every test, including the one that stops and restarts it.
        controller.pause().stop().destroy();
        PhoneHost.stop(server);
    }

    private void open() throws Exception {
        // setup() takes the activity through to resumed. With no peer-id extra,
        // MainActivity.mPeerId is null.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The opening work runs for 1.5 s, and only after that does the watch start listening.
        PhoneHost.settle(1500);
        watch = WatchLink.listen();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void select(int spinnerId, int position) throws Exception {
        ((Spinner) view(spinnerId)).setSelection(position);
        // Gives the spinner's posted selection listener, the save and the send time to run before
        // the checks.
        PhoneHost.settle(300);
    }

    @Test
    public void opensWithTheDefaults() throws Exception {
        open();
        assertEquals("Celsius", ((Spinner) view(R.id.weatherUnitSpinner)).getSelectedItem());
        assertEquals("Every 4 hours", ((Spinner) view(R.id.weatherUpdateTimeSpinner)).getSelectedItem());
        assertEquals("5 seconds", ((Spinner) view(R.id.screenTimeSpinner)).getSelectedItem());
        assertEquals(TimeZone.getDefault().getID(), ((Spinner) view(R.id.timeZoneSpinner)).getSelectedItem());
        assertFalse(((CheckBox) view(R.id.use24HourFormat)).isChecked());
        assertFalse(((CheckBox) view(R.id.smoothSeconds)).isChecked());
        assertTrue(((CheckBox) view(R.id.showBezel)).isChecked());
        assertEquals("", ((EditText) view(R.id.timeZoneText)).getText().toString());
        // Without KEY_WEATHER_LAST_UPDATE, the label shows no_weather_update rather than a time.
        assertEquals(context.getString(R.string.no_weather_update), ((TextView) view(R.id.lastUpdateWeatherTime)).getText());
    }

    @Test
    public void opensWithTheStoredValuesWithoutResavingThem() throws Exception {
        PreferencesUtil.savePrefs(context, Constants.KEY_WEATHER_UNIT, "F");
        // Saved as an int, as the app reads it: 3600000 ms is one hour, and 20000 ms below is 20
        // seconds.
        PreferencesUtil.savePrefs(context, Constants.KEY_WEATHER_REFRESH, 3600000);
        PreferencesUtil.savePrefs(context, Constants.KEY_SCREEN_TIME, 20000);
        PreferencesUtil.savePrefs(context, Constants.KEY_USE_24H_FORMAT, true);
        PreferencesUtil.savePrefs(context, Constants.KEY_TIME_ZONE_ID, "Asia/Tokyo");
        PreferencesUtil.savePrefs(context, Constants.KEY_TIME_ZONE_TEXT, "TYO");
        // GregorianCalendar counts months from 0, so month 0 is January. The label below is that
        // local time as year-month-day and hours:minutes:seconds.
        long lastUpdate = new java.util.GregorianCalendar(2024, 0, 31, 18, 5, 9).getTimeInMillis();
        PreferencesUtil.savePrefs(context, Constants.KEY_WEATHER_LAST_UPDATE, lastUpdate);
        open();
        assertEquals("Fahrenheit", ((Spinner) view(R.id.weatherUnitSpinner)).getSelectedItem());
        assertEquals("Every hour", ((Spinner) view(R.id.weatherUpdateTimeSpinner)).getSelectedItem());
        assertEquals("20 seconds", ((Spinner) view(R.id.screenTimeSpinner)).getSelectedItem());
        assertEquals("Asia/Tokyo", ((Spinner) view(R.id.timeZoneSpinner)).getSelectedItem());
        assertTrue(((CheckBox) view(R.id.use24HourFormat)).isChecked());
        assertEquals("TYO", ((EditText) view(R.id.timeZoneText)).getText().toString());
        assertEquals("2024-01-31 18:05:09", ((TextView) view(R.id.lastUpdateWeatherTime)).getText());
        // The spinners report their stored selection, which their position tags skip.
        assertTrue(PhoneHost.started.isEmpty());
    }

    @Test
    public void tickingACheckboxSavesTheTogglesAndZoneAndSendsThem() throws Exception {
        open();
        view(R.id.use24HourFormat).performClick();
        PhoneHost.settle(100);
        // One click saves every toggle and the zone. Each read uses the opposite default, so a
        // pass proves the key was written. SMOOTH_SECOND read with true returns false, and
        // SHOW_BEZEL read with false returns true.
        assertTrue(PreferencesUtil.getPrefs(context, Constants.KEY_USE_24H_FORMAT, false));
        assertFalse(PreferencesUtil.getPrefs(context, Constants.KEY_SMOOTH_SECOND, true));
        assertTrue(PreferencesUtil.getPrefs(context, Constants.KEY_SHOW_BEZEL, false));
        assertEquals(TimeZone.getDefault().getID(), PreferencesUtil.getPrefs(context, Constants.KEY_TIME_ZONE_ID, ""));
        assertTrue(watch.received.getBoolean(Constants.KEY_USE_24H_FORMAT));
        assertTrue(watch.received.getBoolean(Constants.KEY_SHOW_BEZEL));
        assertEquals(context.getString(R.string.data_changes_are_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResolvedConnectionErrorConnectsAgainAndSendsTheSettings() throws Exception {
        open();
        // The activity is stopped before the failure, so the resolution result arrives while it
        // restarts, as it would after a system dialog.
        controller.pause().stop();
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        fragment.onConnectionFailed(new ConnectionResult() {
            @Override
            public boolean hasResolution() {
                return true;
            }

            @Override
            public void startResolutionForResult(Activity resolving, int requestCode) {
                // The resolution starts an activity for a result. That result goes to
                // MainActivity.onActivityResult, which hands it to the fragment.
                resolving.startActivityForResult(new Intent("resolve"), requestCode);
            }
        });
        // Saved while the activity is stopped and its views are not updated. Receiving 20000
        // therefore shows that the send after reconnecting reads the preferences.
        PreferencesUtil.savePrefs(context, Constants.KEY_SCREEN_TIME, 20000);
        controller.start();
        // receiveResult consumes the started resolve intent and returns RESULT_OK for its request
        // code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        controller.resume();
        PhoneHost.settle(100);
        assertEquals(20000, watch.received.getInt(Constants.KEY_SCREEN_TIME));
    }

    @Test
    public void weatherUnitIsSavedAndSent() throws Exception {
        open();
        // Position 1 is Fahrenheit, which is stored and sent as the code "F".
        select(R.id.weatherUnitSpinner, 1);
        assertEquals("F", PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_UNIT, ""));
        assertEquals("F", watch.received.getString(Constants.KEY_WEATHER_UNIT));
    }

    @Test
    public void refreshIntervalIsSavedAndRestartsTheWeatherService() throws Exception {
        open();
        select(R.id.weatherUpdateTimeSpinner, 1);
        // Position 1 is 1800000 ms, which is 30 minutes.
        assertEquals(1800000, PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_REFRESH, 0));
        // started holds only this intent, since start() cleared the list and opening starts no
        // service. The restart carries no UPDATE_NOW_ACTION, unlike the update-now button.
        Intent started = PhoneHost.started.get(0);
        assertEquals(WeatherUpdateService.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra(WeatherUpdateService.UPDATE_NOW_ACTION));
    }

    @Test
    public void screenTimeIsSavedAndSent() throws Exception {
        open();
        // Position 2 is 10000 ms, which is 10 seconds.
        select(R.id.screenTimeSpinner, 2);
        assertEquals(10000, PreferencesUtil.getPrefs(context, Constants.KEY_SCREEN_TIME, 0));
        assertEquals(10000, watch.received.getInt(Constants.KEY_SCREEN_TIME));
    }

    @Test
    public void timeZoneIsSavedAndSent() throws Exception {
        open();
        // The spinner lists TimeZone.getAvailableIDs in order, so an ID's index there is its
        // position.
        select(R.id.timeZoneSpinner, Arrays.asList(TimeZone.getAvailableIDs()).indexOf("Asia/Tokyo"));
        assertEquals("Asia/Tokyo", PreferencesUtil.getPrefs(context, Constants.KEY_TIME_ZONE_ID, ""));
        assertEquals("Asia/Tokyo", watch.received.getString(Constants.KEY_TIME_ZONE_ID));
    }

    @Test
    public void timeZoneLabelKeepsThreeCharactersOnDone() throws Exception {
        open();
        EditText label = view(R.id.timeZoneText);
        label.setText("Moscow");
        label.onEditorAction(EditorInfo.IME_ACTION_DONE);
        PhoneHost.settle(100);
        // "Moscow" is cut to its first three characters, "Mos".
        assertEquals("Mos", PreferencesUtil.getPrefs(context, Constants.KEY_TIME_ZONE_TEXT, ""));
        assertEquals("Mos", watch.received.getString(Constants.KEY_TIME_ZONE_TEXT));
        label.setText("");
        label.onEditorAction(EditorInfo.IME_ACTION_DONE);
        PhoneHost.settle(100);
        // The default "x" proves that an empty label is stored as empty, not removed.
        assertEquals("", PreferencesUtil.getPrefs(context, Constants.KEY_TIME_ZONE_TEXT, "x"));
        assertEquals("", watch.received.getString(Constants.KEY_TIME_ZONE_TEXT));
    }

    /**
     * Walks the tree depth-first and clicks every TextView whose text equals the given text,
     * including Buttons. contentEquals also matches styled text.
     */
    private static void clickButton(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickButton(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void resetAsksAndOnAcceptRestoresTheDefaults() throws Exception {
        PreferencesUtil.savePrefs(context, Constants.KEY_SCREEN_TIME, 20000);
        PreferencesUtil.savePrefs(context, Constants.KEY_SHOW_BEZEL, false);
        open();
        view(R.id.resetConfigBtn).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and changes nothing, so the saved 20000 remains.
        clickButton(dialog.getWindow().getDecorView(), "Cancel");
        assertFalse(dialog.isShowing());
        assertEquals(20000, PreferencesUtil.getPrefs(context, Constants.KEY_SCREEN_TIME, 0));

        view(R.id.resetConfigBtn).performClick();
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accept");
        PhoneHost.settle(300);
        // Accept restores 5000 ms and the bezel in the preferences, in the sent map and in the
        // views.
        assertEquals(5000, PreferencesUtil.getPrefs(context, Constants.KEY_SCREEN_TIME, 0));
        assertTrue(PreferencesUtil.getPrefs(context, Constants.KEY_SHOW_BEZEL, false));
        assertEquals(5000, watch.received.getInt(Constants.KEY_SCREEN_TIME));
        assertEquals("5 seconds", ((Spinner) view(R.id.screenTimeSpinner)).getSelectedItem());
        assertTrue(((CheckBox) view(R.id.showBezel)).isChecked());
    }

    @Test
    public void updateWeatherNowSendsTheWeatherInTheChosenUnit() throws Exception {
        PreferencesUtil.savePrefs(context, Constants.KEY_WEATHER_UNIT, "F");
        open();
        view(R.id.updateWeather).performClick();
        PhoneHost.settleUntil(() -> watch.received.containsKey(Constants.KEY_WEATHER_TEMP));
        // The update-now path starts WeatherUpdateService with UPDATE_NOW_ACTION set to true.
        assertTrue(PhoneHost.started.get(0).getBooleanExtra(WeatherUpdateService.UPDATE_NOW_ACTION, false));
        DataMap sent = watch.received;
        // London, the stub server's nearest place: 11.4 °C is 52.52 °F.
        assertEquals(52.5f, sent.getFloat(Constants.KEY_WEATHER_TEMP), 0f);
        assertEquals("F", sent.getString(Constants.KEY_WEATHER_UNIT));
        assertEquals(10, sent.getInt(Constants.KEY_WEATHER_ICON));
        // The preferences keep the temperature in Celsius, 11.4, while the map sent to the watch
        // carries the converted 52.5.
        assertEquals(11.4f, PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_TEMP, 0f), 0f);
        assertEquals(10, PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_ICON, 0));
        assertTrue(PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_LAST_UPDATE, -1L) > 0);
        // Only the format is checked, since the update time depends on when the test runs.
        assertTrue(((TextView) view(R.id.lastUpdateWeatherTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void linksOpenTheirAddresses() throws Exception {
        open();
        for (int id : new int[]{R.id.rateUsBtn, R.id.button, R.id.button2}) {
            view(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each round of the loop sees
            // its own button's intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith("https://"));
        }
    }

    @Test
    public void galleryShowsARowPerDownloadedWatch() throws Exception {
        open();
        ListView list = view(R.id.watch_list);
        PhoneHost.settleUntil(() -> list.getAdapter().getCount() > 0);
        // The stub server's gallery has three watches. getView(1, …) builds the row for the second
        // one.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Rich Face Night", ((TextView) row.findViewById(R.id.watchName)).getText());
        row.findViewById(R.id.googlePlayUrlBtn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmelia.richface.night",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, view(R.id.emptyMessage).getVisibility());
    }

    @Test
    public void galleryShowsTheEmptyMessageWhenNothingIsDownloaded() throws Exception {
        // Stopped before open, so the gallery download fails from its very first attempt.
        server.stop(0);
        open();
        // Without the proxy the request falls back to a name lookup, which takes its time to fail.
        PhoneHost.settleUntil(() -> view(R.id.emptyMessage).getVisibility() == View.VISIBLE);
        // A failed download leaves the adapter with no rows and shows the empty message in their
        // place.
        assertEquals(0, ((ListView) view(R.id.watch_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.emptyMessage).getVisibility());
    }
}

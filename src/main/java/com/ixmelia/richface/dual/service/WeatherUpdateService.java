/*
 * Fetches current weather for the device location from the OpenWeatherMap API on a timer. Each
 * result goes to the peer as unit, rounded temperature and icon, and is also saved to preferences
 * and broadcast locally. onCreate connects a Wearable client and a LocationProvider whose listener
 * keeps mCurrentLocation up to date. Each onStartCommand replaces the timer with a new
 * FetchWeatherTimerTask at the refresh interval stored in preferences. When the location is
 * missing or a fetch throws, a helper thread sleeps 10 s and restarts the service with updateNow,
 * for at most four attempts. lastUpdateTime, hasError and attemptTimes are shared between the
 * timer thread and these helper threads.
 */
package com.ixmelia.richface.dual.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixmelia.richface.dual.DataManager;
import com.ixmelia.richface.dual.MainActivity;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.LocationProvider;
import com.ixmelia.richface.dual.common.LocationProviderListener;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.weather.model.CurrentWeather;
import com.ixmelia.richface.dual.weather.model.WeatherRefreshType;
import com.ixmelia.richface.dual.weather.model.WeatherUnitType;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherUpdateService extends Service implements LocationProviderListener {
    private static final String TAG = "WeatherUpdateService";

    public static final String UPDATE_NOW_ACTION = "updateNow";

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    public static final int DEFAULT_INTERVAL = 60 * 60 * 1000;

    private static final String WEATHER_APP_ID = "YOUR_OPENWEATHERMAP_APP_ID";

    /**
     * One HTTP client is reused for every fetch this service makes.
     */
    OkHttpClient client = new OkHttpClient();
    private GoogleApiClient mGoogleApiClient;
    private LocationProvider locationProvider;
    private Location mCurrentLocation;

    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    /**
     * Scheduled time of the last successful fetch. It stays 0 until the first success, which makes
     * the skip check pass through.
     */
    private long lastUpdateTime;
    private boolean hasError;
    /**
     * Counts retries since the last success; the location path and the exception path share this
     * count.
     */
    private int attemptTimes = 0;
    /**
     * Volatile so the helper retry threads see the write from onDestroy.
     */
    private volatile boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Set before teardown so a sleeping retry thread does not restart the service after it
        // stops.
        destroyed = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mGoogleApiClient.disconnect();
        locationProvider.stopProvider();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refresh interval in ms, defaulting to WeatherRefreshType.H_4's value when no preference
        // is stored.
        int refreshTime = PreferencesUtil.getPrefs(this, Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_4.getRefreshTime());
        boolean updateNow = false;

        if (intent != null && intent.hasExtra(UPDATE_NOW_ACTION)) {
            updateNow = intent
                    .getBooleanExtra(UPDATE_NOW_ACTION, false);
        }

        Log.d(TAG, "Update now " + updateNow);

        // Only one timer runs at a time; every start command, including a retry, cancels the
        // previous schedule.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // An initial delay of 0 makes the first run happen immediately, then every refreshTime ms.
        mTimer = new Timer();
        // Schedule the timer. Weather updates automatically at the configured refresh interval.
        mTimer.scheduleAtFixedRate(new FetchWeatherTimerTask(updateNow), 0, refreshTime);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();

        locationProvider = new LocationProvider(this);
        locationProvider.addListener(this);
        // Seeds the location so the first timer run may already have one before any change
        // callback arrives.
        mCurrentLocation = locationProvider.getCurrentLocation();
    }

    @Override
    public void onLocationChange(Location location) {
        mCurrentLocation = location;
    }

    class FetchWeatherTimerTask extends TimerTask {
        private boolean updateNow;

        FetchWeatherTimerTask(boolean updateNow) {
            this.updateNow = updateNow;
        }

        @Override
        public void run() {
            try {

                // Read again on each run, so a changed preference affects the skip check before
                // the timer is rebuilt.
                int refreshTime = PreferencesUtil.getPrefs(WeatherUpdateService.this, Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_4.getRefreshTime());
                // With refreshTime 3,600,000 and a success 1,200,000 ms ago, 1,200,000 <
                // 3,600,000, so the run is skipped unless updateNow is set.
                if (!updateNow && (lastUpdateTime > 0 && ((System.currentTimeMillis() - lastUpdateTime) < refreshTime))) {
                    Log.d(TAG, " Request again later ");
                } else {
                    // Check location provider
                    mCurrentLocation = locationProvider.getCurrentLocation();

                    if(mCurrentLocation == null) {
                        Log.d(TAG, "Location not exists. Request for it.");
                        // Values 0 to 3 pass, allowing four retries. After that, nothing happens
                        // until the next timer tick.
                        if(attemptTimes < 4) {
                            attemptTimes += 1;

                            Log.d(TAG, "Attempt times " + attemptTimes);

                            // The 10 s sleep runs on its own thread so the timer thread is not
                            // blocked. updateWeatherNow then restarts the service, which replaces
                            // this timer.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Log.d(TAG, "Sleeping ...");
                                        Thread.sleep(10000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // After sleep try again, unless the service has stopped
                                    if (!destroyed) {
                                        updateWeatherNow();
                                    }
                                }
                            }).start();

                            // Flags the failure so the next successful fetch rebuilds the schedule
                            // through reInvokeWeatherData.
                            hasError = true;
                        }
                    } else {
                        // Coordinates use Locale.ENGLISH and five decimals so the separator is
                        // always a point; for example, 48.8584 becomes "48.85840".
                        Uri uri = new Uri.Builder().scheme("https")
                                .authority("api.openweathermap.org")
                                .appendEncodedPath("data/2.5/weather")
                                .appendQueryParameter("lat", String.format(Locale.ENGLISH, "%.5f", mCurrentLocation.getLatitude()))
                                .appendQueryParameter("lon", String.format(Locale.ENGLISH, "%.5f", mCurrentLocation.getLongitude()))
                                .appendQueryParameter("mode", "json")
                                .appendQueryParameter("units", "metric")
                                .appendQueryParameter("APPID", WEATHER_APP_ID)
                                .appendQueryParameter("cnt", "1").build();
                        String url = uri.toString();

                        // Keep the app id out of the log
                        Log.d(TAG, " request URL : " + url.replace(WEATHER_APP_ID, "***"));

                        Request request = new Request.Builder().url(url).build();
                        Response response = client.newCall(request).execute();

                        // Reads the entire response body as a string before parsing.
                        String content = response.body().string();

                        Gson gson = new Gson();
                        // Any parse failure, or a missing main block or weather entry, throws and
                        // falls into the catch block's retry path.
                        CurrentWeather currentweather = gson.fromJson(content, CurrentWeather.class);
                        // Send Weather data to Watch
                        DataMap dataMap = new DataMap();
                        String unit = PreferencesUtil
                                .getPrefs(WeatherUpdateService.this, Constants.KEY_WEATHER_UNIT,
                                        WeatherUnitType.CELSIUS.getCode());
                        dataMap.putString(Constants.KEY_WEATHER_UNIT, unit);
                        // The value sent is the max temperature in Celsius rounded for the chosen
                        // unit. The preference below stores the raw Celsius value.
                        dataMap.putFloat(Constants.KEY_WEATHER_TEMP, CurrentWeather.getRoundTemp(unit, currentweather.getMain().getMaxTempC()));
                        // The icon is sent as the weather type's enum ordinal, so the receiver
                        // must use the same enum order.
                        dataMap.putInt(Constants.KEY_WEATHER_ICON, currentweather.getWeatherList().get(0).getWeatherType().ordinal());

                        Log.d(TAG, " collect and send weather data: " + dataMap);

                        PreferencesUtil.savePrefs(WeatherUpdateService.this, Constants.KEY_WEATHER_UNIT, unit);
                        PreferencesUtil.savePrefs(WeatherUpdateService.this, Constants.KEY_WEATHER_TEMP, (float) currentweather.getMain().getMaxTempC());
                        PreferencesUtil.savePrefs(WeatherUpdateService.this, Constants.KEY_WEATHER_ICON, currentweather.getWeatherList().get(0).getWeatherType().ordinal());
                        PreferencesUtil.savePrefs(WeatherUpdateService.this, Constants.KEY_WEATHER_LAST_UPDATE, new Date().getTime());

                        DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, MainActivity.mPeerId, dataMap, Constants.PATH_CONFIG_DATA);

                        // After recovering from an error, the service is restarted so the timer is
                        // rebuilt with a fresh schedule.
                        if(hasError) {
                            // Invoke again
                            reInvokeWeatherData(PreferencesUtil.getPrefs(WeatherUpdateService.this, Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_4.getRefreshTime()));
                            hasError = false;
                        }

                        // Sends a local broadcast whose action is the KEY_WEATHER_LAST_UPDATE
                        // constant.
                        sendBroadcast(new Intent(Constants.KEY_WEATHER_LAST_UPDATE));

                        // Reset
                        attemptTimes = 0;
                        // Uses the time this run was due, not the present time, so the interval
                        // check measures from timer ticks.
                        lastUpdateTime = scheduledExecutionTime();
                    }
                }
            } catch (Exception e) {
                // Catches every exception from the request, the parsing or a null field.
                Log.d(TAG, "Error occurred on weather update: " + e);
                Log.d(TAG, "Try it again in the 60 seconds");

                hasError = true;

                // Same four-attempt cap as the missing-location path, and it uses the same
                // counter.
                if (attemptTimes < 4) {
                    attemptTimes += 1;

                    Log.d(TAG, "Attempt times " + attemptTimes);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Log.d(TAG, "Sleeping ...");
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // After sleep try again, unless the service has stopped
                            if (!destroyed) {
                                updateWeatherNow();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Starts the service with no updateNow extra, so onStartCommand replaces the timer using the
     * interval stored in preferences.
     */
    private void reInvokeWeatherData(int refreshTimeInMs) {
        Intent updateIntent = new Intent(this, WeatherUpdateService.class);
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_WEATHER_REFRESH, refreshTimeInMs);

        startService(updateIntent);
    }

    /**
     * The new task keeps updateNow true for its whole life, so every tick of that timer fetches
     * without the interval check.
     */
    private void updateWeatherNow() {
        Intent updateIntent = new Intent(this, WeatherUpdateService.class);
        updateIntent.putExtra(WeatherUpdateService.UPDATE_NOW_ACTION, true);

        startService(updateIntent);
    }
}

/*
 * Draws a watch face that layers an analog dial over digital readouts of time, date, weather,
 * watch and phone battery, and a time zone label. While visible and interactive it redraws through
 * a Handler loop; in ambient mode it redraws on each system time tick. The nested Engine keeps all
 * state: an android Time value, cached scaled bitmaps, text paints and components built once in
 * onCreate, and a ConfigData holding user settings. Settings start from stored preferences, then
 * come from the Wearable data layer: on connect the engine fetches the config DataItem, fills
 * defaults, writes it back and applies it, and later changes arrive through onDataChanged.
 * Becoming visible registers receivers, connects the clients and holds a screen wake lock; hiding
 * undoes the registrations and connections.
 */
package com.ixmelia.richface.dual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.richface.dual.common.ConfigData;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.DataConnectionListener;
import com.ixmelia.richface.dual.common.PaintText;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;
import com.ixmelia.richface.dual.common.manager.ConnectionManager;
import com.ixmelia.richface.dual.common.manager.DigitalWatchFaceUtil;
import com.ixmelia.richface.dual.common.manager.PingConnectionManager;
import com.ixmelia.richface.dual.component.BackgroundComponent;
import com.ixmelia.richface.dual.component.BatteryAnalogComponent;
import com.ixmelia.richface.dual.component.BatteryAnalogComponentTel;
import com.ixmelia.richface.dual.component.HourAnalogComponent;
import com.ixmelia.richface.dual.component.HourDigitalComponent;
import com.ixmelia.richface.dual.component.MinuteAnalogComponent;
import com.ixmelia.richface.dual.component.MonthDateAndWeekDayDigitalComponent;
import com.ixmelia.richface.dual.component.SecondsAnalogComponent;
import com.ixmelia.richface.dual.component.SpeedDigitalComponent;
import com.ixmelia.richface.dual.component.TimeZoneTextComponent;
import com.ixmelia.richface.dual.component.WeatherComponent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Analog watch face combined with digital time, date, weather and battery readouts.
 */
public class AnalogRichFaceService extends CanvasWatchFaceService {
    /**
     * Log tag. Most debug logs are gated by Log.isLoggable on this tag, so they stay silent unless
     * that level is enabled for it.
     */
    private static final String TAG = "AnalogRichFaceService";

    /**
     * Update rate in milliseconds for interactive mode. We update once a second to advance the
     * second hand.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Frame interval used instead of the one-second rate when smooth seconds is enabled. 80 ms
     * gives about 12.5 redraws a second, so the second hand moves in small steps instead of
     * jumping.
     */
    private static final long INTERACTIVE_UPDATE_FRAME_MS = 80;

    /**
     * Screen-bright wake lock shared with the engine. It is created in Engine.onCreate and
     * acquired with a timeout equal to the configured screen time, so each acquire lapses after
     * that many milliseconds.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh Engine, and all drawing state lives in that engine rather than
        // in the service.
        return new Engine();
    }

    /**
     * Renders the face and also serves as the Wearable data listener and as the GoogleApiClient
     * connection callbacks. The client built in its field initializer therefore reports back into
     * the same object that owns ConfigData.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

        /**
         * Only message code used by mUpdateTimeHandler. updateTimer clears it before posting, so
         * at most one redraw chain is pending.
         */
        static final int MSG_UPDATE_TIME = 0;

        /**
         * Read from the device properties in onPropertiesChanged; false when the property is
         * absent.
         */
        boolean mLowBitAmbient;

        /**
         * True while the interruption filter is INTERRUPTION_FILTER_NONE.
         */
        boolean mMute;

        /**
         * Shared clock read by onDraw and the getters. onDraw refreshes it at the start of every
         * frame, and the time zone receiver and onVisibilityChanged reset its zone.
         */
        Time mTime;
        /**
         * Text paints built once in onCreate and handed to components; each one carries a
         * TranslatePosition of four offsets.
         */
        PaintText mPaintMonth, mPaintYear, mPaintDate, mDateDay,
                mMinuteDigitalPaint, mSecondDigitalPaint, mHourDigitalPaint, mHourFormatPaint, mPaintBattery, mPaintBatteryTel,
        mHourFormatDigitalPaint, mSpeedDigitalPaint, mWeatherPaint, mSpeedDigitalPaintKmh;
        /**
         * Watch battery level from the last battery broadcast, 0 until the first one arrives.
         */
        int mBattery;

        /**
         * Components built once in onCreate and redrawn every frame. Before drawing, onDraw pushes
         * the current round flag and scale into each one.
         */
        IRichFaceComponent monthDateAndWeekDayDigitalComponent, speedDigitalComponent, hourAnalogComponent,
                hourDigitalComponent, batteryAnalogComponent, batteryAnalogComponentTel, minuteAnalogComponent, secondAnalogComponent,
                weatherComponent, timeZoneTextComponent;

        /**
         * Passed into connectionManager at construction; only connectionManager is connected and
         * disconnected with visibility.
         */
        DataConnectionListener pingConnectionManager;
        ConnectionManager connectionManager;
        /**
         * Current settings, loaded from preferences in onCreate and updated and re-stored by
         * updateUiForConfigDataMap. onDraw and the formatted getters read it without a null check,
         * so it must be set before the first frame.
         */
        ConfigData configData;


        /**
         * Source bitmaps come in pairs chosen by the show-bezel setting: the plain one when the
         * bezel is shown, the "2" variant otherwise. The Scaled fields cache those resized to the
         * current bounds and are rebuilt only when null or when the size changes.
         */
        Bitmap mBackgroundBitmap, mBackgroundBitmap2, mBackgroundScaledBitmap, mBackgroundBitmapAmbient, mBackgroundBitmapAmbient2, mBackgroundScaledBitmapAmbient, mRingBitmap, mRingBitmap2, mRingScaledBitmap;

        /**
         * clear resets mTime to the zone ID carried by the broadcast, and setToNow then fills in
         * the current time there. The hands therefore follow a device zone change without waiting
         * for visibility to change.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        /**
         * Stores the "level" extra as reported, or 0 when the extra is missing. The battery
         * broadcast is sticky, so registering delivers the current level right away.
         */
        final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBattery = intent.getIntExtra("level", 0);
            }
        };


        /**
         * Round flag from the insets. onDraw overwrites it on every frame from the surface width
         * before the components draw.
         */
        boolean mIsRound;
        /**
         * Bottom system inset in pixels, as reported by the insets.
         */
        int mChinSize;

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            mIsRound = insets.isRound();
            mChinSize = insets.getSystemWindowInsetBottom();
        }

        /**
         * Handler to update the time periodically in interactive mode.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        // Redraw first, so the tick is shown even when the loop then stops.
                        invalidate();
                        // The loop re-posts itself only while visible and interactive. Once that
                        // stops, the chain ends here until updateTimer starts it again.
                        if (shouldTimerBeRunning()) {
                            long delayInMs;
                            // Smooth mode redraws every 80 ms regardless of where the wall clock
                            // is within the second.
                            if(configData != null && configData.isSmoothSeconds()){
                                delayInMs = INTERACTIVE_UPDATE_FRAME_MS;
                            }else{
                                // The delay lands the next tick on the next whole second. At
                                // timeMs 12345, 12345 % 1000 is 345, so the delay is 655 ms and
                                // the redraw runs at 13000.
                                long timeMs = System.currentTimeMillis();
                                delayInMs = INTERACTIVE_UPDATE_RATE_MS
                                        - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            }

                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayInMs);
                        }
                        break;
                }
            }
        };

        /**
         * Built at field initialization with this engine as both connection callback and failure
         * listener. It connects only in onVisibilityChanged, and onConnected registers the data
         * listener.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(AnalogRichFaceService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        /**
         * One flag guards both the time zone and the battery receivers, so they are registered and
         * unregistered together.
         */
        boolean mRegisteredTimeZoneReceiver = false;

        Resources resources = AnalogRichFaceService.this.getResources();
        /**
         * Icon bitmaps keyed by an int, filled in onCreate and passed by reference to
         * WeatherComponent.
         */
        Map<Integer, Bitmap> weatherIcons = new HashMap<Integer, Bitmap>();

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }

            super.onCreate(holder);

            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // Created once per engine and stored in the service field. It is acquired with a
            // timeout each time the face becomes visible or leaves ambient mode.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "WatchFaceWakelockTag");

            // Starts empty; it gets a value on the first setToNow in onVisibilityChanged or
            // onDraw.
            mTime = new Time();

            // Short peek cards, background shown only for interruptive cards, and the system time
            // hidden because the face draws its own.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogRichFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());

            // Keys 0 to 17 hold nine pairs of drawables: each even key loads the day variant and
            // the following odd key the night variant. All are decoded up front, so drawing never
            // touches resources for them.
            weatherIcons.put(0, BitmapFactory.decodeResource(resources, R.drawable.weather_clearsky_day_light));
            weatherIcons.put(1, BitmapFactory.decodeResource(resources, R.drawable.weather_clearsky_night_light));
            weatherIcons.put(2, BitmapFactory.decodeResource(resources, R.drawable.weather_fewclouds_day_light));
            weatherIcons.put(3, BitmapFactory.decodeResource(resources, R.drawable.weather_fewclouds_night_light));
            weatherIcons.put(4, BitmapFactory.decodeResource(resources, R.drawable.weather_scatteredclouds_day_light));
            weatherIcons.put(5, BitmapFactory.decodeResource(resources, R.drawable.weather_scatteredclouds_night_light));
            weatherIcons.put(6, BitmapFactory.decodeResource(resources, R.drawable.weather_brokenclouds_day_light));
            weatherIcons.put(7, BitmapFactory.decodeResource(resources, R.drawable.weather_brokenclouds_night_light));
            weatherIcons.put(8, BitmapFactory.decodeResource(resources, R.drawable.weather_showerrain_day_light));
            weatherIcons.put(9, BitmapFactory.decodeResource(resources, R.drawable.weather_showerrain_night_light));
            weatherIcons.put(10, BitmapFactory.decodeResource(resources, R.drawable.weather_rain_day_light));
            weatherIcons.put(11, BitmapFactory.decodeResource(resources, R.drawable.weather_rain_night_light));
            weatherIcons.put(12, BitmapFactory.decodeResource(resources, R.drawable.weather_thunderstorm_day_light));
            weatherIcons.put(13, BitmapFactory.decodeResource(resources, R.drawable.weather_thunderstorm_night_light));
            weatherIcons.put(14, BitmapFactory.decodeResource(resources, R.drawable.weather_snow_day_light));
            weatherIcons.put(15, BitmapFactory.decodeResource(resources, R.drawable.weather_snow_night_light));
            weatherIcons.put(16, BitmapFactory.decodeResource(resources, R.drawable.weather_mist_day_light));
            weatherIcons.put(17, BitmapFactory.decodeResource(resources, R.drawable.weather_mist_night_light));

            // The casts expect each of these resources to load as a BitmapDrawable; any other
            // drawable type throws ClassCastException here.
            Drawable backgroundDrawable = resources.getDrawable(R.drawable.bg);
            Drawable backgroundDrawable2 = resources.getDrawable(R.drawable.bg2);
            mBackgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
            mBackgroundBitmap2 = ((BitmapDrawable) backgroundDrawable2).getBitmap();

            Drawable backgroundDrawableAmbient = resources.getDrawable(R.drawable.bg_dim);
            mBackgroundBitmapAmbient = ((BitmapDrawable) backgroundDrawableAmbient).getBitmap();

            Drawable backgroundDrawableAmbient2 = resources.getDrawable(R.drawable.bg_dim2);
            mBackgroundBitmapAmbient2 = ((BitmapDrawable) backgroundDrawableAmbient2).getBitmap();

            Drawable ringDrawable = resources.getDrawable(R.drawable.ring);
            mRingBitmap = ((BitmapDrawable) ringDrawable).getBitmap();

            Drawable ringDrawable2 = resources.getDrawable(R.drawable.ring2);
            mRingBitmap2 = ((BitmapDrawable) ringDrawable2).getBitmap();

            // Every paint below follows the same recipe: opaque white, anti-aliased, the led.ttf
            // asset font, a text size and a TranslatePosition with four offsets. Only the size and
            // offsets differ, and the font is loaded from assets again for each paint.
            mPaintMonth = new PaintText(new TranslatePosition(-30, -40, -30, -32));
            mPaintMonth.setARGB(255, 255, 255, 255);
            mPaintMonth.setAntiAlias(true);
            mPaintMonth.setTextSize(13);
            mPaintMonth.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mPaintYear = new PaintText(new TranslatePosition(4, -40, 4, -32));
            mPaintYear.setARGB(255, 255, 255, 255);
            mPaintYear.setAntiAlias(true);
            mPaintYear.setTextSize(13);
            mPaintYear.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mPaintDate = new PaintText(new TranslatePosition(10, -58, 10, -50));
            mPaintDate.setARGB(255, 255, 255, 255);
            mPaintDate.setAntiAlias(true);
            mPaintDate.setTextSize(13);
            mPaintDate.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mDateDay = new PaintText(new TranslatePosition(-22, -58, -22, -50));
            mDateDay.setARGB(255, 255, 255, 255);
            mDateDay.setAntiAlias(true);
            mDateDay.setTextSize(13);
            mDateDay.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));


            mPaintBattery = new PaintText(new TranslatePosition(-34, 122, -34, 102));
            mPaintBattery.setARGB(255, 255, 255, 255);
            mPaintBattery.setAntiAlias(true);
            mPaintBattery.setTextSize(12);
            mPaintBattery.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mPaintBatteryTel = new PaintText(new TranslatePosition(15, 122, 15, 102));
            mPaintBatteryTel.setARGB(255, 255, 255, 255);
            mPaintBatteryTel.setAntiAlias(true);
            mPaintBatteryTel.setTextSize(12);
            mPaintBatteryTel.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mHourDigitalPaint = new PaintText(new TranslatePosition(-46, 68, -46, 61));
            mHourDigitalPaint.setARGB(255, 255, 255, 255);
            mHourDigitalPaint.setAntiAlias(true);
            mHourDigitalPaint.setTextSize(28);
            mHourDigitalPaint.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mMinuteDigitalPaint = new PaintText(new TranslatePosition(14, -14, 14, -14));
            mMinuteDigitalPaint.setARGB(255, 255, 255, 255);
            mMinuteDigitalPaint.setAntiAlias(true);
            mMinuteDigitalPaint.setTextSize(40);
            mMinuteDigitalPaint.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));


            mHourFormatPaint = new PaintText(new TranslatePosition(70, -14, 70, -14));
            mHourFormatPaint.setARGB(255, 255, 255, 255);
            mHourFormatPaint.setAntiAlias(true);
            mHourFormatPaint.setTextSize(14);
            mHourFormatPaint.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mSecondDigitalPaint = new PaintText(new TranslatePosition(44, 68, 42, 60));
            mSecondDigitalPaint.setARGB(255, 255, 255, 255);
            mSecondDigitalPaint.setAntiAlias(true);
            mSecondDigitalPaint.setTextSize(13);
            mSecondDigitalPaint.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mHourFormatDigitalPaint = new PaintText(new TranslatePosition(-68, 54, -65, 48));
            mHourFormatDigitalPaint.setARGB(255, 255, 255, 255);
            mHourFormatDigitalPaint.setAntiAlias(true);
            mHourFormatDigitalPaint.setTextSize(12);
            mHourFormatDigitalPaint.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mSpeedDigitalPaint = new PaintText(new TranslatePosition(-12, 50, -12, 46));
            mSpeedDigitalPaint.setARGB(255, 255, 255, 255);
            mSpeedDigitalPaint.setAntiAlias(true);
            mSpeedDigitalPaint.setTextSize(18);
            mSpeedDigitalPaint.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            mSpeedDigitalPaintKmh = new PaintText(new TranslatePosition(0, 92, 0, 88));
            mSpeedDigitalPaintKmh.setARGB(255, 255, 255, 255);
            mSpeedDigitalPaintKmh.setAntiAlias(true);
            mSpeedDigitalPaintKmh.setTextSize(16);
            mSpeedDigitalPaintKmh.setTypeface(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"));

            // Components capture mIsRound as it stands now; later frames replace it through
            // setRoundScreen.
            monthDateAndWeekDayDigitalComponent = new MonthDateAndWeekDayDigitalComponent(mPaintDate, mDateDay, mPaintMonth, mPaintYear, true, mIsRound);
            speedDigitalComponent = new SpeedDigitalComponent(mSpeedDigitalPaint, false, mIsRound);
            hourAnalogComponent = new HourAnalogComponent(resources.getDrawable(R.drawable.hour2), resources.getDrawable(R.drawable.hour), true, resources.getDrawable(R.drawable.hour_dim), mIsRound);
            hourDigitalComponent = new HourDigitalComponent(mHourDigitalPaint, mSecondDigitalPaint, mHourFormatDigitalPaint, true, mIsRound);
            minuteAnalogComponent = new MinuteAnalogComponent(resources.getDrawable(R.drawable.minute), true, resources.getDrawable(R.drawable.minute_dim), mIsRound);
            secondAnalogComponent = new SecondsAnalogComponent(resources.getDrawable(R.drawable.second), false, resources.getDrawable(R.drawable.second), mIsRound);
            batteryAnalogComponent = new BatteryAnalogComponent(resources.getDrawable(R.drawable.small), false, new TranslatePosition(-66, -26, -59, -21), null, mIsRound);
            batteryAnalogComponentTel = new BatteryAnalogComponentTel(resources.getDrawable(R.drawable.small), false, new TranslatePosition(-66, 33, -59, 27), null, mIsRound);
            timeZoneTextComponent = new TimeZoneTextComponent(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"), true, mIsRound);
            // The ping manager has to exist first because ConnectionManager takes it as a
            // constructor argument.
            pingConnectionManager = new PingConnectionManager(AnalogRichFaceService.this);
            connectionManager = new ConnectionManager(AnalogRichFaceService.this, pingConnectionManager);
            // Loading stored settings here lets the first frames use the last known configuration
            // before any update arrives. It must come before WeatherComponent, which is given this
            // same ConfigData instance.
            configData = PreferencesUtil.getConfigData(AnalogRichFaceService.this);
            weatherComponent = new WeatherComponent(Typeface.createFromAsset(AnalogRichFaceService.this.getAssets(), "fonts/led.ttf"), weatherIcons, configData, true, mIsRound);
        }

        @Override
        public void onDestroy() {
            // Dropping queued ticks keeps the handler from calling invalidate on a destroyed
            // engine.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (wakeLock != null) {
                wakeLock = null;
            }
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
            }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            // In ambient mode the handler loop is stopped, so this tick, about once a minute, is
            // what redraws the face.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }

            if(!inAmbientMode){
                // Leaving ambient mode holds the screen on for the configured screen time;
                // configData is set in onCreate, so it is available here.
                wakeLock.acquire(configData.getScreenTime());
            }
            invalidate();

            // Ambient state decides whether the timer should run, so every switch restarts or
            // stops the loop.
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            boolean inMuteMode = (interruptionFilter == INTERRUPTION_FILTER_NONE);

            // Redraw only when the mute state actually flips, which avoids redundant frames on
            // repeated callbacks.
            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Refresh first, so the hands and the mTime getters read one snapshot for this frame.
            mTime.setToNow();

            float seconds;
            // Smooth mode adds the fraction of the current second. With now ending in 250 ms and
            // mTime.second at 42, seconds becomes 42.25. mTime.set(now) makes the whole and
            // fractional parts come from the same instant.
            if(configData.isSmoothSeconds()){
                long now = System.currentTimeMillis();
                mTime.set(now);

                int milliseconds = (int) (now % 1000);
                float partialSeconds = (milliseconds / 1000f);
                seconds = mTime.second + partialSeconds;
            }else{
                // Without smooth mode the hand gets whole seconds, 0 to 59.
                seconds = getCurrentSeconds();
            }

            int width = bounds.width();
            int height = bounds.height();
            // Find the center. Ignore the window insets so that, on round watches with a
            // "chin", the watch face is centered on the entire screen, not just the usable
            // portion.
            int centerX = width / 2;
            int centerY = height / 2;

            // Roundness is inferred from the width alone: 320 gives true, 280 or less gives false.
            mIsRound = width > 280;

            // Scale passed to most components: 0 for a 320 px tall face, 40 for 280 px, negative
            // above 320.
            int scaleSize = 320 - height;

            // Both battery components use a fixed scale of 3 rather than scaleSize. The watch one
            // gets mBattery from the broadcast, while the phone one gets the level synced into
            // ConfigData. Canvas draws in call order, so each later component paints over earlier
            // ones.
            batteryAnalogComponent.setRoundScreen(mIsRound);
            batteryAnalogComponent.setScaleSize(3);
            batteryAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), mBattery);

            batteryAnalogComponentTel.setRoundScreen(mIsRound);
            batteryAnalogComponentTel.setScaleSize(3);
            batteryAnalogComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), configData.getBatteryLevel());

            if (!isInAmbientMode()) {
                // Interactive mode rebuilds the background and ring together, so the ring is
                // rescaled only when the background is. Ambient mode caches only its own
                // background. isShowBezel picks the source only at rebuild time.
                if (mBackgroundScaledBitmap == null
                        || mBackgroundScaledBitmap.getWidth() != width
                        || mBackgroundScaledBitmap.getHeight() != height) {
                    mBackgroundScaledBitmap = Bitmap.createScaledBitmap(configData.isShowBezel() ? mBackgroundBitmap : mBackgroundBitmap2,
                            width, height, true /* filter */);

                    mRingScaledBitmap = Bitmap.createScaledBitmap(configData.isShowBezel() ? mRingBitmap : mRingBitmap2,
                            width, height, true /* filter */);
                }
            } else {
                if (mBackgroundScaledBitmapAmbient == null
                        || mBackgroundScaledBitmapAmbient.getWidth() != width
                        || mBackgroundScaledBitmapAmbient.getHeight() != height) {
                    mBackgroundScaledBitmapAmbient = Bitmap.createScaledBitmap(configData.isShowBezel() ? mBackgroundBitmapAmbient : mBackgroundBitmapAmbient2,
                            width, height, true /* filter */);
                }
            }
            // Receives both cached bitmaps plus the ambient flag. Only the one matching the
            // current mode was ensured above.
            BackgroundComponent.drawInCanvas(canvas, isInAmbientMode(), mBackgroundScaledBitmap, mBackgroundScaledBitmapAmbient, 0, 0);
            String weekDayText;
            // Weekday and month names use the default locale and the device zone. With four or
            // more M letters SimpleDateFormat writes the full month name, so "January" becomes
            // "JANUARY" and "Mon" becomes "MON". New formatters are built on every frame.
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
            Calendar calendar = Calendar.getInstance();
            weekDayText = dayFormat.format(calendar.getTime());
            weekDayText = weekDayText.toUpperCase();

            String monthName;
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMMMMMM");
            monthName = monthFormat.format(cal.getTime());
            monthName = monthName.toUpperCase();


            monthDateAndWeekDayDigitalComponent.setRoundScreen(mIsRound);
            monthDateAndWeekDayDigitalComponent.setScaleSize(scaleSize);
            // The day of month comes zero-padded from mTime, and the year is mTime.year as text.
            monthDateAndWeekDayDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), getCurrentMonthDayAsString(), weekDayText, monthName, String.valueOf(getCurrentYear()));

            weatherComponent.setRoundScreen(mIsRound);
            weatherComponent.setScaleSize(scaleSize);
            weatherComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode());

            hourDigitalComponent.setRoundScreen(mIsRound);
            hourDigitalComponent.setScaleSize(scaleSize);
            // The digital time uses the configured zone through the formatted getters, while the
            // hands below read mTime in the device zone, so the two differ when another zone is
            // configured. The digital seconds stay whole even in smooth mode.
            hourDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), getFormattedCurrentHours(), getFormattedCurrentMinutes(), getCurrentSeconds(), getHourFormat());

            timeZoneTextComponent.setRoundScreen(mIsRound);
            timeZoneTextComponent.setScaleSize(scaleSize);
            timeZoneTextComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), configData.getTimeZoneText());

            hourAnalogComponent.setRoundScreen(mIsRound);
            hourAnalogComponent.setScaleSize(scaleSize);
            // The hour hand gets both hour and minute from mTime, plus the bezel flag.
            hourAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), getCurrentHours(), getCurrentMinutes(), configData.isShowBezel());

            minuteAnalogComponent.setRoundScreen(mIsRound);
            minuteAnalogComponent.setScaleSize(scaleSize);
            minuteAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), getCurrentMinutes());

            secondAnalogComponent.setRoundScreen(mIsRound);
            secondAnalogComponent.setScaleSize(scaleSize);
            // Receives the fractional seconds computed at the top of the frame.
            secondAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), seconds);

            // The ring is drawn last and only in interactive mode, so it sits above the hands;
            // ambient frames have none.
            if (!isInAmbientMode()) {
                BackgroundComponent.drawInCanvas(canvas, false, mRingScaledBitmap, null, 0, 0);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            Log.d(TAG, "onVisibilityChanged: " + visible);

            if (visible) {
                // mTime is then reset to the device default zone, so a zone change missed while
                // hidden is picked up. The wake lock holds the screen for the configured time.
                registerReceiver();
                mGoogleApiClient.connect();
                connectionManager.connect();

                mTime.clear(TimeZone.getDefault().getID());
                wakeLock.acquire(configData.getScreenTime());
                mTime.setToNow();
            } else {
                // Hiding drops both receivers and both connections. The wake lock is left to
                // expire on its timeout.
                unregisterReceiver();
                // The listener that onConnected added is removed before the connection goes.
                if (mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                }
                mGoogleApiClient.disconnect();
                connectionManager.disconnect();
            }

            /* Check and trigger whether or not timer should be running (only in active mode). */
            updateTimer();
        }

        private void registerReceiver() {
            // The early return makes repeated visibility events harmless.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            // Registers both receivers under the single flag.
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            AnalogRichFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
            IntentFilter batfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            AnalogRichFaceService.this.registerReceiver(mBatInfoReceiver, batfilter);
        }

        private void unregisterReceiver() {
            // Skipped when nothing is registered, so unregisterReceiver never sees a receiver it
            // does not hold.
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            AnalogRichFaceService.this.unregisterReceiver(mTimeZoneReceiver);
            AnalogRichFaceService.this.unregisterReceiver(mBatInfoReceiver);
        }

        /**
         * Starts/stops the {@link #mUpdateTimeHandler} timer based on the state of the watch face.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Clearing first keeps a single chain alive. sendEmptyMessage then draws immediately
            // instead of waiting for the next second.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer
         * should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        public int getCurrentHours() {
            // Hour of day 0 to 23 in the device zone, from the last setToNow.
            return mTime.hour;
        }

        public int getCurrentMinutes() {
            return mTime.minute;
        }

        public int getCurrentSeconds() {
            return mTime.second;
        }

        public int getCurrentDay() {
            // Day of week from Time, where 0 is Sunday.
            return mTime.weekDay;
        }

        public int getCurrentMonthDay() {
            return mTime.monthDay;
        }

        public String getCurrentMonthDayAsString() {
            // Zero-pads to two digits: 7 becomes "07", and 15 stays "15".
            int day = mTime.monthDay;
            String dayText;
            if (day < 10) {
                dayText = "0" + day;
            } else {
                dayText = String.valueOf(day);
            }
            return dayText;
        }

        public Date convertFromTimeZoneToDefault(TimeZone targetTimeZone, Date date) {
            TimeZone defaultTz = TimeZone.getDefault();
            // Offset difference at this instant, default minus target. With the default at UTC+2
            // (7,200,000 ms) and the target at UTC-5 (-18,000,000 ms), the difference is
            // 25,200,000 ms, so seven hours are added.
            int rawOffset = defaultTz.getOffset(date.getTime()) - targetTimeZone.getOffset(date.getTime());
            return new Date(date.getTime() + rawOffset);
        }

        public Date convertToTimeZoneFromDefault(TimeZone targetTimeZone, Date date) {
            TimeZone defaultTz = TimeZone.getDefault();
            // Same difference as convertFromTimeZoneToDefault but subtracted. The two undo each
            // other when neither zone's offset changes across the shift.
            int rawOffset = defaultTz.getOffset(date.getTime()) - targetTimeZone.getOffset(date.getTime());
            return new Date(date.getTime() - rawOffset);
        }

        private int getFormattedCurrentHours() {
            int hourInt = 0;
            Calendar calendar = Calendar.getInstance();
            // 12-hour mode formats "hh" in the configured zone and parses it, so 13:05 there gives
            // "01" and then 1; 24-hour mode gives 13. An unknown zone ID makes
            // TimeZone.getTimeZone fall back to GMT.
            if (!configData.isUse24hFormat()) {
                SimpleDateFormat hourFormat = new SimpleDateFormat("hh");
                hourFormat.setTimeZone(TimeZone.getTimeZone(configData.getTimeZoneId()));
                String hourText = hourFormat.format(calendar.getTime());
                hourInt = Integer.valueOf(hourText);
            } else {
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
                hourFormat.setTimeZone(TimeZone.getTimeZone(configData.getTimeZoneId()));
                String hourText = hourFormat.format(calendar.getTime());
                hourInt = Integer.valueOf(hourText);
            }

            return hourInt;
        }

        private int getFormattedCurrentMinutes() {
            Calendar calendar = Calendar.getInstance();
            // Minute of the hour in the configured zone, parsed from two digits, so "05" becomes
            // 5.
            SimpleDateFormat minFormat = new SimpleDateFormat("mm");
            minFormat.setTimeZone(TimeZone.getTimeZone(configData.getTimeZoneId()));
            String minuteText = minFormat.format(calendar.getTime());
            return Integer.valueOf(minuteText);
        }

        private String getHourFormat() {
            String hourFormatStr = "";
            // AM/PM marker for the configured zone in the default locale; an empty string in
            // 24-hour mode.
            if (!configData.isUse24hFormat()) {
                SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
                Calendar cal = Calendar.getInstance();
                amPmFormat.setTimeZone(TimeZone.getTimeZone(configData.getTimeZoneId()));
                hourFormatStr = amPmFormat.format(cal.getTime());
            }

            return hourFormatStr;
        }


        public int getCurrentMonth() {

            // Time.month is zero-based, with January as 0.
            return mTime.month;
        }

        public int getCurrentYear() {

            // Full four-digit year from Time.
            return mTime.year;
        }

        private void updateConfigDataItemAndUiOnStartup(String watchFaceTransferPath) {
            // The fetch is asynchronous. Its callback completes the map with defaults, writes it
            // back under the same path and then applies it locally, in that order.
            DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            /**
                             * If the DataItem hasn't been created yet or some keys are
                             * missing, use the default values.
                             */
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig, watchFaceTransferPath);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }, watchFaceTransferPath
            );
        }

        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            // Only absent keys are filled, so existing values win. The time zone default is the
            // device zone at call time. KEY_WEATHER_TEMP gets no default, so ConfigData keeps its
            // prior temperature until one arrives.
            addBooleanKeyIfMissing(config, Constants.KEY_USE_24H_FORMAT, false);
            addIntKeyIfMissing(config, Constants.KEY_PHONE_BATTERY_LEVEL, 0);
            addStringKeyIfMissing(config, Constants.KEY_WEATHER_UNIT, "C");
            addStringKeyIfMissing(config, Constants.KEY_TIME_ZONE_ID, TimeZone.getDefault().getID());
            addStringKeyIfMissing(config, Constants.KEY_TIME_ZONE_TEXT, "");
            addIntKeyIfMissing(config, Constants.KEY_WEATHER_ICON, 0);
            addBooleanKeyIfMissing(config, Constants.KEY_SMOOTH_SECOND, false);
            addBooleanKeyIfMissing(config, Constants.KEY_SHOW_BEZEL, true);
            addIntKeyIfMissing(config, Constants.KEY_SCREEN_TIME, Constants.DEFAULT_SCREEN_TIME);
        }

        private void addIntKeyIfMissing(DataMap config, String key, int value) {
            // Only presence is checked, so a key already stored with another type is left
            // untouched; the boolean and string variants below behave the same way.
            if (!config.containsKey(key)) {
                config.putInt(key, value);
            }
        }

        private void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
            if (!config.containsKey(key)) {
                config.putBoolean(key, value);
            }
        }

        private void addStringKeyIfMissing(DataMap config, String key, String value) {
            if (!config.containsKey(key)) {
                config.putString(key, value);
            }
        }

        private void updateUiForConfigDataMap(DataMap config) {
            // Each recognised key is copied into ConfigData, and other keys are ignored. A map
            // holding only some keys leaves the other ConfigData fields unchanged.
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey);
                }
                // The checks are independent ifs, so one pass applies every recognised key found
                // in the map.
                if (Constants.KEY_USE_24H_FORMAT.equals(configKey)) {
                    boolean use24format = config.getBoolean(configKey);
                    configData.setUse24hFormat(use24format);
                }
                if (Constants.KEY_PHONE_BATTERY_LEVEL.equals(configKey)) {
                    int batteryLevel = config.getInt(configKey);
                    configData.setBatteryLevel(batteryLevel);
                }
                if (Constants.KEY_WEATHER_TEMP.equals(configKey)) {
                    float weatherTemp = config.getFloat(configKey);
                    configData.setWeatherTemp(weatherTemp);
                }
                if (Constants.KEY_WEATHER_UNIT.equals(configKey)) {
                    String weatherUnit = config.getString(configKey);
                    configData.setWeatherUnit(weatherUnit);
                }
                if (Constants.KEY_WEATHER_ICON.equals(configKey)) {
                    int weatherIcon = config.getInt(configKey);
                    configData.setWeatherIcon(weatherIcon);
                }
                if (Constants.KEY_SCREEN_TIME.equals(configKey)) {
                    int screenTime = config.getInt(configKey);
                    configData.setScreenTime(screenTime);
                }
                if (Constants.KEY_SMOOTH_SECOND.equals(configKey)) {
                    boolean smoothSeconds = config.getBoolean(configKey);
                    configData.setSmoothSeconds(smoothSeconds);
                }
                if (Constants.KEY_TIME_ZONE_ID.equals(configKey)) {
                    String timeZoneId = config.getString(configKey);
                    configData.setTimeZoneId(timeZoneId);
                }
                if (Constants.KEY_TIME_ZONE_TEXT.equals(configKey)) {
                    String timeZoneText = config.getString(configKey);
                    configData.setTimeZoneText(timeZoneText);
                }
                if (Constants.KEY_SHOW_BEZEL.equals(configKey)) {
                    boolean showBezel = config.getBoolean(configKey);
                    configData.setShowBezel(showBezel);
                    // Changing the bezel drops both cached backgrounds, so the next onDraw
                    // rescales from the other source pair. The ring follows because it is rebuilt
                    // with the interactive background.
                    mBackgroundScaledBitmap = null;
                    mBackgroundScaledBitmapAmbient = null;
                }
            }
            // One redraw and one preferences write after all keys, so the stored settings match
            // what is shown.
            invalidate();
            PreferencesUtil.storeConfigData(AnalogRichFaceService.this, configData);
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            // The listener is added before the fetch, so config changes arriving from here on
            // reach onDataChanged.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup(Constants.PATH_CONFIG_DATA);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Suspension is only logged; the face keeps drawing from the current ConfigData.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Failure is only logged; the face keeps the settings loaded from preferences.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }


        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {
                for (DataEvent dataEvent : dataEvents) {
                    // Only changed items are applied, and only those at the config path.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    if (dataItem.getUri().getPath().equals(Constants.PATH_CONFIG_DATA)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                        DataMap config = dataMapItem.getDataMap();
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Config DataItem updated:" + config);
                        }
                        updateUiForConfigDataMap(config);
                    }
                }
            } finally {
                // Closing in finally releases the buffer even if applying a config throws.
                dataEvents.close();
            }
        }

    }
}

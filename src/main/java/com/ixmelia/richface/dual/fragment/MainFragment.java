/*
 * Settings screen for the watch face. It fills its widgets from stored preferences, writes each
 * change back through PreferencesUtil, and pushes the whole configuration to the paired device.
 * Every change path ends in sendConfigData, which builds a DataMap from ConfigDataProvider and
 * hands it to DataManager along with the GoogleApiClient built in onCreate. onConnected sends it
 * again once the client connects. Spinner tags hold the position last loaded or saved, so the
 * selection listeners attached after loadPrefs do nothing for an unchanged value. A broadcast
 * receiver, registered only between onStart and onStop, redraws the last weather update time.
 */
package com.ixmelia.richface.dual.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.richface.dual.ConfigDataProvider;
import com.ixmelia.richface.dual.DataManager;
import com.ixmelia.richface.dual.MainActivity;
import com.ixmelia.richface.dual.R;
import com.ixmelia.richface.dual.common.Constants;
import com.ixmelia.richface.dual.common.PreferencesUtil;
import com.ixmelia.richface.dual.service.WeatherUpdateService;
import com.ixmelia.richface.dual.weather.model.ScreenTimeType;
import com.ixmelia.richface.dual.weather.model.WeatherRefreshType;
import com.ixmelia.richface.dual.weather.model.WeatherUnitType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the click listener for the three check boxes and as both the connection callback and the
 * failure listener of its own GoogleApiClient.
 */
public class MainFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "MainFragment";

    /**
     * Registered in onStart for broadcasts whose action is Constants.KEY_WEATHER_LAST_UPDATE and
     * unregistered in onStop, so the shown time is redrawn on that broadcast only while the
     * fragment is started.
     */
    final BroadcastReceiver updateWeatherTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWeatherTimeText();
        }
    };
    private Spinner weatherUnitSpinner;
    private Spinner weatherRefreshSpinner;
    private Spinner timeZoneSpinner;
    private TextView lastUpdateWeatherTime;
    private Spinner screenTimesSpinner;
    private CheckBox use24HourFormat;
    private CheckBox smoothSeconds;
    private CheckBox mShowBezel;
    private EditText mTimeZoneText;
    private ButtonRectangle backgroundColorBtn;
    private ButtonRectangle updateWeatherBtn;
    private ButtonRectangle rateUsBtn;
    private ButtonRectangle viewOurWatchesBtn;
    private ButtonRectangle viewOurCommunityBtn;
    private ButtonRectangle resetConfigBtn;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; sendConfigData passes it
     * to DataManager for every send.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the resolution screen started in onConnectionFailed; onActivityResult
     * reacts only to this code.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1000;
    /**
     * True while a resolution screen is open. It keeps onStart and onStop from connecting or
     * disconnecting the client and makes onConnectionFailed ignore further failures until
     * onActivityResult or onConnected clears it.
     */
    private boolean mResolvingError = false;
    /**
     * Every id from TimeZone.getAvailableIDs in that array's order, so one time zone spinner
     * position indexes both this list and the array; filled in onViewCreated.
     */
    List<String> timeZoneIds = new ArrayList<>();

    /**
     * The stored time is in milliseconds. The default of -1 means no update was ever recorded and
     * leaves the text unchanged. The date is shown in the device's default zone; for example, 0 ms
     * with a UTC default gives 1970-01-01 00:00:00.
     */
    private void updateWeatherTimeText() {
        long lastUpdateMs = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_LAST_UPDATE, -1L);
        if (lastUpdateMs > -1L) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastUpdateMs);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String udate = sdf.format(cal.getTime());
            lastUpdateWeatherTime.setText(udate);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {


        // Fills the list before the time zone adapter and loadPrefs use it.
        for (String timeZoneId : TimeZone.getAvailableIDs()) {
            timeZoneIds.add(timeZoneId);
        }


        rateUsBtn = (ButtonRectangle) rootView.findViewById(R.id.rateUsBtn);
        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixmelia.richface.dual")));
            }
        });
        viewOurWatchesBtn = (ButtonRectangle) rootView.findViewById(R.id.button);
        viewOurWatchesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper")));
            }
        });
        viewOurCommunityBtn = (ButtonRectangle) rootView.findViewById(R.id.button2);
        viewOurCommunityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://plus.google.com/communities/100000000000000000000")));
            }
        });

        lastUpdateWeatherTime = (TextView) rootView.findViewById(R.id.lastUpdateWeatherTime);

        // Shows the last weather update time once at start, the same way updateWeatherTimeText
        // does on each later broadcast.
        long lastUpdateMs = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_LAST_UPDATE, -1L);
        if (lastUpdateMs > -1L) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastUpdateMs);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String udate = sdf.format(cal.getTime());
            lastUpdateWeatherTime.setText(udate);
        }

        updateWeatherBtn = (ButtonRectangle) rootView.findViewById(R.id.updateWeather);
        updateWeatherBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts WeatherUpdateService with the updateNow extra set to true, whereas the
                // start in spinnerDataAction after a refresh interval change sets no extra.
                Intent intent = new Intent(getActivity(),
                        WeatherUpdateService.class);
                intent.putExtra("updateNow", true);
                getActivity().startService(intent);
            }
        });

        // All three check boxes share this fragment's onClick, which saves every box at once
        // rather than just the tapped one.
        smoothSeconds = (CheckBox) rootView.findViewById(R.id.smoothSeconds);
        smoothSeconds.setOnClickListener(this);

        mShowBezel = (CheckBox) rootView.findViewById(R.id.showBezel);
        mShowBezel.setOnClickListener(this);

        use24HourFormat = (CheckBox) rootView.findViewById(R.id.use24HourFormat);
        use24HourFormat.setOnClickListener(this);

        resetConfigBtn = (ButtonRectangle) rootView.findViewById(R.id.resetConfigBtn);
        resetConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });

        weatherUnitSpinner = (Spinner) rootView.findViewById(R.id.weatherUnitSpinner);
        // loadPrefs and spinnerDataAction treat position 0 of the weatherUnits array as Celsius
        // and any other position as Fahrenheit, so the array order matters.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.weatherUnits, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherUnitSpinner.setAdapter(adapter);


        // Titles follow WeatherRefreshType.values() order, which lets spinnerDataAction turn a
        // position back into a type with values()[position].
        List<String> weatherUpdateTimes = new ArrayList<>();
        for (WeatherRefreshType time : WeatherRefreshType.values()) {
            weatherUpdateTimes.add(time.getTitle());
        }
        weatherRefreshSpinner = (Spinner) rootView.findViewById(R.id.weatherUpdateTimeSpinner);
        ArrayAdapter<String> weatherUpdateAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, weatherUpdateTimes);
        weatherUpdateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherRefreshSpinner.setAdapter(weatherUpdateAdapter);


        // spinnerDataAction maps a position in this resource array to
        // ScreenTimeType.values()[position]. The array must therefore list its entries in the
        // enum's order and have no more entries than the enum.
        adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.screenTimes, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);


        screenTimesSpinner = (Spinner) rootView.findViewById(R.id.screenTimeSpinner);
        screenTimesSpinner.setAdapter(adapter);

        ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, timeZoneIds);
        timeZoneAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);


        mTimeZoneText = (EditText) rootView.findViewById(R.id.timeZoneText);
        // Acts only on the Done action; returning false for any other action leaves it to the
        // default handling.
        mTimeZoneText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(v.getText())) {
                        // The watch face shows at most three characters of the label
                        String timeZText = v.getText().toString();
                        // For example, Tokyo is saved as Tok, while an empty field saves an empty
                        // label.
                        if (timeZText.length() > 3) {
                            timeZText = timeZText.substring(0, 3);
                        }
                        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TIME_ZONE_TEXT, timeZText);
                    } else {
                        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TIME_ZONE_TEXT, "");
                    }
                    // Sends after either branch, so clearing the label also reaches the watch.
                    sendConfigData();
                    handled = true;
                }
                return handled;
            }
        });

        timeZoneSpinner = (Spinner) rootView.findViewById(R.id.timeZoneSpinner);
        timeZoneSpinner.setAdapter(timeZoneAdapter);

        // loadPrefs needs the widgets above and timeZoneIds to be in place, and it runs before the
        // listeners below are attached. The tags it sets make selection events for the loaded
        // positions do nothing.
        loadPrefs();

        // All four spinners get the same listener shape and are told apart only by the config key
        // checked in spinnerDataAction.
        setUpSpinnerListener(R.id.weatherUnitSpinner, Constants.KEY_WEATHER_UNIT, rootView);
        setUpSpinnerListener(R.id.weatherUpdateTimeSpinner, Constants.KEY_WEATHER_REFRESH, rootView);
        setUpSpinnerListener(R.id.screenTimeSpinner, Constants.KEY_SCREEN_TIME, rootView);
        setUpSpinnerListener(R.id.timeZoneSpinner, Constants.KEY_TIME_ZONE_ID, rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so it exists before onStart first connects it; this fragment receives both
        // its connection callbacks and its failures.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Only accepting changes anything: defaults are saved and sent, then loadPrefs moves the
     * widgets to them. Cancelling only logs.
     */
    private void showResetDataDialog() {
        Dialog dialog = new Dialog(getActivity(), getResources().getString(R.string.reset_to_default_options_label),
                getResources().getString(R.string.reset_to_default_options));
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllConfigDataAndUI();
                loadPrefs();
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Reset canceled");
            }
        });
        dialog.addCancelButton("Cancel");
        dialog.show();
    }

    /**
     * Writes the same defaults that loadPrefs falls back to when a key is missing: Celsius,
     * WeatherRefreshType.H_4, ScreenTimeType.S_5, 24-hour format off, smooth seconds off, bezel
     * shown, the device's default time zone and an empty label.
     */
    private void resetAllConfigDataAndUI() {
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_UNIT, WeatherUnitType.CELSIUS.getCode());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_4.getRefreshTime());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SCREEN_TIME, ScreenTimeType.S_5.getScreenTime());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_24H_FORMAT, false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SMOOTH_SECOND, false);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SHOW_BEZEL, true);
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TIME_ZONE_ID, TimeZone.getDefault().getID());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TIME_ZONE_TEXT, "");

        // One send covers all the reset values. The loadPrefs call that follows sets the tags to
        // the new positions first, so its selection events do not send again.
        sendConfigData();
    }

    /**
     * Reads each setting with its default and moves the widgets to match. Each spinner's tag is
     * set before its selection, so the listener sees the loaded position as unchanged.
     */
    private void loadPrefs() {
        String weatherUnit = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_UNIT, WeatherUnitType.CELSIUS.getCode());
        int weatherRefreshTime = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_4.getRefreshTime());
        int screenTime = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_SCREEN_TIME, ScreenTimeType.S_5.getScreenTime());
        boolean use24hFormat = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_USE_24H_FORMAT, false);
        boolean sSeconds = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_SMOOTH_SECOND, false);
        boolean showBezel = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_SHOW_BEZEL, true);
        String timeZoneId = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_TIME_ZONE_ID, TimeZone.getDefault().getID());
        String timeZoneText = PreferencesUtil.getPrefs(getActivity(), Constants.KEY_TIME_ZONE_TEXT, "");


        // Any stored code other than the Celsius code selects position 1.
        if (weatherUnit.equals(WeatherUnitType.CELSIUS.getCode())) {
            weatherUnitSpinner.setTag(R.id.wuPos, 0);
            weatherUnitSpinner.setSelection(0);
        } else {
            weatherUnitSpinner.setTag(R.id.wuPos, 1);
            weatherUnitSpinner.setSelection(1);
        }
        weatherRefreshSpinner.setTag(R.id.wrPos, WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));
        weatherRefreshSpinner.setSelection(WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));
        screenTimesSpinner.setTag(R.id.stPos, ScreenTimeType.getTypePositionByTime(screenTime));
        screenTimesSpinner.setSelection(ScreenTimeType.getTypePositionByTime(screenTime));
        // indexOf gives -1 when the stored id is not among this device's available ids.
        timeZoneSpinner.setTag(R.id.tzPos, timeZoneIds.indexOf(timeZoneId));
        timeZoneSpinner.setSelection(timeZoneIds.indexOf(timeZoneId));
        use24HourFormat.setChecked(use24hFormat);
        smoothSeconds.setChecked(sSeconds);
        mShowBezel.setChecked(showBezel);
        mTimeZoneText.setText(timeZoneText);

    }


    /**
     * Shared by the three check boxes. Whichever one was tapped, all three states and the time
     * zone currently selected in the spinner are saved, followed by a single send and a toast.
     */
    @Override
    public void onClick(View v) {

        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_USE_24H_FORMAT, use24HourFormat.isChecked());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SHOW_BEZEL, mShowBezel.isChecked());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SMOOTH_SECOND, smoothSeconds.isChecked());
        PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TIME_ZONE_ID, timeZoneIds.get(timeZoneSpinner.getSelectedItemPosition()));
        sendConfigData();
        Toast.makeText(getActivity(), R.string.data_changes_are_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While a resolution screen is open the client is left alone; onActivityResult connects it
        // if the error was resolved.
        if (!mResolvingError) {
            mGoogleApiClient.connect();
        }
        getActivity().registerReceiver(updateWeatherTimeReceiver,
                new IntentFilter(Constants.KEY_WEATHER_LAST_UPDATE));
    }

    @Override
    public void onStop() {
        if (!mResolvingError) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
        // Pairs with the registration in onStart; both go through the same activity, so the
        // receiver is removed from where it was added.
        getActivity().unregisterReceiver(updateWeatherTimeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Google API Client was connected");
        mResolvingError = false;
        sendConfigData();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure that arrives while a resolution is already showing is ignored.
        if (mResolvingError) {
        } else if (connectionResult.hasResolution()) {
            try {
                // The flag is set before the resolution starts, so onStart and onStop leave the
                // client alone meanwhile. If the intent cannot be sent, connecting again retries.
                mResolvingError = true;
                connectionResult.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                mGoogleApiClient.connect();
            }
        } else {
            // No resolution exists, so the client stays disconnected until a later onStart
            // connects it again.
            Log.e(TAG, "Connection to Google API client has failed");
            mResolvingError = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resolution screen has closed. Once it resolved the error the client connects at
        // once; otherwise the next onStart tries again.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }
    }


    /**
     * Builds a DataMap of the stored settings from ConfigDataProvider and sends it over
     * mGoogleApiClient to MainActivity.mPeerId on Constants.PATH_CONFIG_DATA. It is called after
     * every saved change and on each connection.
     */
    private void sendConfigData() {
        Log.d(TAG, "Sync data");
        final DataMap dataMap = ConfigDataProvider.getInstance().getDataMap(getActivity(), new DataMap());
        DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, MainActivity.mPeerId, dataMap, Constants.PATH_CONFIG_DATA);
    }


    /**
     * Looks the spinner up again by id and forwards each selection, together with its config key,
     * to spinnerDataAction; clearing the selection does nothing.
     */
    private void setUpSpinnerListener(int spinnerId, final String configKey, View viewRoot) {
        Spinner spinner = (Spinner) viewRoot.findViewById(spinnerId);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerDataAction(position, configKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Dispatches on the config key. Each branch compares the position with that spinner's tag and,
     * only when they differ, saves the new value, updates the tag and sends. For example,
     * loadPrefs tags the unit spinner with 0 for Celsius, so a selection event for position 0 does
     * nothing, while picking position 1 saves the Fahrenheit code, tags 1 and sends.
     */
    private void spinnerDataAction(Integer position, String configKey) {
        if (Constants.KEY_WEATHER_UNIT.equals(configKey)) {
            if (weatherUnitSpinner.getTag(R.id.wuPos) != position) {
                if (position == 0) {
                    PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_UNIT, WeatherUnitType.CELSIUS.getCode());
                    weatherUnitSpinner.setTag(R.id.wuPos, 0);
                } else {
                    PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_UNIT, WeatherUnitType.FAHRENHEIT.getCode());
                    weatherUnitSpinner.setTag(R.id.wuPos, 1);
                }
                sendConfigData();
            }
        }
        if (Constants.KEY_WEATHER_REFRESH.equals(configKey)) {
            if (weatherRefreshSpinner.getTag(R.id.wrPos) != position) {
                WeatherRefreshType refreshType = WeatherRefreshType.values()[position];
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_WEATHER_REFRESH, refreshType.getRefreshTime());
                // A new refresh interval also starts WeatherUpdateService, this time without the
                // updateNow extra.
                getActivity().startService(new Intent(getActivity(), WeatherUpdateService.class));
                weatherRefreshSpinner.setTag(R.id.wrPos, position);
                sendConfigData();
            }
        }
        if (Constants.KEY_SCREEN_TIME.equals(configKey)) {
            if (screenTimesSpinner.getTag(R.id.stPos) != position) {
                ScreenTimeType screenTimeType = ScreenTimeType.values()[position];
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_SCREEN_TIME, screenTimeType.getScreenTime());
                screenTimesSpinner.setTag(R.id.stPos, position);
                sendConfigData();
            }
        }
        if (Constants.KEY_TIME_ZONE_ID.equals(configKey)) {
            if (!position.equals(timeZoneSpinner.getTag(R.id.tzPos))) {
                // Same index as into timeZoneIds, since both come from TimeZone.getAvailableIDs in
                // the same order.
                String timeZoneId = TimeZone.getAvailableIDs()[position];
                PreferencesUtil.savePrefs(getActivity(), Constants.KEY_TIME_ZONE_ID, timeZoneId);
                timeZoneSpinner.setTag(R.id.tzPos, position);
                sendConfigData();
            }
        }
    }

}

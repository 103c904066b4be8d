/*
 * Plain unit tests, without Robolectric, for the weather model's rules: mapping an icon code to a
 * WeatherType, rounding a temperature in the chosen unit, and finding the spinner position of a
 * screen time or refresh interval.
 */
package com.ixmelia.richface.dual;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ixmelia.richface.dual.weather.model.CurrentWeather;
import com.ixmelia.richface.dual.weather.model.ScreenTimeType;
import com.ixmelia.richface.dual.weather.model.WeatherRefreshType;
import com.ixmelia.richface.dual.weather.model.WeatherType;

import org.junit.Test;

public class WeatherRulesTest {

    /**
     * Builds the smallest JSON that Gson turns into a CurrentWeather: a temperature of 1 and one
     * weather entry whose icon is the quoted code, or JSON null. It returns that entry's type.
     */
    private static WeatherType typeOf(String icon) {
        String json = "{\"main\":{\"temp\":1},\"weather\":[{\"icon\":" + (icon == null ? "null" : "\"" + icon + "\"") + "}]}";
        return new Gson().fromJson(json, CurrentWeather.class).getWeatherList().get(0).getWeatherType();
    }

    @Test
    public void eachIconCodeGivesItsWeatherTypeAndAnyOtherClearSkyByDay() {
        // The codes follow WeatherType's declared order, so code i must map to values()[i]. "11N"
        // and "50D" show that upper-case letters are accepted for those codes.
        String[] codes = {"01d", "01n", "02d", "02n", "03d", "03n", "04d", "04n", "09d", "09n",
                "10d", "10n", "11d", "11N", "13d", "13n", "50D", "50n"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], WeatherType.values()[i], typeOf(codes[i]));
        }
        // Both an unlisted code and a missing icon must fall back to CLEAR_SKY_DAY.
        assertEquals(WeatherType.CLEAR_SKY_DAY, typeOf("12d"));
        assertEquals(WeatherType.CLEAR_SKY_DAY, typeOf(null));
    }

    @Test
    public void temperatureIsRoundedToOneDecimalInTheChosenUnit() {
        // Rounded to one decimal, with 21.25 going up to 21.3. "F" converts from Celsius: 20 gives
        // 68.0, and 11.4 gives 52.52, which rounds to 52.5.
        assertEquals(21.3f, CurrentWeather.getRoundTemp("C", 21.25), 0f);
        assertEquals(-6.3f, CurrentWeather.getRoundTemp("C", -6.3), 0f);
        assertEquals(68.0f, CurrentWeather.getRoundTemp("F", 20), 0f);
        assertEquals(52.5f, CurrentWeather.getRoundTemp("F", 11.4), 0f);
    }

    @Test
    public void timesGiveTheirSpinnerPositionsAndUnknownOnesTheFirst() {
        // A screen time of 5000 is at position 1 and 25000 at position 5. A refresh of 3600000 ms
        // is at position 2 and 43200000 ms at position 4. A value with no match, such as 7000 or
        // 1, gives position 0.
        assertEquals(1, ScreenTimeType.getTypePositionByTime(5000));
        assertEquals(5, ScreenTimeType.getTypePositionByTime(25000));
        assertEquals(0, ScreenTimeType.getTypePositionByTime(7000));
        assertEquals(2, WeatherRefreshType.getTypePositionByTime(3600000));
        assertEquals(4, WeatherRefreshType.getTypePositionByTime(43200000));
        assertEquals(0, WeatherRefreshType.getTypePositionByTime(1));
    }
}

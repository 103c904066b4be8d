/*
 * Holds a current-conditions reading: a Main block of temperature, pressure and humidity, and a
 * list of Weather entries that map their icon codes to a WeatherType. A static helper turns a
 * Celsius value into a one-decimal number in the unit named by a WeatherUnitType code.
 */
package com.ixmelia.richface.dual.weather.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CurrentWeather {

    private Main main;
    private ArrayList<Weather> weather;

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeatherList() {
        return weather;
    }

    public class Weather {
        public Integer id;
        public String main;
        public String description;
        public String icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Unboxes the Integer id, so an entry whose id is null throws NullPointerException here.
         */
        public int getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        /**
         * Matches the icon code case-insensitively, so "10N" also gives RAIN_NIGHT; a null or
         * unlisted code fails every test and yields CLEAR_SKY_DAY.
         */
        public WeatherType getWeatherType() {
            return "01d".equalsIgnoreCase(icon) ? WeatherType.CLEAR_SKY_DAY :
                   "01n".equalsIgnoreCase(icon) ? WeatherType.CLEAR_SKY_NIGHT :
                   "02d".equalsIgnoreCase(icon) ? WeatherType.FEW_CLOUDS_DAY :
                   "02n".equalsIgnoreCase(icon) ? WeatherType.FEW_CLOUDS_NIGHT :
                   "03d".equalsIgnoreCase(icon) ? WeatherType.SCATTERED_CLOUDS_DAY :
                   "03n".equalsIgnoreCase(icon) ? WeatherType.SCATTERED_CLOUDS_NIGHT :
                   "04d".equalsIgnoreCase(icon) ? WeatherType.BROKEN_CLOUDS_DAY :
                   "04n".equalsIgnoreCase(icon) ? WeatherType.BROKEN_CLOUDS_NIGHT :
                   "09d".equalsIgnoreCase(icon) ? WeatherType.SHOWER_RAIN_DAY :
                   "09n".equalsIgnoreCase(icon) ? WeatherType.SHOWER_RAIN_NIGHT :
                   "10d".equalsIgnoreCase(icon) ? WeatherType.RAIN_DAY :
                   "10n".equalsIgnoreCase(icon) ? WeatherType.RAIN_NIGHT :
                   "11d".equalsIgnoreCase(icon) ? WeatherType.THUNDERSTORM_DAY :
                   "11n".equalsIgnoreCase(icon) ? WeatherType.THUNDERSTORM_NIGHT :
                   "13d".equalsIgnoreCase(icon) ? WeatherType.SNOW_DAY :
                   "13n".equalsIgnoreCase(icon) ? WeatherType.SNOW_NIGHT :
                   "50d".equalsIgnoreCase(icon) ? WeatherType.MIST_DAY :
                   "50n".equalsIgnoreCase(icon) ? WeatherType.MIST_NIGHT :
                   WeatherType.CLEAR_SKY_DAY;
        }
    }

    /**
     * getMaxTempF below reads temp as Celsius.
     */
    public static class Main {

        private double temp;
        private double pressure;
        private double humidity;
        private double temp_min;
        private double temp_max;

        public double getHumidity() {
            return humidity;
        }

        public double getPressure() {
            return pressure;
        }

        public double getTemp() {
            return temp;
        }

        public double getTemp_max() {
            return temp_max;
        }

        public double getTemp_min() {
            return temp_min;
        }

        /**
         * Returns the current temp field, the same value getTemp gives.
         */
        public double getMaxTempC() {
            return temp;
        }


        /**
         * Converts temp from Celsius to Fahrenheit, e.g. 20 gives 32 + 36 = 68.
         */
        public double getMaxTempF() {
            return 32 + (1.8 * temp );
        }

    }

    /**
     * dataType must equal the code of CELSIUS or FAHRENHEIT; any other value, null included,
     * leaves bigDecimal null, and the setScale call then throws NullPointerException.
     */
    public static float getRoundTemp(String dataType, double cel) {
        BigDecimal bigDecimal = null;
        if (WeatherUnitType.CELSIUS.getCode().equals(dataType)) {
            bigDecimal = new BigDecimal(cel);
        }
        if (WeatherUnitType.FAHRENHEIT.getCode().equals(dataType)) {
            // Converts to Fahrenheit before rounding, e.g. 21.37 gives 32 + 38.466 = 70.466.
            bigDecimal = new BigDecimal(32 + (1.8 * cel));
        }
        // Rounds half-up to one decimal, so 70.466 becomes 70.5 and a Celsius 21.25 becomes 21.3;
        // new BigDecimal(double) keeps the exact binary value of the double.
        return bigDecimal.setScale(1, RoundingMode.HALF_UP).floatValue();
    }

}

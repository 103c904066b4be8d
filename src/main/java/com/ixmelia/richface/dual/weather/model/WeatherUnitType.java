/*
 * Temperature units, keyed by the one-letter code that CurrentWeather.getRoundTemp compares with
 * dataType.
 */
package com.ixmelia.richface.dual.weather.model;

public enum WeatherUnitType {

    CELSIUS("C"),
    FAHRENHEIT("F");


    private String code;

    WeatherUnitType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Holds one forecast day as four strings: its date, its weather and its day and night
 * temperatures, stored and returned as set with no parsing or checks.
 */
package com.brivetor.main.util;

/**
 * One day of the forecast.
 */
public class DayWeather {
	private String date;
	private String weather;
	private String temp_day_c;
	private String temp_night_c;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp_day_c() {
		return temp_day_c;
	}

	public void setTemp_day_c(String temp_day_c) {
		this.temp_day_c = temp_day_c;
	}

	public String getTemp_night_c() {
		return temp_night_c;
	}

	public void setTemp_night_c(String temp_night_c) {
		this.temp_night_c = temp_night_c;
	}
}

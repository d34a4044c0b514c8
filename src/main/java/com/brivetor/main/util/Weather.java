/*
 * Holds one city's weather for the screen: string values for the current conditions and air
 * quality, a list of Index for the life indexes and a list of DayWeather for the forecast. Setters
 * store what they get, the lists included, without copying or checks, so a caller that later
 * changes a list changes this object too.
 */
package com.brivetor.main.util;

import java.util.List;

/**
 * The weather of one city: real-time values, air quality, the forecast days and the life indexes.
 */
public class Weather {
	private String city;
	private String cityid;
	private List<Index> indexes;
	private String pm25;
	private String quality;
	private String aqi;
	/**
	 * sD, wD and wS keep these names; their getters and setters put a lower-case letter right
	 * after get and set.
	 */
	private String sD;
	private String sendibleTemp;
	private String temp;
	private String wD;
	private String wS;
	private String weather;
	private List<DayWeather> weathers;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public List<Index> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<Index> indexes) {
		this.indexes = indexes;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	/** 湿度 */
	public String getsD() {
		return sD;
	}

	public void setsD(String sD) {
		this.sD = sD;
	}

	/** 体感温度 */
	public String getSendibleTemp() {
		return sendibleTemp;
	}

	public void setSendibleTemp(String sendibleTemp) {
		this.sendibleTemp = sendibleTemp;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	/** 风向 */
	public String getwD() {
		return wD;
	}

	public void setwD(String wD) {
		this.wD = wD;
	}

	/** 风力 */
	public String getwS() {
		return wS;
	}

	public void setwS(String wS) {
		this.wS = wS;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public List<DayWeather> getWeathers() {
		return weathers;
	}

	public void setWeathers(List<DayWeather> weathers) {
		this.weathers = weathers;
	}
}

package com.brivetor.main.db;

/**
 * A row of the city table; its code starts with its province's code.
 */
public class City {
	/**
	 * The code passed to DBUtils.getCounty to list this city's counties.
	 */
	private String cityCode;
	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}

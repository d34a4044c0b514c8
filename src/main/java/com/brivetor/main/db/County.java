package com.brivetor.main.db;

/**
 * A row of the area table; weatherId is the weather city id (position_no).
 */
public class County {
	/**
	 * Has a setter but no getter; the picker uses only the name and the weatherId.
	 */
	private String countyCode;
	private String countyName;
	/**
	 * The id that the picker saves through SpUtils.addWeatherId when this county is chosen.
	 */
	private String weatherId;

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getWeatherId() {
		return weatherId;
	}

	public void setWeatherId(String weatherId) {
		this.weatherId = weatherId;
	}
}

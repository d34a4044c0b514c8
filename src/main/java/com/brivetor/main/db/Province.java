/*
 * Holds a province's code and name: FistActivity lists the names and passes the tapped province's
 * code to DBUtils.getCity to load its cities.
 */
package com.brivetor.main.db;

/**
 * A row of the province table.
 */
public class Province {
	private String provinceCode;
	private String provinceName;

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}

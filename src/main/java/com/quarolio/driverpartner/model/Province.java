package com.quarolio.driverpartner.model;

/**
 * A province, filled by Gson from GetListOfProvince; field names are the server's keys.
 */
public class Province {
	private String Name;
	private String Code;

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}
}

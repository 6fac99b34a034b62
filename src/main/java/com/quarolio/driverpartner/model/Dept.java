package com.quarolio.driverpartner.model;

/**
 * A dept of a county, filled by Gson from GetDeptListByArea; field names are the server's keys.
 */
public class Dept {
	private String Name;
	private String Code;

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}
}

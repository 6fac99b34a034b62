package com.quarolio.driverpartner.model;

/**
 * A county of a city, filled by Gson from GetListOfArea; field names are the server's keys.
 */
public class Area {
	private String Name;
	private String Code;

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}
}

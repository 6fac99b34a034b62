package com.quarolio.driverpartner.model;

/**
 * An organisation of a province, filled by Gson from GetListOfOrgan. Its Code becomes the
 * user's CityCode.
 */
public class Organ {
	private String Name;
	private String Code;

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}
}

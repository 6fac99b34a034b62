package com.quarolio.driverpartner.model;

/**
 * A study language, filled by Gson from GetListOfLanguageType. Id holds a number as text.
 */
public class LanguageType {
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}

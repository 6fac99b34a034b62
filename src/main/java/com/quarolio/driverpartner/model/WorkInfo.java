package com.quarolio.driverpartner.model;

/**
 * A work type, filled by Gson from GetListOfWorkId. Id holds a number as text (1 driver, 2 escort).
 */
public class WorkInfo {
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}

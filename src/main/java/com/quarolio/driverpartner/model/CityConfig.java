package com.quarolio.driverpartner.model;

/**
 * City settings from GetCityConfig, filled by Gson. OnLineExam "0" means the exam is held by
 * the institution, not online.
 */
public class CityConfig {
	private String OnLineExam;

	public String getOnLineExam() {
		return OnLineExam;
	}
}

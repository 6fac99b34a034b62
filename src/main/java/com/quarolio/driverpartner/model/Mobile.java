package com.quarolio.driverpartner.model;

/**
 * A name and value read from a mobile XML reply by ParseXmlUtil.
 */
public class Mobile {
	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

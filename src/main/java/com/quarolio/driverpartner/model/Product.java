/*
 * Holds one recharge product as seven text fields, each filled only through its setter. The class
 * has no getters, so nothing in it reads the values back, and a field whose setter is never called
 * stays null.
 */
package com.quarolio.driverpartner.model;

/**
 * A recharge product read from an XML reply by ParseXmlUtil; every value is text.
 */
public class Product {
	private String prodId;
	private String prodContent;
	private String prodPrice;
	private String prodIsptype;
	private String prodDelaytimes;
	private String prodProvinceid;
	private String prodType;

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public void setProdContent(String prodContent) {
		this.prodContent = prodContent;
	}

	/**
	 * The price is kept as the raw string, so any arithmetic on it would need parsing first.
	 */
	public void setProdPrice(String prodPrice) {
		this.prodPrice = prodPrice;
	}

	public void setProdIsptype(String prodIsptype) {
		this.prodIsptype = prodIsptype;
	}

	public void setProdDelaytimes(String prodDelaytimes) {
		this.prodDelaytimes = prodDelaytimes;
	}

	public void setProdProvinceid(String prodProvinceid) {
		this.prodProvinceid = prodProvinceid;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
	}
}

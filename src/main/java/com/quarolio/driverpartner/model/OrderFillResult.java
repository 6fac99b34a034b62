package com.quarolio.driverpartner.model;

/**
 * The result of a recharge order read from an XML reply by ParseXmlUtil.
 */
public class OrderFillResult {
	private String code;
	private String orderid;

	public void setCode(String code) {
		this.code = code;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}

package com.quarolio.driverpartner.model;

/**
 * An oil card recharge order read from an XML reply by ParseXmlUtil; every value is text.
 */
public class OilFillOrder {
	private String code;
	private String orderid;
	private String jxorderid;
	private String orderstatus;
	private String finishmoney;
	private String fillmoney;

	public void setCode(String code) {
		this.code = code;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setJxorderid(String jxorderid) {
		this.jxorderid = jxorderid;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public void setFinishmoney(String finishmoney) {
		this.finishmoney = finishmoney;
	}

	public void setFillmoney(String fillmoney) {
		this.fillmoney = fillmoney;
	}
}

/*
 * Carries the six string fields of a charge record, set together through one constructor. Setters
 * can change single fields later, and toString lists all six. No field is checked, parsed or
 * derived from another.
 */
package com.quarolio.driverpartner.model;

public class FlowCharge {

	private String prodid;
	private String orderid;
	private String tranid;
	private String resultno;
	private String mark;
	/**
	 * Stored and returned as given; nothing in this class computes or compares it against the
	 * other fields.
	 */
	private String verifystring;

	/**
	 * This is the only constructor, so every field must be supplied, even if only as null.
	 */
	public FlowCharge(String prodid, String orderid, String tranid,
					   String resultno, String mark, String verifystring) {
		this.prodid = prodid;
		this.orderid = orderid;
		this.tranid = tranid;
		this.resultno = resultno;
		this.mark = mark;
		this.verifystring = verifystring;
	}

	public String getProdid() {
		return prodid;
	}

	public void setProdid(String prodid) {
		this.prodid = prodid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getTranid() {
		return tranid;
	}

	public void setTranid(String tranid) {
		this.tranid = tranid;
	}

	public String getResultno() {
		return resultno;
	}

	public void setResultno(String resultno) {
		this.resultno = resultno;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getVerifystring() {
		return verifystring;
	}

	public void setVerifystring(String verifystring) {
		this.verifystring = verifystring;
	}

	/**
	 * Fields print unquoted, so a null field and the string "null" look the same in the output.
	 */
	@Override
	public String toString() {
		return "FlowCharge [prodid=" + prodid + ", orderid=" + orderid
				+ ", tranid=" + tranid + ", resultno=" + resultno + ", mark="
				+ mark + ", verifystring=" + verifystring + "]";
	}

}

/*
 * Carries five string fields for a gas card, and all of them are null when the no-argument
 * constructor is used.
 */
package com.quarolio.driverpartner.model;

public class OilCard {
	/**
	 * Fields print unquoted, so a missing value shows as null.
	 */
	@Override
	public String toString() {
		return "OilCard [code=" + code + ", gascardid=" + gascardid
				+ ", gascardname=" + gascardname + ", cardstatus=" + cardstatus
				+ ", validdate=" + validdate + "]";
	}
	/**
	 * Each argument is stored without checks, including cardstatus and validdate, which stay
	 * strings rather than parsed values.
	 */
	public OilCard(String code,String gascardid,String gascardname,String cardstatus,String validdate){
		this.code = code;
		this.gascardid = gascardid;
		this.gascardname = gascardname;
		this.cardstatus = cardstatus;
		this.validdate = validdate;
	}
	public OilCard() {
		super();
	}
	private String code;
	private String gascardid;
	private String gascardname;
	private String cardstatus;
	private String validdate;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getGascardid() {
		return gascardid;
	}
	public void setGascardid(String gascardid) {
		this.gascardid = gascardid;
	}
	public String getGascardname() {
		return gascardname;
	}
	public void setGascardname(String gascardname) {
		this.gascardname = gascardname;
	}
	public String getCardstatus() {
		return cardstatus;
	}
	public void setCardstatus(String cardstatus) {
		this.cardstatus = cardstatus;
	}
	public String getValiddate() {
		return validdate;
	}
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
}

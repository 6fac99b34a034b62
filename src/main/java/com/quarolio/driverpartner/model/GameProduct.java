package com.quarolio.driverpartner.model;

/**
 * A game recharge product read from an XML reply by ParseXmlUtil; every value is text.
 */
public class GameProduct {
	private String onlineid;
	private String onlinename;
	private String gameid;
	private String gamename;
	private String parvalue;
	private String saleprice;

	public void setOnlineid(String onlineid) {
		this.onlineid = onlineid;
	}

	public void setOnlinename(String onlinename) {
		this.onlinename = onlinename;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public void setParvalue(String parvalue) {
		this.parvalue = parvalue;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
}

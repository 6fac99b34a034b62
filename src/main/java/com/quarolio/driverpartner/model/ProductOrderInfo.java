package com.quarolio.driverpartner.model;

/**
 * An unpaid order from GetListOfPayOrder, filled by Gson; field names are the server's keys.
 * WorkId is 1 (passenger) or 2 (goods). isCheck is the local selection for payment and is not
 * sent by the server.
 */
public class ProductOrderInfo {
	private int Id;
	private int WorkId;
	private String LearnType;
	private String ProductName;
	private String CityName;
	private String ProvinceName;
	private String DepartName;
	private String StudyLanguageType;
	private double OrderAllCost;
	/**
	 * False means the order cannot be checked for payment.
	 */
	private boolean IsAllowFrontPay;
	/**
	 * True when the order is the one in use; deleting it forces a new login.
	 */
	public boolean IsUsing;
	public boolean isCheck;

	public int getId() {
		return Id;
	}

	public int getWorkId() {
		return WorkId;
	}

	public String getLearnType() {
		return LearnType;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getCityName() {
		return CityName;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public String getDepartName() {
		return DepartName;
	}

	public String getStudyLanguageType() {
		return StudyLanguageType;
	}

	public double getOrderAllCost() {
		return OrderAllCost;
	}

	public boolean isAllowFrontPay() {
		return IsAllowFrontPay;
	}

	public boolean isUsing() {
		return IsUsing;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}
}

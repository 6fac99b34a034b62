/*
 * Describes a purchasable product: its name and code, its department, its type codes and two
 * prices. Unlike CostInfo, the prices are doubles and the type fields are ints. No constructor is
 * declared, so a new object starts with 0, 0.0 and null values.
 */
package com.quarolio.driverpartner.model;

public class ProductInfo {
	/**
	 * The fields have no access modifier, so code in the same package can read and write them
	 * directly, bypassing the setters.
	 */
	double Cost;
	String ProductName;
	String DepartName;
	int LearnType;
	int WorkId;
	String ProductCode;
	String DepartCode;
	/**
	 * PriceType, LearnType and OneOrTwo are plain ints with no range checks, so any value can be
	 * stored.
	 */
	int PriceType;
	int OneOrTwo;
	/**
	 * Double arithmetic is binary, so sums of decimal prices can show errors, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	double UserCost;
	String Industry;
	public double getCost() {
		return Cost;
	}
	public void setCost(double cost) {
		this.Cost = cost;
	}
	public int getPriceType() {
		return PriceType;
	}
	public void setPriceType(int priceType) {
		this.PriceType = priceType;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		this.ProductName = productName;
	}
	public String getDepartName() {
		return DepartName;
	}
	public void setDepartName(String departName) {
		this.DepartName = departName;
	}
	public int getLearnType() {
		return LearnType;
	}
	public void setLearnType(int learnType) {
		this.LearnType = learnType;
	}
	public int getWorkId() {
		return WorkId;
	}
	public void setWorkId(int workId) {
		this.WorkId = workId;
	}
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		this.ProductCode = productCode;
	}
	public String getDepartCode() {
		return DepartCode;
	}
	public void setDepartCode(String departCode) {
		this.DepartCode = departCode;
	}
	public int getOneOrTwo() {
		return OneOrTwo;
	}
	public void setOneOrTwo(int oneOrTwo) {
		this.OneOrTwo = oneOrTwo;
	}
	public double getUserCost() {
		return UserCost;
	}
	public void setUserCost(double userCost) {
		this.UserCost = userCost;
	}

	public String getIndustry() {
		return Industry;
	}

	public void setIndustry(String industry) {
		Industry = industry;
	}
}

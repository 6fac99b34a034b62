/*
 * Carries one city's cost figures: an id, the city code and name, and four cost values. All are
 * kept as strings exactly as given, with no parsing or checks. The class has only the
 * seven-argument constructor, so every instance must be built with all values at once.
 */
package com.quarolio.driverpartner.model;

public class CostInfo {
	private String Id;
	private String CityCode;
	private String CityName;
	private String Cost;
	private String UserCost;
	private String TrainCost;
	private String BookCost;
	/**
	 * The parameter order is id, cityCode, cityName, then the four costs; the assignments below
	 * differ in order, but each value still lands in its own field.
	 */
	public CostInfo(String id,String cityCode,String cityName, String cost,  String userCost, String trainCost,
					String bookCost) {
		super();
		Id = id;
		CityName = cityName;
		CityCode = cityCode;
		Cost = cost;
		UserCost = userCost;
		TrainCost = trainCost;
		BookCost = bookCost;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCityCode() {
		return CityCode;
	}
	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getCost() {
		return Cost;
	}
	public void setCost(String cost) {
		Cost = cost;
	}
	public String getUserCost() {
		return UserCost;
	}
	public void setUserCost(String userCost) {
		UserCost = userCost;
	}
	public String getTrainCost() {
		return TrainCost;
	}
	public void setTrainCost(String trainCost) {
		TrainCost = trainCost;
	}
	public String getBookCost() {
		return BookCost;
	}
	public void setBookCost(String bookCost) {
		BookCost = bookCost;
	}
	@Override
	public String toString() {
		return "CostInfo{" +

				"Id='" + Id + '\'' +
				", CityCode='" + CityCode + '\'' +
				", CityName='" + CityName + '\'' +
				", Cost='" + Cost + '\'' +
				", UserCost='" + UserCost + '\'' +
				", TrainCost='" + TrainCost + '\'' +
				", BookCost='" + BookCost + '\'' +
				'}';
	}
}

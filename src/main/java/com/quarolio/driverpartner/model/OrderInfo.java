/*
 * Holds one order's details, with mostly string fields and a few numeric ones. Field declarations
 * are interleaved with their accessors. Every getter returns its field as stored, and every setter
 * assigns it without checks.
 */
package com.quarolio.driverpartner.model;

import java.io.Serializable;

/**
 * It implements Serializable without a serialVersionUID, so Java derives one from the class
 * structure. Adding, removing or renaming fields then changes that id and breaks reading back data
 * serialized earlier.
 */
public class OrderInfo implements Serializable {

	public int getId() {
		return Id;
	}

	public void setId(int value) {
		this.Id = value;
	}

	/**
	 * As an int this defaults to 0 rather than null, so an unset id cannot be told apart from an
	 * id of 0. The same holds for UserId, LearnHourId and Level.
	 */
	private int Id;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String value) {
		this.OrderNo = value;
	}

	private String OrderNo;
	private int UserId;
	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getPayMentTime() {
		return PayMentTime;
	}

	public void setPayMentTime(String payMentTime) {
		PayMentTime = payMentTime;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public int getLearnHourId() {
		return LearnHourId;
	}

	public void setLearnHourId(int learnHourId) {
		LearnHourId = learnHourId;
	}

	public String getPhoneNumber()
	{
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		PhoneNumber = phoneNumber;
	}

	private String PayMentTime;
	private String SchoolName;
	private int LearnHourId;
	private String PhoneNumber;

	private int Level;

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	private String StudyNo;
	public String getStudyNo() {
		return StudyNo;
	}

	public void setStudyNo(String studyNo) {
		StudyNo = studyNo;
	}

	private String TrainNum;
	public String getTrainNum() {
		return TrainNum;
	}

	public void setTrainNum(String trainNum) {
		TrainNum = trainNum;
	}

	/**
	 * This is a string, not a number or enum, so callers must compare it as text.
	 */
	private String PayStatus;
	public String getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	/**
	 * A float keeps only about seven significant digits, e.g. 12345678.9 is stored as 12345679.0,
	 * and decimal cents such as 0.1 are not exact.
	 */
	private float TrainPrice;
	public float getTrainPrice() {
		return TrainPrice;
	}

	public void setTrainPrice(float trainPrice) {
		TrainPrice = trainPrice;
	}

	private String StudyMode;
	public String getStudyMode() {
		return StudyMode;
	}

	public void setStudyMode(String studyMode) {
		StudyMode = studyMode;
	}
	private String TrainName;

	public String getTrainName() {
		return TrainName;
	}

	public void setTrainName(String trainName) {
		TrainName = trainName;
	}

	private  String TrainHour;
	public String getTrainHour() {
		return TrainHour;
	}

	public void setTrainHour(String trainHour) {
		TrainHour = trainHour;
	}

	private  String  TrainPlace;

	public String getTrainPlace() {
		return TrainPlace;
	}

	public void setTrainPlace(String trainPlace) {
		TrainPlace = trainPlace;
	}

	private  String  TrainTime;

	public String getTrainTime() {
		return TrainTime;
	}

	public void setTrainTime(String trainTime) {
		TrainTime = trainTime;
	}
}

/*
 * Holds a set of configuration values as a plain bean with getters and setters and no other logic.
 * Unlike the annotated models beside it, it carries no ORM or serialization markers, so whatever
 * fills it has to go through the setters. Most values are kept as text, including on/off switches,
 * times and numeric-looking limits. Only VideoSource and ExamDynamicCheckTime are int, so callers
 * must parse or compare the strings themselves, and an unset String reads back as null.
 */
package com.quarolio.driverpartner.model;

public class StudyConfig {

	/**
	 * Field names start with a capital letter, so each setter can write Id = id without this. The
	 * parameter differs only in case, and renaming it to match the field would assign the
	 * parameter to itself and leave the field unchanged.
	 */
	private String Id;
	private String ApplicationId;
	private String CityCode;
	/**
	 * Switches such as this one are Strings rather than booleans, so the accepted values are
	 * whatever callers compare against; nothing here checks them.
	 */
	private String CityOnOff;
	private String PhotoTime;
	private String CompareValue;
	private String PopupTime;
	private String RecordTime;

	private String ExamFaceOnOff;
	private String ExamFaceTime;
	private String ExamFaceNum;
	private String CityName;
	private String IsExamDelay;
	private String ExamDelayDay;

	private String FaceImgType;
	private String ControlFocusOnOff;
	private String DynamicCheckFaceOnOff;
	private String DynamicCheckTime;
	private String DynamicCheckValue;
	private String IsRebroadcast;//是否重播视频
	private String DynamicCheckInterval;
	/**
	 * As an int this reads 0 until set, and an explicit 0 cannot be told apart from a missing
	 * value, whereas the String fields use null for that.
	 */
	private int VideoSource;

	public int getVideoSource() {
		return VideoSource;
	}

	public void setVideoSource(int videoSource) {
		VideoSource = videoSource;
	}

	public int getExamDynamicCheckTime() {
		return ExamDynamicCheckTime;
	}

	public void setExamDynamicCheckTime(int examDynamicCheckTime) {
		ExamDynamicCheckTime = examDynamicCheckTime;
	}

	/**
	 * Declared after the accessors that use it, which Java allows. It is an int while the
	 * similarly named DynamicCheckTime is a String, so the two are not interchangeable.
	 */
	private int ExamDynamicCheckTime;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getApplicationId() {
		return ApplicationId;
	}
	public void setApplicationId(String applicationId) {
		ApplicationId = applicationId;
	}
	public String getCityCode() {
		return CityCode;
	}
	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}
	public String getCityOnOff() {
		return CityOnOff;
	}
	public void setCityOnOff(String cityOnOff) {
		CityOnOff = cityOnOff;
	}
	public String getPhotoTime() {
		return PhotoTime;
	}
	public void setPhotoTime(String photoTime) {
		PhotoTime = photoTime;
	}
	public String getCompareValue() {
		return CompareValue;
	}
	public void setCompareValue(String compareValue) {
		CompareValue = compareValue;
	}
	public String getPopupTime() {
		return PopupTime;
	}
	public void setPopupTime(String popupTime) {
		PopupTime = popupTime;
	}
	public String getRecordTime() {
		return RecordTime;
	}
	public void setRecordTime(String recordTime) {
		RecordTime = recordTime;
	}

	public String getExamFaceOnOff() {
		return ExamFaceOnOff;
	}
	public void setExamFaceOnOff(String examFaceOnOff) {
		ExamFaceOnOff = examFaceOnOff;
	}
	public String getExamFaceTime() {
		return ExamFaceTime;
	}
	public void setExamFaceTime(String examFaceTime) {
		ExamFaceTime = examFaceTime;
	}
	public String getExamFaceNum() {
		return ExamFaceNum;
	}
	public void setExamFaceNum(String examFaceNum) {
		ExamFaceNum = examFaceNum;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getIsExamDelay() {
		return IsExamDelay;
	}

	public void setIsExamDelay(String isExamDelay) {
		IsExamDelay = isExamDelay;
	}

	public String getExamDelayDay() {
		return ExamDelayDay;
	}

	public void setExamDelayDay(String examDelayDay) {
		ExamDelayDay = examDelayDay;
	}

	public String getFaceImgType() {
		return FaceImgType;
	}

	public void setFaceImgType(String faceImgType) {
		FaceImgType = faceImgType;
	}

	public String getControlFocusOnOff() {
		return ControlFocusOnOff;
	}

	public void setControlFocusOnOff(String controlFocusOnOff) {
		ControlFocusOnOff = controlFocusOnOff;
	}

	public String getDynamicCheckFaceOnOff() {
		return DynamicCheckFaceOnOff;
	}

	public void setDynamicCheckFaceOnOff(String dynamicCheckFaceOnOff) {
		DynamicCheckFaceOnOff = dynamicCheckFaceOnOff;
	}

	public String getDynamicCheckTime() {
		return DynamicCheckTime;
	}

	public void setDynamicCheckTime(String dynamicCheckTime) {
		DynamicCheckTime = dynamicCheckTime;
	}

	public String getDynamicCheckValue() {
		return DynamicCheckValue;
	}

	public void setDynamicCheckValue(String dynamicCheckValue) {
		DynamicCheckValue = dynamicCheckValue;
	}

	public String getIsRebroadcast() {
		return IsRebroadcast;
	}

	public void setIsRebroadcast(String isRebroadcast) {
		IsRebroadcast = isRebroadcast;
	}

	public String getDynamicCheckInterval() {
		return DynamicCheckInterval;
	}

	public void setDynamicCheckInterval(String dynamicCheckInterval) {
		DynamicCheckInterval = dynamicCheckInterval;
	}
}

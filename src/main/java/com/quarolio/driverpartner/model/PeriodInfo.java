/*
 * Records one study period: an id, a learn type and its name, and three state flags. All six are
 * strings, set together by the only constructor. toString lists them all.
 */
package com.quarolio.driverpartner.model;

public class PeriodInfo {
	private String Id;
	private String LearnType;
	private String LearnTypeName;
	/**
	 * Held as strings rather than booleans, so checks must compare text; a null value or a
	 * different case such as "True" and "true" would not match a plain equals.
	 */
	private String IsLearned;
	private String IsPassExam;
	private String IsPay;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getLearnType() {
		return LearnType;
	}
	public void setLearnType(String learnType) {
		LearnType = learnType;
	}
	public String getLearnTypeName() {
		return LearnTypeName;
	}
	public void setLearnTypeName(String learnTypeName) {
		LearnTypeName = learnTypeName;
	}
	public String getIsLearned() {
		return IsLearned;
	}
	public void setIsLearned(String isLearned) {
		IsLearned = isLearned;
	}
	public String getIsPassExam() {
		return IsPassExam;
	}
	public void setIsPassExam(String isPassExam) {
		IsPassExam = isPassExam;
	}
	public String getIsPay() {
		return IsPay;
	}
	public void setIsPay(String isPay) {
		IsPay = isPay;
	}
	/**
	 * As this is the only constructor, every instance needs all six values, which may be null.
	 */
	public PeriodInfo(String id, String learnType, String learnTypeName,
					  String isLearned, String isPassExam, String isPay) {
		Id = id;
		LearnType = learnType;
		LearnTypeName = learnTypeName;
		IsLearned = isLearned;
		IsPassExam = isPassExam;
		IsPay = isPay;
	}
	/**
	 * Fields print unquoted, so null values show as null.
	 */
	@Override
	public String toString() {
		return "PeriodInfo [Id=" + Id + ", LearnType=" + LearnType
				+ ", LearnTypeName=" + LearnTypeName + ", IsLearned="
				+ IsLearned + ", IsPassExam=" + IsPassExam + ", IsPay=" + IsPay
				+ "]";
	}


}

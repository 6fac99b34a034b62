/*
 * Describes an exam for the ORM: a list of PaperScore rows, the exam time, the pass score and a
 * list of QuestionInfo items. Both lists start empty, so their getters return a non-null list
 * until a setter replaces it.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

import java.util.ArrayList;
import java.util.List;

@Model(tableName = "ExamInfo")
public class ExamInfo extends AbstractModel {
	/**
	 * MFT_COLLECTION with subClass names the element type, so the JSON key "PaperScore" (singular)
	 * fills this list of PaperScore objects.
	 */
	@ModelField(column = "PaperScore", json = "PaperScore", subClass = "com.quarolio.driverpartner.model.PaperScore", type = ModelFieldType.MFT_COLLECTION)
	private List<PaperScore> PaperScoreList = new ArrayList<>();
	@ModelField(column = "ExamTime", json = "ExamTime", type = ModelFieldType.MFT_STRING)
	private String ExamTime;
	@ModelField(column = "PassScore", json = "PassScore", type = ModelFieldType.MFT_STRING)
	private String PassScore;
	@ModelField(column = "QuestionInfo", json = "QuestionInfo", subClass = "com.quarolio.driverpartner.model.QuestionInfo", type = ModelFieldType.MFT_COLLECTION)
	private List<QuestionInfo> QuestionInfoList = new ArrayList<QuestionInfo>();
	public List<PaperScore> getPaperScoreList() {
		return PaperScoreList;
	}
	/**
	 * Stores the caller's list reference as given, so later changes to that list show here, and
	 * passing null makes the getter return null.
	 */
	public void setPaperScoreList(List<PaperScore> paperScoreList) {
		this.PaperScoreList = paperScoreList;
	}
	public String getExamTime() {
		return ExamTime;
	}
	public void setExamTime(String examTime) {
		this.ExamTime = examTime;
	}
	public String getPassScore() {
		return PassScore;
	}
	public void setPassScore(String passScore) {
		this.PassScore = passScore;
	}
	public List<QuestionInfo> getQuestionInfoList() {
		return QuestionInfoList;
	}
	public void setQuestionInfoList(List<QuestionInfo> questionInfoList) {
		this.QuestionInfoList = questionInfoList;
	}

	/**
	 * Each list prints through List.toString, which calls toString on every element, so
	 * PaperScore's own format appears inside the brackets.
	 */
	@Override
	public String toString() {
		return "ExamInfo [PaperScoreList=" + PaperScoreList + ", ExamTime="
				+ ExamTime + ", PassScore=" + PassScore
				+ ", QuestionInfoList=" + QuestionInfoList + "]";
	}

}

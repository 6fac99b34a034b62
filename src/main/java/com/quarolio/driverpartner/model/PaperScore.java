/*
 * Describes one score row for the ORM, with four string fields mapped to columns and JSON keys of
 * the same names. It is also Serializable, which lets ExamInfo's PaperScore list use objects that
 * can be serialized. toString lists every field.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

import java.io.Serializable;

/**
 * 分数实体类
 */
@Model(tableName = "PaperScore")
public class PaperScore extends AbstractModel implements Serializable{

	@ModelField(column = "QuestionTypeId", json = "QuestionTypeId", type = ModelFieldType.MFT_STRING)
	private String QuestionTypeId;
	/**
	 * Score stays a string, so numeric comparison or summing needs parsing first, and parsing
	 * fails on null or non-numeric text.
	 */
	@ModelField(column = "Score", json = "Score", type = ModelFieldType.MFT_STRING)
	private String Score;
	@ModelField(column = "MakePaperId", json = "MakePaperId", type = ModelFieldType.MFT_STRING)
	private String MakePaperId;
	/**
	 * Column and JSON key are both upper-case "ID", unlike the mixed-case names of the other three
	 * fields.
	 */
	@ModelField(column = "ID", json = "ID", type = ModelFieldType.MFT_STRING)
	private String ID;

	public String getQuestionTypeId() {
		return QuestionTypeId;
	}

	public void setQuestionTypeId(String questionTypeId) {
		QuestionTypeId = questionTypeId;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getMakePaperId() {
		return MakePaperId;
	}

	public void setMakePaperId(String makePaperId) {
		MakePaperId = makePaperId;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	@Override
	public String toString() {
		return "PaperScore [QuestionTypeId=" + QuestionTypeId + ", Score="
				+ Score + ", MakePaperId=" + MakePaperId + ", ID=" + ID + "]";
	}

}

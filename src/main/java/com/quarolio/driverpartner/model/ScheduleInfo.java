/*
 * Maps a learning schedule row to the ScheduleInfo table through three String fields, each
 * annotated with a matching JSON key and column and exposed through plain accessors.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

import java.io.Serializable;

@Model(tableName = "ScheduleInfo")
public class ScheduleInfo extends AbstractModel implements Serializable  {
	
	
	@ModelField(json = "LearningTime", column = "LearningTime", type = ModelFieldType.MFT_STRING)
	private String LearningTime;
	
	@ModelField(json = "FinishTime", column = "FinishTime", type = ModelFieldType.MFT_STRING)
	private String FinishTime;
	
	/**
	 * FinisthScale keeps this exact spelling in the JSON key, the column and the accessor names.
	 * The value is text, so a caller must parse it and handle null before any arithmetic.
	 */
	@ModelField(json = "FinisthScale", column = "FinisthScale", type = ModelFieldType.MFT_STRING)
	private String FinisthScale;

	public String getLearningTime() {
		return LearningTime;
	}

	public void setLearningTime(String learningTime) {
		LearningTime = learningTime;
	}

	public String getFinishTime() {
		return FinishTime;
	}

	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}

	public String getFinisthScale() {
		return FinisthScale;
	}

	public void setFinisthScale(String finisthScale) {
		FinisthScale = finisthScale;
	}
}

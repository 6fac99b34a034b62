/*
 * Carries one course box from the server reply, read by Gson or set in code, to the screens. Being
 * Serializable, it can travel in intent extras.
 */
package com.quarolio.driverpartner.model;

import java.io.Serializable;

/**
 * A course box from GetListByCourseBox, filled by Gson or built in code. Status is 1 unselected,
 * 2 selected, 3 studying, 4 finished.
 */
public class CourseBoxInfo implements Serializable {
	/**
	 * Gson leaves Id and the other int fields at 0 when the reply lacks their keys, and leaves the
	 * String fields at null.
	 */
	private int Id;
	private String Title;
	private int CourseCount;
	private int Status;
	private String ImgUrl;
	private String TeacherIntroduce;
	private String ProfessionName;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getCourseCount() {
		return CourseCount;
	}

	public void setCourseCount(int courseCount) {
		CourseCount = courseCount;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	/**
	 * TeacherIntroduce and ProfessionName have no setters, so only Gson fills them.
	 */
	public String getTeacherIntroduce() {
		return TeacherIntroduce;
	}

	public String getProfessionName() {
		return ProfessionName;
	}
}

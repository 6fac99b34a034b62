/*
 * Holds the reply of an upload call as three strings: a success flag, a message and returned data.
 * The ORM annotations map each field to a table column and a JSON key of the same name. isSuccess
 * turns the flag string into a boolean, and the no-argument constructor leaves every field null.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

/**
 * 上传返回值，通用实体类
 */
@Model(tableName = "CommonData")
public class CommonData extends AbstractModel {
    @ModelField(column = "Success", json = "Success", type = ModelFieldType.MFT_STRING)
	private String Success;
    @ModelField(column = "Msg", json = "Msg", type = ModelFieldType.MFT_STRING)
	private String Msg;
    @ModelField(column = "RntData", json = "RntData", type = ModelFieldType.MFT_STRING)
	private String RntData;
	public String getSuccess() {
		return Success;
	}
	public void setSuccess(String success) {
		this.Success = success;
	}
	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case, so "True" gives true
	 * while "1", "yes" or a null flag give false.
	 */
	public boolean isSuccess(){
		return Boolean.parseBoolean(Success);
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		this.Msg = msg;
	}
	public String getRntData() {
		return RntData;
	}
	public void setRntData(String rntData) {
		this.RntData = rntData;
	}
	public CommonData(String success, String msg, String rntData) {
		this.Success = success;
		this.Msg = msg;
		this.RntData = rntData;
	}
	public CommonData() {
	}
}

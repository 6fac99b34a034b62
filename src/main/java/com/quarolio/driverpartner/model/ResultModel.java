package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

/**
 * The reply of the owner and auth calls in SampleService: a result code, its message and the
 * owner's record. The data object is read from JSON only and is not stored in the table.
 */
@Model(tableName = "result_model")
public class ResultModel extends AbstractModel {
	@ModelField(column = "code", json = "code", type = ModelFieldType.MFT_STRING)
	private String code;

	@ModelField(column = "msg", json = "msg", type = ModelFieldType.MFT_STRING)
	private String msg;

	@ModelField(column = "data", json = "data", type = ModelFieldType.MFT_OBJECT, subClass = "com.quarolio.driverpartner.model.SubSampleModel")
	private SubSampleModel data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public SubSampleModel getData() {
		return data;
	}

	public void setData(SubSampleModel data) {
		this.data = data;
	}
}

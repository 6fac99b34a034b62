/*
 * Maps a record to the sub_sample table through the androidorm annotations, each field naming both
 * its column and its JSON key. It adds nothing to AbstractModel beyond plain accessors, so reading
 * and writing rows is left to that base class and the library. Each of the eleven fields is
 * declared MFT_STRING and held as a Java String.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

@Model (tableName = "sub_sample")
public class SubSampleModel extends AbstractModel {
	// Column and JSON key are written as literals equal to the field name. They are independent of
	// the Java identifier, so renaming the field does not change them and they must be edited
	// separately.
	@ModelField(column = "code", json = "code", type = ModelFieldType.MFT_STRING)
    private String code;
	
	// Both timestamp and create_time are free text, so no date format or ordering is enforced
	// here; comparing them needs parsing by the caller.
	@ModelField(column = "timestamp", json = "timestamp", type = ModelFieldType.MFT_STRING)
    private String timestamp;
	
	@ModelField(column = "owner_mail", json = "owner_mail", type = ModelFieldType.MFT_STRING)
    private String owner_mail;
	
	@ModelField(column = "owner_addr", json = "owner_addr", type = ModelFieldType.MFT_STRING)
    private String owner_addr;

	@ModelField(column = "owner_nickname", json = "owner_nickname", type = ModelFieldType.MFT_STRING)
    private String owner_nickname;
	
	@ModelField(column = "owner_img", json = "owner_img", type = ModelFieldType.MFT_STRING)
    private String owner_img;
	
	@ModelField(column = "owner_city", json = "owner_city", type = ModelFieldType.MFT_STRING)
	private String owner_city;
	
	@ModelField(column = "create_time", json = "create_time", type = ModelFieldType.MFT_STRING)
    private String create_time;
	
	@ModelField(column = "owner_id", json = "owner_id", type = ModelFieldType.MFT_STRING)
	private String owner_id;
	
	@ModelField(column = "owner_mobile", json = "owner_mobile", type = ModelFieldType.MFT_STRING)
	private String owner_mobile;
	
	// Like every other field, token is mapped with the same column and JSON name, so it is handled
	// the same way as the owner details.
	@ModelField(column = "token", json = "token", type = ModelFieldType.MFT_STRING)
	private String token;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	// Accessor names copy the underscored field names, e.g. owner_mail gives getOwner_mail and
	// setOwner_mail.
	public String getOwner_mail() {
		return owner_mail;
	}

	public void setOwner_mail(String owner_mail) {
		this.owner_mail = owner_mail;
	}

	public String getOwner_addr() {
		return owner_addr;
	}

	public void setOwner_addr(String owner_addr) {
		this.owner_addr = owner_addr;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public String getOwner_img() {
		return owner_img;
	}

	public void setOwner_img(String owner_img) {
		this.owner_img = owner_img;
	}

	public String getOwner_city() {
		return owner_city;
	}

	public void setOwner_city(String owner_city) {
		this.owner_city = owner_city;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}


	public String getOwner_mobile() {
		return owner_mobile;
	}

	public void setOwner_mobile(String owner_mobile) {
		this.owner_mobile = owner_mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
}

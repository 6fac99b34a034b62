/*
 * Describes a user as a record of the UserInfo table through the androidorm annotations, and is
 * also Serializable so instances can be written out as Java objects. Most fields are annotated
 * strings whose column and JSON key match the field name, and ProjectInfoList is an annotated
 * collection of ProjectInfo. The fields mobileNo, realPassword and realPhoneNumber carry no
 * annotation and are kept apart from PhoneNumber and Password, so setting one never updates
 * another. Apart from the accessors there is no logic.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it, and instances serialized earlier then fail to read back.
 */
@Model(tableName = "UserInfo")
public class UserInfo extends AbstractModel implements Serializable{

	@ModelField(column = "Id", json = "Id", type = ModelFieldType.MFT_STRING)
	private String Id;
	
	@ModelField(column = "DeptCode", json = "DeptCode", type = ModelFieldType.MFT_STRING)
	private String DeptCode;
	
	@ModelField(column = "CityCode", json = "CityCode", type = ModelFieldType.MFT_STRING)
	private String CityCode;
	
	@ModelField(column = "PersonalId", json = "PersonalId", type = ModelFieldType.MFT_STRING)
    private String PersonalId;
	
	@ModelField(column = "Name", json = "Name", type = ModelFieldType.MFT_STRING)
    private String Name;
	
	@ModelField(column = "Password", json = "Password", type = ModelFieldType.MFT_STRING)
    private String Password;
	
	@ModelField(column = "PhoneNumber", json = "PhoneNumber", type = ModelFieldType.MFT_STRING)
    private String PhoneNumber;
	
	@ModelField(column = "EMail", json = "EMail", type = ModelFieldType.MFT_STRING)
    private String EMail;
	
	/**
	 * Address alone starts as an empty string, so it reads "" rather than null until set, though
	 * setAddress(null) can still make it null.
	 */
	@ModelField(column = "Address", json = "Address", type = ModelFieldType.MFT_STRING)
    private String Address = "";
	
	@ModelField(column = "Url", json = "Url", type = ModelFieldType.MFT_STRING)
    private String Url;

	@ModelField(column = "Url1", json = "Url1", type = ModelFieldType.MFT_STRING)
	private String Url1;

	@ModelField(column = "Url2", json = "Url2", type = ModelFieldType.MFT_STRING)
	private String Url2;

	@ModelField(column = "Url3", json = "Url3", type = ModelFieldType.MFT_STRING)
	private String Url3;

	@ModelField(column = "Url4", json = "Url4", type = ModelFieldType.MFT_STRING)
	private String Url4;
	
	@ModelField(column = "Sex", json = "Sex", type = ModelFieldType.MFT_STRING)
    private String Sex;
	
	@ModelField(column = "UserSource", json = "UserSource", type = ModelFieldType.MFT_STRING)
    private String UserSource;
	
	@ModelField(column = "DeptName", json = "DeptName", type = ModelFieldType.MFT_STRING)
	private String DeptName;
	
	/**
	 * subClass names ProjectInfo by a string the compiler does not check, so moving or renaming
	 * that class means editing this literal. Serializing an instance with a non-empty list also
	 * serializes each ProjectInfo, which then has to be Serializable.
	 */
	@ModelField(column = "ProjectInfoList", json = "ProjectInfoList", subClass = "com.quarolio.driverpartner.model.ProjectInfo",
		type = ModelFieldType.MFT_COLLECTION)
	private List<ProjectInfo> ProjectInfoList = new ArrayList<ProjectInfo>();
	private String mobileNo; //手机号

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getPersonalId() {
		return PersonalId;
	}
	public void setPersonalId(String personalId) {
		PersonalId = personalId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDeptCode() {
		return DeptCode;
	}
	public void setDeptCode(String deptCode) {
		DeptCode = deptCode;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getUserSource() {
		return UserSource;
	}
	public void setUserSource(String userSource) {
		UserSource = userSource;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	public String getEMail() {
		return EMail;
	}
	public void setEMail(String eMail) {
		EMail = eMail;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		this.Address = address;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this object. The setter replaces the
	 * reference and accepts null, which undoes the empty default.
	 */
	public List<ProjectInfo> getProjectInfoList() {
		return ProjectInfoList;
	}
	public void setProjectInfoList(List<ProjectInfo> projectInfoList) {
		ProjectInfoList = projectInfoList;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		this.Url = url;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getCityCode() {
		return CityCode;
	}
	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	/**
	 * Url1 through Url4 are separate columns beside Url, with no list or index tying them
	 * together, so adding another means a new field, annotation and accessors.
	 */
	public String getUrl1() {
		return Url1;
	}

	public void setUrl1(String url1) {
		Url1 = url1;
	}

	public String getUrl2() {
		return Url2;
	}

	public void setUrl2(String url2) {
		Url2 = url2;
	}

	public String getUrl3() {
		return Url3;
	}

	public void setUrl3(String url3) {
		Url3 = url3;
	}

	public String getUrl4() {
		return Url4;
	}

	public void setUrl4(String url4) {
		Url4 = url4;
	}

	/**
	 * Public fields used directly. realPassword has no accessor at all, while realPhoneNumber also
	 * has a getter and setter, so both paths reach the same field.
	 */
	public String realPassword;
	public String realPhoneNumber;

	public String getRealPhoneNumber() {
		return this.realPhoneNumber;
	}
	public void setRealPhoneNumber(String realPhoneNumber) {
		this.realPhoneNumber = realPhoneNumber;
	}



}

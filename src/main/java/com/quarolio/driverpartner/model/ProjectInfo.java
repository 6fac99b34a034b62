/*
 * Holds one project record as a flat bean. Every field except IsChecked is a String with a
 * @ModelField annotation that spells out its JSON key, its column and the string field type. The
 * class-level @Model gives the list key ProjectInfoList and no table name. No method here
 * converts, checks or links values, so flags such as IsPay or IsNoPay stay as text codes.
 * IsChecked is an unannotated boolean that starts false and changes only through its setter. The
 * class implements Serializable, so every non-transient field, IsChecked included, is written when
 * an instance is serialized.
 */
package com.quarolio.driverpartner.model;

import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;

import java.io.Serializable;

/**
 * 项目信息
 */
@Model(jsonName = "ProjectInfoList")
public class ProjectInfo extends AbstractModel implements Serializable
{

    /**
     *考训信息ID
     */
    @ModelField(json="Id",column="Id", type = ModelFieldType.MFT_STRING)
    private String Id;
    
    /**
     * 考训内容编号
     */
    @ModelField(json="DeptCode",column="DeptCode", type = ModelFieldType.MFT_STRING)
    private String DeptCode;
    
    //是否开启人脸比对
    @ModelField(json="IsFaceIdentify",column="IsFaceIdentify", type = ModelFieldType.MFT_STRING)
    private String IsFaceIdentify;
    
    /**
     * No value range is documented for LearnType. Like every mapped field it is a String, so a
     * numeric code must be compared as text, for example "1".equals(getLearnType()), and never
     * with == or as an int.
     */
    @ModelField(json="LearnType",column="LearnType", type = ModelFieldType.MFT_STRING)
    private String LearnType;
    
    //当前项目起始时间
    @ModelField(json="PeriodStart",column="PeriodStart", type = ModelFieldType.MFT_STRING)
    private String PeriodStart;
    
    //当前周起始时间
    @ModelField(json="CurPeriodStart",column="CurPeriodStart", type = ModelFieldType.MFT_STRING)
    private String CurPeriodStart;
    
    /**
     * Date, like the two period start fields above, is kept as raw text. Nothing in this class
     * parses or formats it, so a caller needing a real date must parse it itself and cope with
     * null, which the field holds until something assigns it.
     */
    @ModelField(json="Date",column="Date", type = ModelFieldType.MFT_STRING)
    private String Date;
    
    /**
     * ResourceInfo declares a String field with the same name, WorkId. Comparing the two needs
     * equals, since == on String compares references.
     */
    @ModelField(json="WorkId",column="WorkId", type = ModelFieldType.MFT_STRING)
    private String WorkId;
    
    @ModelField(json="WorkName",column="WorkName", type = ModelFieldType.MFT_STRING)
    private String WorkName;
    
    /**
     * IsLearned, IsPassExam, IsPrint and IsPay below are text flags, not booleans. An unset flag
     * is null, and Boolean.parseBoolean would read a numeric code as false, so compare against the
     * exact code string the data uses.
     */
    @ModelField(json="IsLearned",column="IsLearned", type = ModelFieldType.MFT_STRING)
    private String IsLearned;
    
    @ModelField(json="IsPassExam",column="IsPassExam", type = ModelFieldType.MFT_STRING)
    private String IsPassExam;
    
    @ModelField(json="IsPrint",column="IsPrint", type = ModelFieldType.MFT_STRING)
    private String IsPrint;
    
    @ModelField(json="IsPay",column="IsPay", type = ModelFieldType.MFT_STRING)
    private String IsPay;
    
    @ModelField(json="Name",column="Name", type = ModelFieldType.MFT_STRING)
    private String Name;
    
    /**
     * PersonalId is text, which keeps leading zeros and any non-digit characters that a numeric
     * type would drop or reject.
     */
    @ModelField(json="PersonalId", column="PersonalId",type = ModelFieldType.MFT_STRING)
    private String PersonalId;
    
    @ModelField(json="IsUsing", column="IsUsing", type = ModelFieldType.MFT_STRING)
    private String IsUsing;
    
    /**
     * 省
     */
    @ModelField(json="Province", column="Province", type = ModelFieldType.MFT_STRING)
    private String Province;
    
    /**
     * 市
     */
    @ModelField(json="City", column="City", type=ModelFieldType.MFT_STRING)
    private String City;
    
    /**
     * 区
     */
    @ModelField(json="Area", column="Area", type=ModelFieldType.MFT_STRING)
    private String Area;
    
    /**
     * PhoneNumber is text for the same reason: a value starting with 0 keeps that digit.
     */
    @ModelField(json="PhoneNumber", column="PhoneNumber", type=ModelFieldType.MFT_STRING)
    private String PhoneNumber;
    
    /**
     * 补领时间
     */
    @ModelField(json="GetTime", column="GetTime", type=ModelFieldType.MFT_STRING)
    private String GetTime;
    
    /**
     * IsOnLine and IsAudit are String flags like the others, so null, an empty string and a code
     * value are three distinct states a caller may meet.
     */
    @ModelField(json="IsOnLine", column="IsOnLine", type=ModelFieldType.MFT_STRING)
    private String IsOnLine;
    
    @ModelField(json="IsAudit", column="IsAudit", type=ModelFieldType.MFT_STRING)
    private String IsAudit;
    
    /**
     * ResourceInfo also has a String StudyLanguageTypeId, so values from the two classes compare
     * with equals.
     */
    @ModelField(json="StudyLanguageTypeId", column="StudyLanguageTypeId", type=ModelFieldType.MFT_STRING)
    private String StudyLanguageTypeId;
    
    @ModelField(json="RegisterSource", column="RegisterSource", type = ModelFieldType.MFT_STRING)
    private String RegisterSource;
    
    @ModelField(json="RoleGroupId", column="RoleGroupId", type = ModelFieldType.MFT_STRING)
    private String RoleGroupId;
    
    @ModelField(json="StudyCode", column="StudyCode", type = ModelFieldType.MFT_STRING)
    private String StudyCode;
    
    /**
     * OneOrTwo is stored and returned exactly as given; the class attaches no meaning or range
     * check to it.
     */
    @ModelField(json="OneOrTwo", column="OneOrTwo", type = ModelFieldType.MFT_STRING)
    private String OneOrTwo;
    
    @ModelField(json="SiteCode", column="SiteCode", type = ModelFieldType.MFT_STRING)
    private String SiteCode;
    
    @ModelField(json="SubmitTime", column="SubmitTime", type = ModelFieldType.MFT_STRING)
    private String SubmitTime;
    
    /**
     * CertNum, like PersonalId, is kept as text so its exact characters survive.
     */
    @ModelField(json="CertNum", column="CertNum", type = ModelFieldType.MFT_STRING)
    private String CertNum;
    
    /**
     * OrganId is the last field toString prints. The four fields declared after it are mapped and
     * accessible but do not appear in that output.
     */
    @ModelField(json="OrganId", column="OrganId", type = ModelFieldType.MFT_STRING)
    private String OrganId;
    
    //0 不缴纳培训费 1缴纳培训费
    @ModelField(json="IsNoPay", column="IsNoPay", type = ModelFieldType.MFT_STRING)
    private String IsNoPay;
    
    //0 用户端 1 分站端/专业站端 2 考试端
    @ModelField(json="PaySource", column="PaySource", type = ModelFieldType.MFT_STRING)
    private String PaySource;
    
    //是否开通 0 未开通 1已开通
    @ModelField(json="OpenTime", column="OpenTime", type = ModelFieldType.MFT_STRING)
    private String OpenTime;
    
    //是否返款 0 未返款 1 返款
    @ModelField(json="IsReturnCost", column="IsReturnCost", type = ModelFieldType.MFT_STRING)
    private String IsReturnCost;
    
    /**
     * Every accessor pair from here on reads or writes its field directly, with no trimming,
     * validation or null check, so a setter stores null or an empty string exactly as passed.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    public String getIsFaceIdentify() {
        return IsFaceIdentify;
    }

    public void setIsFaceIdentify(String isFaceIdentify) {
        IsFaceIdentify = isFaceIdentify;
    }

    public String getLearnType() {
        return LearnType;
    }

    public void setLearnType(String learnType) {
        LearnType = learnType;
    }

    public String getPeriodStart() {
        return PeriodStart;
    }

    public void setPeriodStart(String periodStart) {
        PeriodStart = periodStart;
    }

    public String getCurPeriodStart() {
        return CurPeriodStart;
    }

    public void setCurPeriodStart(String curPeriodStart) {
        CurPeriodStart = curPeriodStart;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getWorkId() {
        return WorkId;
    }

    public void setWorkId(String workId) {
        WorkId = workId;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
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

    public String getIsPrint() {
        return IsPrint;
    }

    public void setIsPrint(String isPrint) {
        IsPrint = isPrint;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String isPay) {
        IsPay = isPay;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPersonalId() {
        return PersonalId;
    }

    public void setPersonalId(String personalId) {
        PersonalId = personalId;
    }

    public String getIsUsing() {
        return IsUsing;
    }

    public void setIsUsing(String isUsing) {
        IsUsing = isUsing;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getGetTime() {
        return GetTime;
    }

    public void setGetTime(String getTime) {
        GetTime = getTime;
    }

    public String getIsOnLine() {
        return IsOnLine;
    }

    public void setIsOnLine(String isOnLine) {
        IsOnLine = isOnLine;
    }

    public String getIsAudit() {
        return IsAudit;
    }

    public void setIsAudit(String isAudit) {
        IsAudit = isAudit;
    }
    

    public String getStudyLanguageTypeId() {
		return StudyLanguageTypeId;
	}

	public void setStudyLanguageTypeId(String studyLanguageTypeId) {
		StudyLanguageTypeId = studyLanguageTypeId;
	}

	public String getRegisterSource() {
        return RegisterSource;
    }

    public void setRegisterSource(String registerSource) {
        RegisterSource = registerSource;
    }

    public String getRoleGroupId() {
        return RoleGroupId;
    }

    public void setRoleGroupId(String roleGroupId) {
        RoleGroupId = roleGroupId;
    }

    public String getStudyCode() {
        return StudyCode;
    }

    public void setStudyCode(String studyCode) {
        StudyCode = studyCode;
    }

    public String getOneOrTwo() {
        return OneOrTwo;
    }

    public void setOneOrTwo(String oneOrTwo) {
        OneOrTwo = oneOrTwo;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(String submitTime) {
        SubmitTime = submitTime;
    }

    public String getCertNum() {
        return CertNum;
    }

    public void setCertNum(String certNum) {
        CertNum = certNum;
    }

    public String getOrganId() {
        return OrganId;
    }

    public void setOrganId(String organId) {
        OrganId = organId;
    }

    public String getIsNoPay() {
        return IsNoPay;
    }

    public void setIsNoPay(String isNoPay) {
        IsNoPay = isNoPay;
    }

    public String getPaySource() {
        return PaySource;
    }

    public void setPaySource(String paySource) {
        PaySource = paySource;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getIsReturnCost() {
        return IsReturnCost;
    }

    public void setIsReturnCost(String isReturnCost) {
        IsReturnCost = isReturnCost;
    }

    private boolean IsChecked = false;
    
    /**
     * Named getIsChecked rather than isChecked, so callers must use this exact name.
     */
    public boolean getIsChecked() {
    	return IsChecked;
    }
    
    public void setIsChecked(boolean isChecked) {
    	this.IsChecked = isChecked;
    }
    
    /**
     * Builds a one-line dump by concatenating fields in declaration order; concatenation prints a
     * null field as the text null. CurPeriodStart, Date, IsNoPay, PaySource, OpenTime,
     * IsReturnCost and IsChecked are not included, so a new field appears here only if it is added
     * by hand.
     */
    @Override
    public String toString() {
        return "ProjectInfo [Id=" + Id + ", DeptCode=" + DeptCode + ", IsFaceIdentify=" + IsFaceIdentify
                + ", LearnType=" + LearnType + ", PeriodStart=" + PeriodStart + ", WorkId=" + WorkId + ", WorkName="
                + WorkName + ", IsLearned=" + IsLearned + ", IsPassExam=" + IsPassExam + ", IsPrint=" + IsPrint
                + ", IsPay=" + IsPay + ", Name=" + Name + ", PersonalId=" + PersonalId + ", IsUsing=" + IsUsing
                + ", Province=" + Province + ", City=" + City + ", Area=" + Area + ", PhoneNumber=" + PhoneNumber
                + ", GetTime=" + GetTime + ", IsOnLine=" + IsOnLine + ", IsAudit=" + IsAudit + ", StudyLanguageTypeId="
                + StudyLanguageTypeId + ", RegisterSource=" + RegisterSource + ", RoleGroupId=" + RoleGroupId
                + ", StudyCode=" + StudyCode + ", OneOrTwo=" + OneOrTwo + ", SiteCode=" + SiteCode + ", SubmitTime="
                + SubmitTime + ", CertNum=" + CertNum + ", OrganId=" + OrganId + "]";
    }
}

/*
 * Plain data holder of thirteen strings and one boolean: identifiers, a name, numbers, time values
 * and image references. It does no parsing or validation, so each getter returns exactly what was
 * last set, or null for a string never set.
 */
package com.quarolio.driverpartner.model;

public class CertImgLink {

    /**
     * IsChecked : true
     * CityCode
     * ImgUrl
     * ProjectId
     * PersonalId
     * Name
     * CertNum
     * LearnFinishTime
     * PeriodStart
     * PeriodEnd
     * SerialNum
     * HeadImage
     * ElectronicImage
     */

    private String CityCode;
    /**
     * ImgUrl, HeadImage and ElectronicImage are stored as given; nothing here fetches or checks
     * them.
     */
    private String ImgUrl;
    private String ProjectId;
    private String PersonalId;
    private String Name;
    private String CertNum;
    private String WorkId;
    /**
     * LearnFinishTime, PeriodStart and PeriodEnd are kept as text; nothing here parses them or
     * compares the start with the end.
     */
    private String LearnFinishTime;
    private String PeriodStart;
    private String PeriodEnd;
    private String SerialNum;
    private String HeadImage;
    private String ElectronicImage;
    /**
     * Starts false. It is read with getIsChecked and written with setIsChecked, whose parameter
     * shadows the field, hence the this. prefix.
     */
    private boolean IsChecked=false;

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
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

    public String getCertNum() {
        return CertNum;
    }

    public void setCertNum(String certNum) {
        CertNum = certNum;
    }

    public String getWorkId() {
        return WorkId;
    }

    public void setWorkId(String workId) {
        WorkId = workId;
    }

    public String getLearnFinishTime() {
        return LearnFinishTime;
    }

    public void setLearnFinishTime(String learnFinishTime) {
        LearnFinishTime = learnFinishTime;
    }

    public String getPeriodStart() {
        return PeriodStart;
    }

    public void setPeriodStart(String periodStart) {
        PeriodStart = periodStart;
    }

    public String getPeriodEnd() {
        return PeriodEnd;
    }

    public void setPeriodEnd(String periodEnd) {
        PeriodEnd = periodEnd;
    }

    public String getSerialNum() {
        return SerialNum;
    }

    public void setSerialNum(String serialNum) {
        SerialNum = serialNum;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getElectronicImage() {
        return ElectronicImage;
    }

    public void setElectronicImage(String electronicImage) {
        ElectronicImage = electronicImage;
    }

    public boolean getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(boolean IsChecked) {
        this.IsChecked = IsChecked;
    }
}

/*
 * Holds per-site common settings. A few values are typed: an int record time and boolean switches
 * for course, native place, user info and single login. The many others are String flags and
 * values whose sample text is listed in the block comment below. The class does no conversion, so
 * a string flag keeps whatever text is set, such as True or False. Several typed fields are
 * reachable through two accessor pairs that read and write the same field, and the static
 * getIsDifferent tests a city code passed in, not the instance's own CityCode.
 */
package com.quarolio.driverpartner.model;

public class CommonConfig {
    /**
     * Defaults to 0 when never set; the int setter accepts any value.
     */
    private int RecordTime;
    private boolean IsSelCourse=false;// 是否支持按课程学习 true 表示支持   false表示不支持按课程学习
    private boolean IsExistNativePlace=false;//是否需要获取籍贯 true 表示需要获取籍贯   false表示不需要获取籍贯
    private boolean IsEditUserInfo = false;
    /**
     * IsSingleLogin has no initializer and so starts false; CheckSingleLoginTime and loginKey
     * start null.
     */
    private boolean IsSingleLogin;
   private String CheckSingleLoginTime;
   /**
    * loginKey is the only field here whose name starts in lower case; its accessors are
    * getLoginKey and setLoginKey.
    */
   private String loginKey;
    /**
     * PrintMax : 2
     * DynamicCheckTime : 10
     * DynamicCheckBegin : 10
     * DynamicCheckValue : 10
     * IsShowPrice : False
     * IsShowBookPrice : False
     * DynamicCheckFaceOnOff : 0
     * IsAuditStudy : True
     * IsAuditExam : True
     * IsNeedExam : True
     * IsShowExamScore : False
     * IsAllowFrontRegist : True
     * IsAllowFastRegist : True
     * IsMoreLanguage : True
     * IsOnLine : False
     * IsShowFenXiTi : True
     * IsShowLianXiTi : True
     * IsShowPrint : False
     * IsAllowSitePay : False
     * IsAllowSiteUpLoadAvatar : True
     * Id : c56bf8ff28814204929b8f325831990f
     * IsAllowFrontPay : False
     * IsAllowAuditShowAll : False
     * IsStudyOfPay : False
     * CityName : 深圳市
     * CityCode : 440200
     * IsDisenableSelectBook : False
     * IsShowBuyProduct : True
     */


    private String PrintMax;
    /**
     * From here on every value is a String, including ones whose samples look numeric or boolean,
     * so callers do their own conversion; for example Boolean.parseBoolean("True") gives true
     * because it ignores case, while "True".equals("true") gives false.
     */
    private String DynamicCheckTime;
    private String DynamicCheckBegin;
    private String DynamicCheckValue;
    private String IsShowPrice;
    private String IsShowBookPrice;
    /**
     * Stored as text with the other DynamicCheck values; nothing here converts or range-checks it.
     */
    private String DynamicCheckFaceOnOff;
    private String IsAuditStudy;
    private String IsAuditExam;
    private String IsNeedExam;
    private String IsShowExamScore;
    private String IsAllowFrontRegist;
    private String IsAllowFastRegist;
    private String IsMoreLanguage;
    private String IsOnLine;
    private String IsShowFenXiTi;
    private String IsShowLianXiTi;
    private String IsShowPrint;
    private String IsAllowSitePay;
    private String IsAllowSiteUpLoadAvatar;
    private String Id;
    private String IsAllowFrontPay;
    private String IsAllowAuditShowAll;
    private String IsStudyOfPay;
    private String CityName;
    /**
     * Instance city code; getIsDifferent never reads this field and only tests its own argument.
     */
    private String CityCode;
    private String IsDisenableSelectBook;
    private String IsShowBuyProduct;
    public int getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(int recordTime) {
        RecordTime = recordTime;
    }
    /**
     * isSelCourse and getIsSelCourse both return IsSelCourse, and setSelCourse and setIsSelCourse
     * both write it, so either pair may be used and each sees the other's changes.
     */
    public boolean isSelCourse() {
        return IsSelCourse;
    }

    public void setSelCourse(boolean selCourse) {
        IsSelCourse = selCourse;
    }

    /**
     * Same two-pair arrangement: isExistNativePlace/setExistNativePlace and
     * getIsExistNativePlace/setIsExistNativePlace share one field.
     */
    public boolean isExistNativePlace() {
        return IsExistNativePlace;
    }

    public void setExistNativePlace(boolean existNativePlace) {
        IsExistNativePlace = existNativePlace;
    }

    /**
     * isEditUserInfo/setEditUserInfo share IsEditUserInfo with getIsEditUserInfo/setIsEditUserInfo
     * further down.
     */
    public boolean isEditUserInfo() {
        return IsEditUserInfo;
    }

    public void setEditUserInfo(boolean editUserInfo) {
        IsEditUserInfo = editUserInfo;
    }

    /**
     * isSingleLogin/setSingleLogin and isIsSingleLogin/setIsSingleLogin all reach the same
     * IsSingleLogin field.
     */
    public boolean isSingleLogin() {
        return IsSingleLogin;
    }

    public void setSingleLogin(boolean singleLogin) {
        IsSingleLogin = singleLogin;
    }

    /**
     * getCheckSingleLoginTime/setCheckSingleLoginTime and the shorter-named
     * getCheckSingLoginTime/setCheckSingLoginTime read and write the same CheckSingleLoginTime
     * string.
     */
    public String getCheckSingleLoginTime() {
        return CheckSingleLoginTime;
    }

    public void setCheckSingleLoginTime(String checkSingleLoginTime) {
        CheckSingleLoginTime = checkSingleLoginTime;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getDynamicCheckFaceOnOff() {
        return DynamicCheckFaceOnOff;
    }

    public void setDynamicCheckFaceOnOff(String dynamicCheckFaceOnOff) {
        DynamicCheckFaceOnOff = dynamicCheckFaceOnOff;
    }

    public String getDynamicCheckTime() {
        return DynamicCheckTime;
    }

    public void setDynamicCheckTime(String dynamicCheckTime) {
        DynamicCheckTime = dynamicCheckTime;
    }

    public String getDynamicCheckValue() {
        return DynamicCheckValue;
    }

    public void setDynamicCheckValue(String dynamicCheckValue) {
        DynamicCheckValue = dynamicCheckValue;
    }

    public String getDynamicCheckBegin() {
        return DynamicCheckBegin;
    }

    public void setDynamicCheckBegin(String dynamicCheckBegin) {
        DynamicCheckBegin = dynamicCheckBegin;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    /**
     * IsMoreLanguage and the other Is-prefixed String flags use getIsX/setIsX names and return the
     * stored text, not a boolean.
     */
    public String getIsMoreLanguage() {
        return IsMoreLanguage;
    }

    public void setIsMoreLanguage(String isMoreLanguage) {
        IsMoreLanguage = isMoreLanguage;
    }

    public String getIsNeedExam() {
        return IsNeedExam;
    }

    public void setIsNeedExam(String isNeedExam) {
        IsNeedExam = isNeedExam;
    }

    public String getIsAuditStudy() {
        return IsAuditStudy;
    }

    public void setIsAuditStudy(String isAuditStudy) {
        IsAuditStudy = isAuditStudy;
    }

    public String getIsAuditExam() {
        return IsAuditExam;
    }

    public void setIsAuditExam(String isAuditExam) {
        IsAuditExam = isAuditExam;
    }

    public String getIsShowExamScore() {
        return IsShowExamScore;
    }

    public void setIsShowExamScore(String isShowExamScore) {
        IsShowExamScore = isShowExamScore;
    }

    public String getIsAllowFrontRegist() {
        return IsAllowFrontRegist;
    }

    public void setIsAllowFrontRegist(String isAllowFrontRegist) {
        IsAllowFrontRegist = isAllowFrontRegist;
    }

    public String getIsOnLine() {
        return IsOnLine;
    }

    public void setIsOnLine(String isOnLine) {
        IsOnLine = isOnLine;
    }

    public String getIsShowFenXiTi() {
        return IsShowFenXiTi;
    }

    public void setIsShowFenXiTi(String isShowFenXiTi) {
        IsShowFenXiTi = isShowFenXiTi;
    }

    public String getIsShowLianXiTi() {
        return IsShowLianXiTi;
    }

    public void setIsShowLianXiTi(String isShowLianXiTi) {
        IsShowLianXiTi = isShowLianXiTi;
    }

    public String getIsShowPrint() {
        return IsShowPrint;
    }

    public void setIsShowPrint(String isShowPrint) {
        IsShowPrint = isShowPrint;
    }

    /**
     * PrintMax is text as well; a caller needing a count has to parse it and handle null or
     * non-numeric input itself.
     */
    public String getPrintMax() {
        return PrintMax;
    }

    public void setPrintMax(String printMax) {
        PrintMax = printMax;
    }

    public String getIsAllowSitePay() {
        return IsAllowSitePay;
    }

    public void setIsAllowSitePay(String isAllowSitePay) {
        IsAllowSitePay = isAllowSitePay;
    }

    public String getIsAllowSiteUpLoadAvatar() {
        return IsAllowSiteUpLoadAvatar;
    }

    public void setIsAllowSiteUpLoadAvatar(String isAllowSiteUpLoadAvatar) {
        IsAllowSiteUpLoadAvatar = isAllowSiteUpLoadAvatar;
    }
    public String getIsAllowFastRegist() {
        return IsAllowFastRegist;
    }

    public void setIsAllowFastRegist(String isAllowFastRegist) {
        IsAllowFastRegist = isAllowFastRegist;
    }

    public String getIsShowPrice() {
        return IsShowPrice;
    }

    public void setIsShowPrice(String isShowPrice) {
        IsShowPrice = isShowPrice;
    }

    public String getIsShowBookPrice() {
        return IsShowBookPrice;
    }

    public void setIsShowBookPrice(String isShowBookPrice) {
        IsShowBookPrice = isShowBookPrice;
    }
    public String getIsDisenableSelectBook() {
        return IsDisenableSelectBook;
    }

    public void setIsDisenableSelectBook(String isDisenableSelectBook) {
        IsDisenableSelectBook = isDisenableSelectBook;
    }
    public String getIsShowBuyProduct() {
        return IsShowBuyProduct;
    }

    public void setIsShowBuyProduct(String isShowBuyProduct) {
        IsShowBuyProduct = isShowBuyProduct;
    }

    public String getIsAllowFrontPay() {
        return IsAllowFrontPay;
    }

    public void setIsAllowFrontPay(String isAllowFrontPay) {
        IsAllowFrontPay = isAllowFrontPay;
    }
    public String getIsAllowAuditShowAll() {
        return IsAllowAuditShowAll;
    }

    public void setIsAllowAuditShowAll(String isAllowAuditShowAll) {
        IsAllowAuditShowAll = isAllowAuditShowAll;
    }
    public String getIsStudyOfPay() {
        return IsStudyOfPay;
    }

    public void setIsStudyOfPay(String isStudyOfPay) {
        IsStudyOfPay = isStudyOfPay;
    }

    /**
     * Second accessor pair for IsSelCourse, named after the field; the setter's parameter shadows
     * the field, hence this.
     */
    public boolean getIsSelCourse() {
        return IsSelCourse;
    }

    public void setIsSelCourse(boolean IsSelCourse) {
        this.IsSelCourse = IsSelCourse;
    }

    /**
     * Second pair for IsExistNativePlace, equivalent to isExistNativePlace and
     * setExistNativePlace.
     */
    public boolean getIsExistNativePlace() {
        return IsExistNativePlace;
    }

    public void setIsExistNativePlace(boolean IsExistNativePlace) {
        this.IsExistNativePlace = IsExistNativePlace;
    }

    /**
     * Second pair for IsEditUserInfo, equivalent to isEditUserInfo and setEditUserInfo.
     */
    public boolean getIsEditUserInfo() {
        return IsEditUserInfo;
    }

    public void setIsEditUserInfo(boolean IsEditUserInfo) {
        this.IsEditUserInfo = IsEditUserInfo;
    }
    /**
     * Static test on the argument only, so it needs no instance, and it is true only for the exact
     * text 440400. For example 440400 gives true, while 440200, 440400 with a leading space, or
     * null all give false.
     */
    public static  boolean getIsDifferent(String CityCode)
    {
       // Calling equals on the literal rather than on the argument is what keeps a null argument
       // from throwing.
       return "440400".equals(CityCode);
    }

    /**
     * Equivalent to isSingleLogin; both return the same field.
     */
    public boolean isIsSingleLogin() {
        return IsSingleLogin;
    }

    public void setIsSingleLogin(boolean IsSingleLogin) {
        this.IsSingleLogin = IsSingleLogin;
    }

    /**
     * Equivalent to getCheckSingleLoginTime despite the shorter name.
     */
    public String getCheckSingLoginTime() {
        return CheckSingleLoginTime;
    }

    /**
     * Writes the same field as setCheckSingleLoginTime; the parameter shadows the field, hence
     * this.
     */
    public void setCheckSingLoginTime(String CheckSingleLoginTime) {
        this.CheckSingleLoginTime = CheckSingleLoginTime;
    }
}

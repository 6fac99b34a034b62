/*
 * Client-side gateway to the remote service. Each request method packs its arguments into a map
 * under fixed key names, posts it to a named server method through CommonService.postData and
 * returns the raw CommonData. The rntDataTo methods turn a reply's rntData string into model
 * objects, mostly with Gson. List parsers fall back to an empty list on a parse error,
 * single-object Gson parsers fall back to null, and the two JSONProvider parsers let errors
 * propagate. Requests and parsers share no state; a caller links them by passing a reply's rntData
 * to a parser. Only call consults the platform flag to wrap parameters.
 */
package com.quarolio.driverpartner.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.CertImgLink;
import com.quarolio.driverpartner.model.CityConfig;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.CostInfo;
import com.quarolio.driverpartner.model.CourseBoxInfo;
import com.quarolio.driverpartner.model.CourseInfo;
import com.quarolio.driverpartner.model.ExamInfo;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.model.ProductInfo;
import com.quarolio.driverpartner.model.ProductOrderInfo;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.model.WorkInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.gardevik.androidorm.model.JSONProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and builds a fresh map or parser on each call, so calls do not affect one
 * another.
 */
public class ServiceUtil {
    /**
     * Generic entry point for any server method. In platform mode the whole map is serialized with
     * fastjson and sent as one "param" string, so {"id":5} becomes {"param":"{\"id\":5}"}.
     * Otherwise the map is posted as given. No other request method here goes through this
     * wrapping.
     */
    public static CommonData call(String method, Map<String, Object> param) {
        // The local config is read on every call, so a change in platform mode applies from the
        // next request.
        if (AppLocalConfig.getInstance().isPlatform()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("param", JSON.toJSONString(param));
            return CommonService.postData(method, params);
        }
        return CommonService.postData(method, param);
    }

    public static CommonData loginByMobile(String mobile, String pwd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pwd", pwd);
        // The credentials go as two separate values under "mobile" and "pwd", with no wrapping in
        // either platform mode.
        return CommonService.postData("LoginByMobile", params);
    }

    public static CommonData loginByVer(String strJson) {
        HashMap<String, Object> params = new HashMap<>();
        // The caller supplies the whole payload already serialized, and it is sent unchanged under
        // "info".
        params.put("info", strJson);
        return CommonService.postData("LoginByVer", params);
    }

    /**
     * Passes the caller's method name and map straight to postData. Unlike call, it never wraps
     * the map, even in platform mode.
     */
    public static CommonData UpdatePeriod(String method, HashMap<String, Object> param) {
        return CommonService.postData(method, param);
    }

    public static CommonData getUserInfoByMobile(String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        return CommonService.postData("GetUserInfoByMobile", params);
    }

    public static CommonData getOrderPayInfo(String username, boolean isPay) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        // isPay is put in as a Boolean object, so how it is serialized is left to CommonService.
        params.put("isPay", isPay);
        return CommonService.postData("GetListOfPayOrder", params);
    }

    /**
     * Parses rntData with fastjson and maps it through JSONProvider. There is no try/catch, so
     * malformed JSON throws to the caller instead of yielding null.
     */
    public static UserInfo rntDataToUserInfo(String rntData) {
        JSONProvider<UserInfo> provider = new JSONProvider<>(UserInfo.class);
        return provider.getObject(JSON.parseObject(rntData));
    }

    /**
     * Gson needs the TypeToken subclass to keep the List element type at runtime. On a parse error
     * the trace is printed and an empty list is returned, so callers still get a non-null list in
     * that case.
     */
    public static List<ProductOrderInfo> rntDataToProductOrderInfo(String rntData) {
        Gson gson = new Gson();
        List<ProductOrderInfo> requestList = null;
        try {
            requestList = gson.fromJson(rntData,
                    new TypeToken<List<ProductOrderInfo>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            requestList = new ArrayList<>();
        }
        return requestList;
    }

    public static CommonData getListOfWorkId() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends an empty map, so no arguments reach this server method.
        return CommonService.postData("GetListOfWorkId", params);
    }

    public static List<WorkInfo> rntDataToWorkInfoList(String rntData) {
        Gson gson = new Gson();
        List<WorkInfo> requestList = null;
        try {
            requestList = gson.fromJson(rntData,
                    new TypeToken<List<WorkInfo>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            requestList = new ArrayList<>();
        }
        return requestList;
    }

    public static CommonData getCityCommonConfig(String strCC) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("citycode", strCC);
        return CommonService.postData("GetCityCommonConfig", params);
    }

    /**
     * Single-object parse: on failure this returns null, not a default config, so callers must
     * handle null.
     */
    public static CommonConfig rntDataToCityCommonConfig(String rntData) {
        Gson gson = new Gson();
        CommonConfig requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            CommonConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestList;
    }

    public static CommonData getCityConfig(String citycode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("citycode", citycode);
        return CommonService.postData("GetCityConfig", params);
    }

    /**
     * Uses the same fallback as rntDataToCityCommonConfig, returning null when parsing throws.
     */
    public static CityConfig rntDataToCityConfig(String rntData) {
        Gson gson = new Gson();
        CityConfig requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            CityConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestList;
    }

    public static CommonData getCityStudyConfig(String citycode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("citycode", citycode);
        return CommonService.postData("GetCityStudyConfig", params);
    }

    /**
     * Also returns null on a parse error.
     */
    public static StudyConfig rntDataToCityStudyConfig(String rntData) {
        Gson gson = new Gson();
        StudyConfig requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            StudyConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestList;
    }

    public static CommonData getAllExercises(int workid, int languageTypeId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("workid", workid);
        // The key is spelled "languatetypeid", and the server receives exactly this string, so
        // changing it changes the request.
        params.put("languatetypeid", languageTypeId);
        return CommonService.postData("GetAllExercises", params);
    }

    /**
     * Returns an empty list on a parse failure, like the other list parsers.
     */
    public static List<QuestionInfo> rntDataToQuestionInfoList(String rntData) {
        Gson gson = new Gson();
        List<QuestionInfo> requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            new TypeToken<List<QuestionInfo>>() {
                            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            requestList = new ArrayList<>();
        }
        return requestList;
    }


    public static CommonData getAllQuestionsByOneortwo(int projectId, int languatetypeid, int oneortwo) {
        HashMap<String, Object> params = new HashMap<>();
        // The project id goes under "project", while isLearning uses "projectid" and the audit
        // methods use "ProjectId". Keys differ per server method and must be kept as written.
        params.put("project", projectId);
        params.put("languatetypeid", languatetypeid);
        params.put("oneortwo", oneortwo);
        return CommonService.postData("GetAllQuestionsByOneortwo", params);
    }

    /**
     * Like rntDataToUserInfo, this has no exception handling, so bad JSON propagates to the
     * caller.
     */
    public static ExamInfo rntDataToExamInfo(String rntData) {
        JSONProvider<ExamInfo> provider = new JSONProvider<>(ExamInfo.class);
        return provider.getObject(JSON.parseObject(rntData));
    }

    public static CommonData getAuthCode(String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        return CommonService.postData("GetAuthCode", params);
    }

    public static CommonData savePayInfoByMobile(String strJson) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pi", strJson);
        return CommonService.postData("SavePayInfoByMobile", params);
    }

    /**
     * Identical to savePayInfoByMobile except for the server method name, which ends in "1".
     */
    public static CommonData savePayInfoByMobile1(String strJson) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pi", strJson);
        return CommonService.postData("SavePayInfoByMobile1", params);
    }

    /**
     * Chooses the server method by channel: false posts "GetOrderNo" and true posts
     * "GetOrderNoForWx". Both send an empty map.
     */
    public static CommonData getOrderNu(boolean isWx) {
        String method = "GetOrderNo";
        if (isWx)
            method = "GetOrderNoForWx";

        HashMap<String, Object> params = new HashMap<>();
        return CommonService.postData(method, params);
    }

    public static CommonData getAliPayOrderInfo(String strjson) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("strJson", strjson);
        return CommonService.postData("GetAlipayMessage", params);
    }

    public static CommonData updatePwdByMobile(String mobile, String newPwd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("newpwd", newPwd);
        return CommonService.postData("UpdatePwdByMobile", params);
    }

    public static CommonData saveFastRegByApp(String mobile, String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        // The three values are joined with commas into one "content" string, so mobile "m", key
        // "k" and value "v" become "m,k,v".
        params.put("content", String.format("%s,%s,%s", mobile, key, value));
        return CommonService.postData("SaveFastRegByApp", params);
    }

    public static CommonData updateWorkType(String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", content);
        return CommonService.postData("UpdateWorkType", params);
    }

    public static CommonData auditStudyApply(String projectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ProjectId", projectId);
        return CommonService.postData("AuditStudyApply", params);
    }

    /**
     * Sends the same "ProjectId" key as auditStudyApply and differs only in the server method
     * name.
     */
    public static CommonData auditExamApply(String projectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ProjectId", projectId);
        return CommonService.postData("AuditExamApply", params);
    }

    public static CommonData checkExam(String personalId, int projectId) {
        HashMap<String, Object> params = new HashMap<>();
        // The personalId argument is sent under the "mobile" key.
        params.put("mobile", personalId);
        params.put("ProjectId", projectId);
        return CommonService.postData("CheckExam", params);
    }

    public static CommonData checkStudy(String mobil, int projectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobil);
        params.put("ProjectId", projectId);
        return CommonService.postData("CheckStudy", params);
    }

    public static CommonData saveExam(String strjson) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("exam", strjson);
        return CommonService.postData("SaveExam", params);
    }

    public static CommonData isSymbiosisArea(String city) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("city", city);
        return CommonService.postData("IsSymbiosisArea", params);
    }

    public static CommonData isExistNativePlace(String strPlace) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", strPlace);
        return CommonService.postData("IsExistNativePlace", params);
    }

    public static CommonData changeCurProject(String projectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("projectid", projectId);
        return CommonService.postData("ChangeCurProject", params);
    }

    /**
     * The personal id goes under "pid" and the work type under "workid".
     */
    public static CommonData getCertImgList(String personalId, int worktype) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", personalId);
        params.put("workid", worktype);
        return CommonService.postData("GetCertImgList", params);
    }


    /**
     * Returns an empty list rather than null when parsing fails.
     */
    public static List<CertImgLink> rntDataToCertList(String rntData) {
        Gson gson = new Gson();
        List<CertImgLink> requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            new TypeToken<List<CertImgLink>>() {
                            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            requestList = new ArrayList<>();
        }
        return requestList;
    }

    public static CommonData printCert(String projectid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("projectid", projectid);
        return CommonService.postData("PrintCert", params);
    }

    public static CommonData isLearning(String cityCode, int projectId, int oneortwo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("citycode", cityCode);
        params.put("projectid", projectId);
        params.put("oneortwo", oneortwo);
        return CommonService.postData("IsLearning", params);
    }

    public static CommonData getTrainNum() {
        HashMap<String, Object> params = new HashMap<>();
        return CommonService.postData("GetTrainNum", params);
    }

    public static CommonData isExistTrainNum(String strTrainNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", strTrainNum);
        return CommonService.postData("IsExistTrainNum", params);
    }

    public static CommonData getPosters() {
        HashMap<String, Object> params = new HashMap<>();
        return CommonService.postData("GetPosters", params);
    }

    public static CommonData getListOfProduct(String cityCode, int worktype) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", cityCode);
        params.put("workid", worktype);
        return CommonService.postData("GetListOfProduct", params);
    }

    /**
     * Sends the same "code" and "workid" keys as getListOfProduct and differs only in the server
     * method name.
     */
    public static CommonData getListOfBook(String cityCode, int worktype) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", cityCode);
        params.put("workid", worktype);
        return CommonService.postData("GetListOfBook", params);
    }


    /**
     * Declared to return ArrayList, so the TypeToken asks Gson for an ArrayList directly, and an
     * empty ArrayList replaces a failed parse.
     */
    public static ArrayList<ProductInfo> rntDataToProductInfoList(String rntData) {
        Gson gson = new Gson();
        ArrayList<ProductInfo> productinfos = null;
        try {
            productinfos = gson.fromJson(rntData,
                    new TypeToken<ArrayList<ProductInfo>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            productinfos = new ArrayList<>();
        }
        return productinfos;
    }

    /**
     * isboolcost is put in as a Boolean object. getPriceInfoByBook shares the first three keys but
     * replaces this flag with a "booklist" string and posts to a different method.
     */
    public static CommonData getPriceInfo(String city, String worklist, String learntypes, boolean isboolcost) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("city", city);
        params.put("worklist", worklist);
        params.put("learntypes", learntypes);
        params.put("isboolcost", isboolcost);
        return CommonService.postData("GetPriceInfo", params);
    }


    public static CommonData getPriceInfoByBook(String city, String worklist, String learntypes, String booklist) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("city", city);
        params.put("worklist", worklist);
        params.put("learntypes", learntypes);
        params.put("booklist", booklist);
        return CommonService.postData("GetPriceInfoByBook", params);
    }

    /**
     * Posts to "DeleteProductOrder", a server method name that differs from the Java name. isUsing
     * is sent as a Boolean object.
     */
    public static CommonData deleteOrder(int projectid, int workid, String userName, boolean isUsing) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("projectId", projectid);
        params.put("workId", workid);
        params.put("userName", userName);
        params.put("isUsing", isUsing);
        return CommonService.postData("DeleteProductOrder", params);
    }

    /**
     * Returns null on a parse failure.
     */
    public static CostInfo rntDataToCostInfo(String rntData) {
        Gson gson = new Gson();
        CostInfo costInfo = null;
        try {
            costInfo = gson.fromJson(rntData,
                    CostInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return costInfo;
    }

    public static CommonData isFirstStudy(String pid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        return CommonService.postData("IsFirstStudy", params);
    }

    /**
     * Reads a JSON array of numbers into an int array, so "[2,4,6]" gives {2,4,6}. An empty array
     * "[]" returns null rather than an empty int array, so callers must test for null. There is no
     * try/catch, so malformed input throws.
     */
    public static int[] rntDataToCourseHour(String rntData) {
        JSONArray courseHours = JSON.parseArray((rntData));
        if (courseHours.size() == 0) return null;

        int[] hours = new int[courseHours.size()];
        // Each element is converted to an int by position, so the array order is kept.
        for (int i = 0; i < courseHours.size(); i++) {
            hours[i] = courseHours.getIntValue(i);
        }
        return hours;
    }


    public static CommonData getListByCourse(int edutype, int courseboxid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("edutype", edutype);
        params.put("courseboxid", courseboxid);
        return CommonService.postData("GetListByCourse", params);
    }

    /**
     * Returns an empty list on failure.
     */
    public static List<CourseInfo> rntDataToCourseInfos(String rntData) {
        Gson gson = new Gson();
        List<CourseInfo> requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            new TypeToken<List<CourseInfo>>() {
                            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            requestList = new ArrayList<>();
        }
        return requestList;
    }

    /**
     * Uses the same "edutype" and "userid" keys as getListByOrderInfo, and only the server method
     * differs.
     */
    public static CommonData getListByCourseBox(int edutype, String userid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("edutype", edutype);
        params.put("userid", userid);
        return CommonService.postData("GetListByCourseBox", params);
    }

    /**
     * Returns an empty list on failure, matching rntDataToCourseInfos.
     */
    public static List<CourseBoxInfo> rntDataToCourseBoxInfos(String rntData) {
        Gson gson = new Gson();
        List<CourseBoxInfo> requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            new TypeToken<List<CourseBoxInfo>>() {
                            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            requestList = new ArrayList<>();
        }
        return requestList;
    }

    /**
     * Parses a resource list and falls back to an empty list when parsing throws.
     */
    public static List<ResourceInfo> rntDataToResourceInfoList(String rntData) {
        Gson gson = new Gson();
        List<ResourceInfo> requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            new TypeToken<List<ResourceInfo>>() {
                            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            requestList = new ArrayList<>();
        }
        return requestList;
    }

    public static CommonData getListByOrderInfo(int edutype, String userid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("edutype", edutype);
        params.put("userid", userid);
        // Posts to "GetListByOrder", a server method name that differs from the Java name.
        return CommonService.postData("GetListByOrder", params);
    }

    public static List<OrderInfo> rntDataToOrderinfoList(String rntData) {
       Gson gson = new Gson();
        List<OrderInfo> requestList = null;
        try {
            requestList = gson
                    .fromJson(
                            rntData,
                            new TypeToken<List<OrderInfo>>() {
                            }.getType());
        } catch (Exception e) {
            // Besides the stack trace, the exception message is printed to standard output, and
            // the result is still an empty list.
            e.printStackTrace();
            System.out.print(e.getMessage());
            requestList = new ArrayList<>();
        }
        return requestList;

    }

    /**
     * The token is sent under "key" alongside the phone number under "mobile".
     */
    public static CommonData isOnline(String phone, String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("key", token);
        return CommonService.postData("IsOnline", params);
    }


}

/*
 * Drives the app's service-layer utilities over real HTTP against the backend that AppTestCase
 * starts before each test. The tests cover registration and login, area configs and lists, buying
 * courses and handling orders, study progress, exams and certificates, and the version check. Each
 * call returns CommonData, whose RntData text is handed to the matching rntDataTo parser. Several
 * tests rely on accounts, identity numbers, project ids and area codes already present in the
 * backend. The version test changes the server's state directly between calls.
 */
package standin.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.CertImgLink;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.CostInfo;
import com.quarolio.driverpartner.model.ExamInfo;
import com.quarolio.driverpartner.model.ProductOrderInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.CourseVideoUtil;
import com.quarolio.driverpartner.util.PeroidUtil;
import com.quarolio.driverpartner.util.ProvinceCityAreaUtil;
import com.quarolio.driverpartner.util.RegisterUtil;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.driverpartner.util.VersionUpdate;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/** The app's service layer against the backend stand-in (started by AppTestCase on a free port). */
public class BackendServerTest extends AppTestCase {

    /**
     * Builds the JSON login body with a fixed LoginKey and returns the raw CommonData, so callers
     * can check both isSuccess and Msg.
     */
    private static CommonData loginByVer(String mobile, String password) {
        return ServiceUtil.loginByVer(new JSONObject().fluentPut("Mobile", mobile).fluentPut("Password", password)
                .fluentPut("LoginKey", "0123456789abcdef0123456789abcdef").toJSONString());
    }

    /**
     * The steps run in a fixed order: the mobile must not exist yet ("false"), then fast
     * registration, then an update that sets the city code. Each step is asserted, so a failing
     * step stops the test at its cause.
     */
    private static void register(String mobile, String organ) {
        RegisterUtil register = new RegisterUtil();
        assertEquals("false", CommonService.getCommonData(register.isExistOfMobile(mobile)).getRntData());
        assertTrue(CommonService.getCommonData(register.fastRegister(mobile)).isSuccess());
        assertTrue(CommonService.getCommonData(register.updateFastRegister(new JSONObject().fluentPut("Id", "")
                .fluentPut("PhoneNumber", mobile).fluentPut("CityCode", organ).fluentPut("RegisterTime", "2024-01-01")
                .toJSONString())).isSuccess());
    }

    @Test
    public void registerAndLogIn() {
        register("13912345678", "440300");
        // Straight after registration, the mobile number itself is accepted as the password.
        CommonData login = loginByVer("13912345678", "13912345678");
        assertTrue(login.getMsg(), login.isSuccess());
        assertEquals("440300", ServiceUtil.rntDataToUserInfo(login.getRntData()).getCityCode());
        assertFalse(ServiceUtil.loginByMobile("13912345678", "wrong").isSuccess());
        // Once the password is changed, the old one (the mobile) is refused and only the new one
        // logs in.
        assertTrue(ServiceUtil.updatePwdByMobile("13912345678", "654321").isSuccess());
        assertFalse(loginByVer("13912345678", "13912345678").isSuccess());
        assertTrue(ServiceUtil.loginByMobile("13912345678", "654321").isSuccess());
        // This account's reply message is compared as the exact code text.
        assertEquals("XZFZJG", loginByVer("13800000003", "123456").getMsg());
    }

    @Test
    public void configAndListsForACodeAndForNone() {
        // A department code and its city code both give "True", while an empty code gives "False";
        // values are compared as text with that capitalisation.
        assertEquals("True", ServiceUtil.rntDataToCityCommonConfig(
                ServiceUtil.getCityCommonConfig("44030401").getRntData()).getIsAllowFrontPay());
        assertEquals("True", ServiceUtil.rntDataToCityCommonConfig(
                ServiceUtil.getCityCommonConfig("440300").getRntData()).getIsAllowFrontPay());
        assertEquals("False", ServiceUtil.rntDataToCityCommonConfig(
                ServiceUtil.getCityCommonConfig("").getRntData()).getIsAllowFrontPay());
        assertEquals("true", ServiceUtil.isSymbiosisArea("440300").getRntData());
        assertEquals("false", ServiceUtil.isSymbiosisArea("440100").getRntData());
        assertEquals(2, ServiceUtil.rntDataToCityStudyConfig(ServiceUtil.getCityStudyConfig("420100").getRntData()).getVideoSource());
        // Even an empty code gets a config back, here with OnLineExam "1".
        assertEquals("1", ServiceUtil.rntDataToCityConfig(ServiceUtil.getCityConfig("").getRntData()).getOnLineExam());

        // Walks the area chain province, city, area, department, each list parsed from its own
        // reply. It ends at 44030401, the department code used by the config and purchase checks.
        ProvinceCityAreaUtil util = new ProvinceCityAreaUtil();
        String province = util.getList_Provinces(CommonService.getCommonData(util.getList_ProvincesJson()).getRntData()).get(0).getCode();
        assertEquals("440300", util.getList_Organs(CommonService.getCommonData(util.getList_OrganJson(province)).getRntData()).get(1).getCode());
        String area = util.getList_Areas(CommonService.getCommonData(util.getList_AreaJson("440300")).getRntData()).get(0).getCode();
        assertEquals("44030401", util.getList_Depts(CommonService.getCommonData(util.getDeptListByArea(area)).getRntData()).get(0).getCode());
    }

    @Test
    public void purchaseIsPricedListedUnpaidAndDeleted() {
        register("13912340001", "440300");
        // The book list starts with a comma and the learn types use '|' as separator. Costs come
        // back as text with two decimals.
        CostInfo cost = ServiceUtil.rntDataToCostInfo(ServiceUtil.getPriceInfoByBook("44030401", "1,2", "1|1", ",B201").getRntData());
        assertEquals("230.00", cost.getUserCost());
        assertEquals("30.00", cost.getBookCost());

        // Two work types are bought in one request, which the next steps expect to produce two
        // orders.
        JSONArray works = new JSONArray();
        works.add(new JSONObject().fluentPut("WorkId", "1").fluentPut("CertNum", "").fluentPut("GetTime", "2020-01-01"));
        works.add(new JSONObject().fluentPut("WorkId", "2").fluentPut("CertNum", "").fluentPut("GetTime", "2020-01-01"));
        JSONObject bc = new JSONObject().fluentPut("PhoneNumber", "13912340001").fluentPut("IsPay", "false")
                .fluentPut("LearnTypes", "1|1").fluentPut("WorkTypeList", works).fluentPut("PersonalId", "440304199909090099")
                .fluentPut("DeptCode", "44030401").fluentPut("LanguageTypeId", 1).fluentPut("IsRegister", true);
        assertEquals("true", CommonService.getCommonData(new PeroidUtil().fastBuyCycleByApp(bc.toJSONString())).getRntData());

        // With false the call lists unpaid orders; with true it reports none, since nothing was
        // paid.
        CommonData unpaid = ServiceUtil.getOrderPayInfo("440304199909090099", false);
        assertEquals("存在订单", unpaid.getMsg());
        List<ProductOrderInfo> orders = ServiceUtil.rntDataToProductOrderInfo(unpaid.getRntData());
        assertEquals(2, orders.size());
        assertEquals("没有订单", ServiceUtil.getOrderPayInfo("440304199909090099", true).getMsg());

        ProductOrderInfo order = orders.get(0);
        // Deleting needs the order's id, work id, identity number and isUsing flag taken from the
        // listed order; one of the two orders remains.
        assertTrue(ServiceUtil.deleteOrder(order.getId(), order.getWorkId(), "440304199909090099", order.isUsing()).isSuccess());
        assertEquals(1, ServiceUtil.rntDataToProductOrderInfo(ServiceUtil.getOrderPayInfo("440304199909090099", false).getRntData()).size());
    }

    @Test
    public void studyProgressShowsAndPeriodEnds() {
        // ready user 13800000002: project 12, work 2, resources 201 and 202
        assertTrue(CourseVideoUtil.saveRLog(12, 21, 201, true, 600, 1).isSuccess());
        // After the log for resource 201 is saved, the list for project 12, work 2 shows it
        // finished with 600 seconds. The second resource is still unfinished.
        List<ResourceInfo> resources = CourseVideoUtil.rntDataToResourceInfoList(
                CourseVideoUtil.getResourceListByOneOrTwo(12, 2, 1, 1).getRntData());
        assertTrue(resources.get(0).getIsFinish());
        assertEquals(600, resources.get(0).getTime(), 0);
        assertFalse(resources.get(1).getIsFinish());

        HashMap<String, Object> period = new HashMap<>();
        period.put("projectid", 12);
        // The order matters: the period update is refused while resource 202 is unfinished, and
        // accepted once its log is saved. The user's first project then reads IsLearned "true".
        assertFalse(ServiceUtil.UpdatePeriod("UpdatePeriod", period).isSuccess());
        assertTrue(CourseVideoUtil.saveRLog(12, 21, 202, true, 900, 1).isSuccess());
        assertTrue(ServiceUtil.UpdatePeriod("UpdatePeriod", period).isSuccess());
        assertEquals("true", ServiceUtil.rntDataToUserInfo(ServiceUtil.getUserInfoByMobile("13800000002").getRntData())
                .getProjectInfoList().get(0).getIsLearned());
    }

    @Test
    public void examNeedsLearningAndAPassListsACertificate() {
        // The first identity and project pair is refused an exam, while the second is allowed.
        assertFalse(ServiceUtil.checkExam("440106199002020022", 12).isSuccess());
        assertTrue(ServiceUtil.checkExam("440106199001010011", 11).isSuccess());

        // The saved score equals the exam's pass score exactly, so the boundary counts as a pass
        // ("true"); parseInt requires PassScore to be whole-number text.
        ExamInfo exam = ServiceUtil.rntDataToExamInfo(ServiceUtil.getAllQuestionsByOneortwo(11, 1, 1).getRntData());
        CommonData saved = ServiceUtil.saveExam(new JSONObject().fluentPut("ProjectId", "11")
                .fluentPut("Score", Integer.parseInt(exam.getPassScore())).toJSONString());
        assertEquals("true", saved.getRntData());

        List<CertImgLink> certs = ServiceUtil.rntDataToCertList(ServiceUtil.getCertImgList("440106199001010011", 1).getRntData());
        assertEquals(1, certs.size());
        assertEquals("11", certs.get(0).getProjectId());
        // The certificate image URL is built from ServiceInterface.SERVER, so it follows whichever
        // free port the server got.
        assertTrue(certs.get(0).getImgUrl().startsWith(ServiceInterface.SERVER + "files/"));
    }

    @Test
    public void versionAndUpgradeUrl() {
        VersionUpdate update = new VersionUpdate();
        // At first the server reports the app's own local version, compared as a number with no
        // tolerance.
        assertEquals(ServiceInterface.getLocalVersion(), Double.parseDouble(update.getVersion("android", "")), 0);
        // Writing server.state changes the very next reply without restarting the server.
        server.state.version = "2";
        assertEquals("2", update.getVersion("android", ""));
        assertEquals(ServiceInterface.SERVER + "files/update/app.apk", update.getUpdateURL("android", ""));
    }
}

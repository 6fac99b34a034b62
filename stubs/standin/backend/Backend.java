/*
 * Stand-in for the app's backend web service: the state and the methods behind the SOAP
 * service (ServiceInterface.getWebService()) and the version service (getUpdateWebService()).
 * State is kept in memory; reference data comes from data.json. BackendServer does the HTTP and
 * SOAP part and hands each call to call(method, params).
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {

    /** The version GetVersion serves (the app's local version is the manifest's versionCode). */
    public String version;

    final String base;
    final JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> loginKeys = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, JSONObject> progress = new HashMap<>();
    private final List<JSONObject> certs = new ArrayList<>();
    private final Map<String, Integer> scores = new HashMap<>();
    private final Map<String, Integer> prints = new HashMap<>();
    private final Map<Integer, Set<Integer>> selectedBoxes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    // the organ tree: parent code, name and kind (P province, O organ, A area, D dept) per code
    private final Map<String, String> parent = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String> kinds = new HashMap<>();
    private final Map<String, JSONObject> nodes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    Backend(String base, JSONObject data) {
        this.base = base;
        this.data = data;
        version = data.getJSONObject("Version").getString("Version");
        for (Object p : data.getJSONArray("Provinces")) {
            tree((JSONObject) p, "", "P");
            for (Object o : ((JSONObject) p).getJSONArray("Organs")) {
                tree((JSONObject) o, ((JSONObject) p).getString("Code"), "O");
                for (Object a : ((JSONObject) o).getJSONArray("Areas")) {
                    tree((JSONObject) a, ((JSONObject) o).getString("Code"), "A");
                    for (Object d : ((JSONObject) a).getJSONArray("Depts")) {
                        tree((JSONObject) d, ((JSONObject) a).getString("Code"), "D");
                    }
                }
            }
        }
        for (Object o : data.getJSONArray("Users")) {
            JSONObject in = (JSONObject) o;
            JSONObject u = newUser(in.getString("PhoneNumber"));
            u.putAll(in);
            passwords.put(u.getString("PhoneNumber"), (String) u.put("Password", ""));
            u.put("DeptName", names.getOrDefault(u.getString("DeptCode"), ""));
            for (String k : new String[]{"Url", "Url1", "Url2", "Url3", "Url4"}) {
                if (!u.getString(k).isEmpty()) {
                    // The photo URL served for each set photo field is a plain grey rectangle
                    // drawn by png(), not a picture of the user, so any screen or face check that
                    // loads it gets this placeholder.
                    files.put(u.getString(k), png(96, 128, 0xd0d8e0, 0x607080));
                    u.put(k, base + u.getString(k));
                }
            }
            JSONArray projects = new JSONArray();
            for (Object p : in.getJSONArray("ProjectInfoList")) {
                JSONObject project = newProject(u, ((JSONObject) p).getIntValue("WorkId"));
                project.putAll((JSONObject) p);
                projects.add(project);
                if ("true".equals(project.getString("IsLearned"))) {
                    for (JSONObject r : resources(project.getIntValue("WorkId"), project.getIntValue("StudyLanguageTypeId"))) {
                        progress.put(project.getString("Id") + "/" + r.getString("Id"),
                                new JSONObject().fluentPut("Time", r.getIntValue("Seconds")).fluentPut("IsFinish", true));
                    }
                }
                if ("true".equals(project.getString("IsPassExam"))) {
                    issueCert(u, project);
                }
            }
            u.put("ProjectInfoList", projects);
            users.put(u.getString("PhoneNumber"), u);
        }
        for (Object o : data.getJSONArray("Orders")) {
            JSONObject in = (JSONObject) o;
            JSONObject u = userByPid(in.getString("PersonalId"));
            order(u, in.getString("PersonalId"), in.containsKey("Code") ? in.getString("Code") : code(u), in.getIntValue("WorkId"), in.getString("LearnType"),
                    1, in.getBooleanValue("IsPay"));
        }
        for (Object o : data.getJSONArray("Resources")) {
            // Every resource's FileName URL serves the same header-only MP4 from video(), so a
            // player that opens it finds no course footage to play.
            files.put("files/video/" + ((JSONObject) o).getString("Video") + ".mp4", video());
        }
        for (Object o : data.getJSONArray("CourseBoxes")) {
            // Each course box image is a blue rectangle drawn by png(), not artwork for the box.
            files.put("files/box/" + ((JSONObject) o).getString("Id") + ".png", png(160, 90, 0x4a90d9, 0x2a5a99));
        }
        // The upgrade download at upgradeUrl is the zip built by apk(), which the Android package
        // installer cannot install, so an update found by the version check cannot be applied.
        files.put(data.getJSONObject("Version").getString("Apk"), apk());
    }

    private void tree(JSONObject node, String parentCode, String kind) {
        String code = node.getString("Code");
        parent.put(code, parentCode);
        names.put(code, node.getString("Name"));
        kinds.put(code, kind);
        nodes.put(code, node);
    }

    /** The code GetAuthCode last sent to the mobile by SMS, or null: the user's phone. */
    public synchronized String sentCode(String mobile) {
        return authCodes.get(mobile);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---------------------------------------------------------------- version service

    synchronized String version(Map<String, String> p) {
        return data.getJSONObject("Version").getString("Sys").equals(p.get("sys")) ? version : "";
    }

    synchronized String upgradeUrl(Map<String, String> p) {
        return data.getJSONObject("Version").getString("Sys").equals(p.get("sys"))
                ? base + data.getJSONObject("Version").getString("Apk") : "";
    }

    // ---------------------------------------------------------------- main service

    /** Answers one SOAP method: {"Success","RntData","Msg"}, never throws. */
    synchronized JSONObject call(String method, Map<String, String> p) {
        try {
            return dispatch(method, p);
        } catch (Exception e) {
            return fail("服务异常:" + e);
        }
    }

    private JSONObject dispatch(String m, Map<String, String> p) {
        switch (m) {
            // accounts
            case "LoginByVer": {
                JSONObject info = JSON.parseObject(s(p, "info"));
                return login(info.getString("Mobile"), info.getString("Password"), true, info.getString("LoginKey"));
            }
            case "LoginByMobile":
                return login(s(p, "mobile"), s(p, "pwd"), false, null);
            case "GetUserInfoByMobile": {
                JSONObject u = users.get(s(p, "mobile"));
                return u == null ? fail("用户不存在") : ok(u, "");
            }
            case "IsExistOfMobile": {
                boolean exists = users.containsKey(s(p, "mobile"));
                return ok(String.valueOf(exists), exists ? "手机已经注册" : "手机未注册");
            }
            case "GetAuthCode": {
                if (s(p, "mobile").isEmpty()) return fail("手机号为空");
                // No SMS is sent. The code is drawn here, kept for sentCode and also returned to
                // the app in RntData, which differs from a real SMS service where only the phone
                // receives it.
                String code = String.format("%06d", random.nextInt(1000000));
                authCodes.put(s(p, "mobile"), code);
                return ok(code, "验证码已发送");
            }
            case "FastRegister": {
                String mobile = s(p, "mobile");
                if (mobile.isEmpty()) return fail("手机号为空");
                if (users.containsKey(mobile)) return fail("手机已经注册");
                users.put(mobile, newUser(mobile));
                passwords.put(mobile, mobile);
                return ok("true", "注册成功");
            }
            case "UpdateFastRegister": {
                JSONObject freg = JSON.parseObject(s(p, "freg"));
                JSONObject u = users.get(freg.getString("PhoneNumber"));
                if (u == null) return fail("用户不存在");
                String code = freg.getString("CityCode");
                if (!"O".equals(kinds.get(code))) return fail("发证机关不存在");
                if (!code.equals(u.getString("CityCode"))) {
                    u.put("CityCode", code);
                    u.put("DeptCode", "");
                    u.put("DeptName", "");
                }
                return ok("true", "保存成功");
            }
            case "UpdatePwdByMobile": {
                if (!users.containsKey(s(p, "mobile"))) return fail("用户不存在");
                if (s(p, "newpwd").isEmpty()) return fail("密码不能为空");
                passwords.put(s(p, "mobile"), s(p, "newpwd"));
                return ok("true", "修改成功");
            }
            case "SaveFastRegByApp": {
                String[] c = s(p, "content").split(",", 3);
                JSONObject u = users.get(c[0]);
                if (u == null || c.length < 3) return fail("用户不存在");
                if ("FaceImage".equals(c[1])) {
                    saveImages(u, c[2], "Url");
                } else if (u.containsKey(c[1]) && !Arrays.asList("Id", "PhoneNumber", "Password", "ProjectInfoList").contains(c[1])) {
                    if ("PersonalId".equals(c[1])) {
                        for (JSONObject o : orders) {
                            if (o.getString("PersonalId").equals(u.getString("PersonalId"))) o.put("PersonalId", c[2]);
                        }
                    }
                    u.put(c[1], c[2]);
                    for (Object project : u.getJSONArray("ProjectInfoList")) {
                        if ("Name".equals(c[1]) || "PersonalId".equals(c[1])) ((JSONObject) project).put(c[1], c[2]);
                    }
                } else {
                    return fail("不能修改" + c[1]);
                }
                return ok("true", "修改成功");
            }
            case "UpdateWorkType": {
                String[] c = s(p, "content").split(",", 4);
                JSONObject u = users.get(c[0]);
                if (u == null || c.length < 4) return fail("用户不存在");
                JSONObject project = projectOf(u, Integer.parseInt(c[1]));
                if (project == null) return fail("项目不存在");
                if (!project.containsKey(c[2]) || Arrays.asList("Id", "WorkId", "IsPay", "IsLearned", "IsPassExam").contains(c[2])) {
                    return fail("不能修改" + c[2]);
                }
                project.put(c[2], c[3]);
                return ok("true", "修改成功");
            }
            case "IsOnline": {
                String key = loginKeys.get(s(p, "mobile"));
                return ok(String.valueOf(key != null && key.equals(s(p, "key"))), "");
            }
            case "SaveHeadImage":
            case "SaveFaceImage":
            case "SaveFaceImageByMobile": {
                JSONObject u = m.endsWith("ByMobile") ? users.get(s(p, "mobile")) : userByPid(s(p, "pid"));
                if (u == null) return fail("用户不存在");
                if (m.equals("SaveFaceImage")) {
                    saveImages(u, s(p, "imgs"), "Url1", "Url2", "Url3", "Url4");
                } else {
                    saveImages(u, s(p, "imgs"), "Url");
                }
                return ok("true", "上传成功");
            }

            // configuration and reference lists
            case "GetCityCommonConfig":
                return ok(config("CommonConfig", s(p, "citycode")), "");
            case "GetCityStudyConfig":
                return ok(config("StudyConfig", s(p, "citycode")), "");
            case "GetCityConfig":
                return ok(config("CityConfig", s(p, "citycode")), "");
            case "IsExistNativePlace":
                return ok(String.valueOf(config("CommonConfig", s(p, "code")).getBooleanValue("IsExistNativePlace")), "");
            case "IsSymbiosisArea":
                return ok(String.valueOf(isSymbiosis(s(p, "city"))), "");
            case "GetListOfWorkId":
                return ok(data.getJSONArray("WorkTypes"), "");
            case "GetListOfLanguageType":
                return ok(data.getJSONArray("LanguageTypes"), "");
            case "GetListOfProvince":
                return ok(children(null, "Provinces"), "");
            case "GetListOfOrgan":
                return ok(children(s(p, "pcode"), "Organs"), "");
            case "GetListOfArea":
                return ok(children(s(p, "city"), "Areas"), "");
            case "GetDeptListByArea":
                return ok(children(s(p, "areacode"), "Depts"), "");
            case "GetTrainNum":
                return ok(data.getJSONArray("TrainNums"), "");
            case "IsExistTrainNum": {
                JSONObject area = nodes.get(s(p, "code"));
                boolean need = area != null && area.getBooleanValue("TrainNum");
                return ok(String.valueOf(need), need ? "需要选择培训次数" : "不需要选择培训次数");
            }

            // purchase
            case "GetLearnTypeStringByPhone":
            case "GetLearnTypeStringByNoPay": {
                JSONObject u = users.get(s(p, "mobile"));
                if (u == null) return fail("用户不存在");
                boolean paid = m.endsWith("ByPhone");
                List<String> types = new ArrayList<>();
                for (JSONObject o : orders) {
                    if (o.getString("PersonalId").equals(u.getString("PersonalId")) && o.getIntValue("WorkId") == i(p, "workId")
                            && o.getBooleanValue("IsPay") == paid) {
                        types.add(o.getString("LearnType"));
                    }
                }
                return ok(String.join(",", types), "");
            }
            case "GetListOfProduct":
            case "GetListOfBook": {
                JSONArray list = new JSONArray();
                for (JSONObject item : priced(m.endsWith("Book") ? "Books" : "Products", s(p, "code"), i(p, "workid"))) {
                    JSONObject info = new JSONObject(new LinkedHashMap<>(item));
                    info.remove("Code");
                    info.put("DepartCode", s(p, "code"));
                    info.put("DepartName", names.getOrDefault(s(p, "code"), ""));
                    list.add(info);
                }
                return ok(list, "");
            }
            case "GetPriceInfoByBook": {
                String city = s(p, "city");
                String[] works = s(p, "worklist").split(",");
                String[] groups = s(p, "learntypes").split("\\|");
                if (s(p, "learntypes").isEmpty()) return fail("请选择课程");
                double cost = 0, userCost = 0, bookCost = 0;
                for (int k = 0; k < Math.min(works.length, groups.length); k++) {
                    for (String type : groups[k].split(",")) {
                        JSONObject product = product(city, Integer.parseInt(works[k].trim()), type);
                        if (product == null) return fail("课程不存在:" + type);
                        cost += product.getDoubleValue("Cost");
                        userCost += product.getDoubleValue("UserCost");
                    }
                }
                for (String code : s(p, "booklist").split(",")) {
                    if (code.isEmpty()) continue;
                    JSONObject book = null;
                    for (Object b : data.getJSONArray("Books")) {
                        if (((JSONObject) b).getString("ProductCode").equals(code)) book = (JSONObject) b;
                    }
                    if (book == null) return fail("教材不存在:" + code);
                    cost += book.getDoubleValue("Cost");
                    bookCost += book.getDoubleValue("UserCost");
                }
                JSONObject info = new JSONObject(new LinkedHashMap<>());
                info.put("Id", "0");
                info.put("CityCode", city);
                info.put("CityName", names.getOrDefault(city, ""));
                info.put("Cost", money(cost));
                info.put("UserCost", money(userCost + bookCost));
                info.put("TrainCost", money(userCost));
                info.put("BookCost", money(bookCost));
                return ok(info, "");
            }
            case "FastBuyCycleByApp":
                return fastBuy(JSON.parseObject(s(p, "bc")));
            case "GetListOfPayOrder": {
                JSONArray list = new JSONArray();
                for (JSONObject o : orders) {
                    if (o.getString("PersonalId").equals(s(p, "username")) && o.getBooleanValue("IsPay") == b(p, "isPay")) {
                        list.add(orderInfo(o));
                    }
                }
                return ok(list, list.isEmpty() ? "没有订单" : "存在订单");
            }
            case "DeleteProductOrder": {
                JSONObject order = null;
                for (JSONObject o : orders) {
                    if (o.getIntValue("Id") == i(p, "projectId") && o.getString("PersonalId").equals(s(p, "userName"))
                            && !o.getBooleanValue("IsPay")) order = o;
                }
                if (order == null) return fail("订单不存在");
                orders.remove(order);
                JSONObject u = users.get(order.getString("PhoneNumber"));
                JSONObject project = u == null ? null : projectOf(u, order.getIntValue("WorkId"));
                if (project != null && "false".equals(project.getString("IsPay")) && findOrders(order.getString("PersonalId"), order.getIntValue("WorkId")).isEmpty()) {
                    u.getJSONArray("ProjectInfoList").remove(project);
                }
                return ok("true", "删除成功");
            }
            case "SavePayInfoByMobile1": {
                JSONObject pi = JSON.parseObject(s(p, "pi"));
                String[] works = str(pi, "WorkList").split(",");
                String[] groups = str(pi, "LearnTypeList").split("\\|");
                double amount = 0;
                for (int k = 0; k < Math.min(works.length, groups.length); k++) {
                    for (String type : groups[k].split(",")) {
                        for (JSONObject o : findOrders(str(pi, "PersonalId"), Integer.parseInt(works[k].trim()))) {
                            if (!o.getBooleanValue("IsPay") && o.getString("LearnType").equals(type)) amount += o.getDoubleValue("Cost");
                        }
                    }
                }
                if (amount == 0) return fail("没有待支付的订单");
                JSONObject order = new JSONObject(new LinkedHashMap<>());
                for (String k : new String[]{"WorkList", "LearnTypeList", "PhoneNumber", "IsBookPrice", "OneOrTwo", "PersonalId"}) {
                    order.put(k, str(pi, k));
                }
                String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (seq++);
                return ok(order.toJSONString() + "|" + base + "pay/notify|" + tradeNo + "|" + money(amount), "");
            }
            case "GetAlipayMessage": {
                String[] c = s(p, "strJson").split("\\|");
                if (c.length < 4) return fail("订单信息有误");
                // This order string has no sign or sign_type and no biz_content, and it uses a
                // fixed app_id, whereas Alipay's app-pay interface rejects unsigned orders. The
                // PayTask stub ignores the string and answers 4000 whatever it holds.
                return ok("app_id=standin&method=alipay.trade.app.pay&charset=utf-8&notify_url=" + enc(c[1])
                        + "&out_trade_no=" + c[2] + "&total_amount=" + c[3] + "&subject=" + enc("培训费")
                        + "&passback_params=" + enc(c[0]), "");
            }

            // study
            case "GetResourceListByOneOrTwo": {
                JSONObject project = project(s(p, "projectid"));
                if (project == null) return fail("项目不存在");
                return ok(resourceInfos(project.getString("Id"), resources(i(p, "workid"), i(p, "languagetypeid"))), "");
            }
            case "SaveRLog": {
                // projectid 0: a course box's resource, kept as GetListByStudy asks for it
                if (!s(p, "projectid").equals("0") && project(s(p, "projectid")) == null) return fail("项目不存在");
                JSONObject log = progress.computeIfAbsent(s(p, "projectid") + "/" + s(p, "resourceid"),
                        k -> new JSONObject().fluentPut("Time", 0).fluentPut("IsFinish", false));
                log.put("Time", Math.max(log.getIntValue("Time"), i(p, "time")));
                log.put("IsFinish", log.getBooleanValue("IsFinish") || b(p, "isfinish"));
                return ok("true", "");
            }
            case "GetScheduleOneorTwo": {
                if (project(s(p, "pid")) == null) return fail("项目不存在");
                int learned = 0, total = 0;
                for (JSONObject r : resources(i(p, "wid"), i(p, "LanguageTypeId"))) {
                    JSONObject log = progress.get(s(p, "pid") + "/" + r.getString("Id"));
                    total += r.getIntValue("Seconds");
                    if (log != null) learned += log.getBooleanValue("IsFinish") ? r.getIntValue("Seconds") : Math.min(log.getIntValue("Time"), r.getIntValue("Seconds"));
                }
                JSONObject schedule = new JSONObject();
                schedule.put("LearningTime", String.valueOf(learned));
                schedule.put("FinishTime", String.valueOf(total));
                schedule.put("FinisthScale", (total == 0 ? 0 : learned * 100 / total) + "%");
                return ok(schedule, "");
            }
            case "UpdatePeriod": {
                JSONObject project = project(s(p, "projectid"));
                if (project == null) return fail("项目不存在");
                for (JSONObject r : resources(project.getIntValue("WorkId"), project.getIntValue("StudyLanguageTypeId"))) {
                    JSONObject log = progress.get(project.getString("Id") + "/" + r.getString("Id"));
                    if (log == null || !log.getBooleanValue("IsFinish")) return fail("学习未完成");
                }
                project.put("IsLearned", "true");
                return ok("true", "学习已完成");
            }

            // course boxes (edutype screens)
            case "GetListByOrder": {
                JSONArray list = new JSONArray();
                for (Object o : data.getJSONArray("EduOrders")) {
                    if (((JSONObject) o).getIntValue("EduType") == i(p, "edutype")) list.add(o);
                }
                return ok(list, list.isEmpty() ? "没有订单" : "");
            }
            case "GetListByCourseHour": {
                JSONObject order = eduOrder(i(p, "orderid"));
                if (order == null) return fail("订单不存在");
                int bought = order.getIntValue("TrainHour"), selected = selectedHours(order.getIntValue("Id"));
                return ok(new JSONArray(Arrays.<Object>asList(bought, selected, bought - selected)), "");
            }
            case "GetListByCourseBox": {
                JSONObject order = eduOrder(i(p, "orderid"));
                if (order == null) return fail("订单不存在");
                JSONArray list = new JSONArray();
                for (Object o : data.getJSONArray("CourseBoxes")) {
                    JSONObject box = (JSONObject) o;
                    if (box.getIntValue("EduType") != i(p, "edutype") || box.getIntValue("Level") != order.getIntValue("Level")) continue;
                    JSONObject info = new JSONObject(new LinkedHashMap<>(box));
                    info.remove("Resources");
                    info.put("ImgUrl", base + "files/box/" + box.getString("Id") + ".png");
                    info.put("Status", selected(order.getIntValue("Id")).contains(box.getIntValue("Id")) ? 2 : 1);
                    list.add(info);
                }
                return ok(list, list.isEmpty() ? "没有课程可以选择学习" : "");
            }
            case "SetSelCourse": {
                JSONObject order = eduOrder(i(p, "orderid"));
                JSONObject box = box(i(p, "courseboxid"));
                if (order == null || box == null) return fail("课程不存在");
                Set<Integer> selected = selected(order.getIntValue("Id"));
                // isselect=true picks a box, false takes it back
                if (!b(p, "isselect")) {
                    selected.remove(box.getIntValue("Id"));
                    return ok("true", "已取消");
                }
                if (!selected.contains(box.getIntValue("Id"))
                        && selectedHours(order.getIntValue("Id")) + box.getIntValue("CourseCount") > order.getIntValue("TrainHour")) {
                    return fail("剩余课时不足");
                }
                selected.add(box.getIntValue("Id"));
                return ok("true", "选课成功");
            }
            case "GetListByStudy": {
                JSONObject box = box(i(p, "courseboxid"));
                if (box == null || !selected(i(p, "orderid")).contains(box.getIntValue("Id"))) return fail("请先选择课程");
                List<JSONObject> list = new ArrayList<>();
                for (Object o : data.getJSONArray("Resources")) {
                    if (box.getJSONArray("Resources").contains(((JSONObject) o).getString("Id"))) list.add((JSONObject) o);
                }
                return ok(resourceInfos(s(p, "projectid"), list), "");
            }

            // exam and certificates
            case "ChangeCurProject":
                return project(s(p, "projectid")) == null ? fail("项目不存在") : ok("true", "");
            case "CheckExam": {
                JSONObject project = project(s(p, "ProjectId"));
                if (project == null || !project.getString("PersonalId").equals(s(p, "mobile"))) return fail("项目不存在");
                if (!"true".equals(project.getString("IsLearned"))) return fail("尚未完成学习，不能考核");
                if ("true".equals(project.getString("IsPassExam"))) return fail("已通过考核");
                return ok("true", "可以考核");
            }
            case "GetAllQuestionsByOneortwo": {
                JSONObject project = project(s(p, "project"));
                if (project == null) return fail("项目不存在");
                JSONObject paper = data.getJSONObject("Paper");
                JSONArray scores = new JSONArray();
                for (String type : paper.getJSONObject("Scores").keySet()) {
                    scores.add(new JSONObject(new LinkedHashMap<>()).fluentPut("QuestionTypeId", type)
                            .fluentPut("Score", paper.getJSONObject("Scores").getString(type))
                            .fluentPut("MakePaperId", project.getString("WorkId")).fluentPut("ID", type));
                }
                JSONArray questions = new JSONArray();
                for (Object o : data.getJSONArray("Questions")) {
                    JSONObject q = (JSONObject) o;
                    if (q.getIntValue("WorkId") != project.getIntValue("WorkId")) continue;
                    String content = q.getString("Content");
                    questions.add(new JSONObject(new LinkedHashMap<>()).fluentPut("Id", q.getString("Id"))
                            .fluentPut("Index", String.valueOf(questions.size() + 1)).fluentPut("Title", q.getString("Title"))
                            .fluentPut("Content", content).fluentPut("QuestionTypeId", q.getString("QuestionTypeId"))
                            .fluentPut("QuestionType", new String[]{"", "单选题", "多选题", "判断题"}[q.getIntValue("QuestionTypeId")])
                            .fluentPut("SelAnswers", "").fluentPut("Answers", content.substring(content.indexOf("[K]") + 3))
                            .fluentPut("Category", project.getString("WorkName")));
                }
                JSONObject exam = new JSONObject(new LinkedHashMap<>());
                exam.put("PaperScore", scores);
                exam.put("ExamTime", paper.getString("ExamTime"));
                exam.put("PassScore", paper.getString("PassScore"));
                exam.put("QuestionInfo", questions);
                return ok(exam, "");
            }
            case "SaveExam": {
                JSONObject exam = JSON.parseObject(s(p, "exam"));
                JSONObject project = project(exam.getString("ProjectId"));
                if (project == null) return fail("项目不存在");
                if (!"true".equals(project.getString("IsLearned"))) return fail("尚未完成学习，不能考核");
                int score = exam.getIntValue("Score");
                scores.put(project.getString("Id"), score);
                if (score < data.getJSONObject("Paper").getIntValue("PassScore")) return ok("false", "考核未通过，得分" + score);
                if (!"true".equals(project.getString("IsPassExam"))) {
                    project.put("IsPassExam", "true");
                    issueCert(users.get(project.getString("PhoneNumber")), project);
                }
                return ok("true", "考核通过，得分" + score);
            }
            case "GetCertImgList": {
                JSONArray list = new JSONArray();
                for (JSONObject c : certs) {
                    if (c.getString("PersonalId").equals(s(p, "pid")) && c.getIntValue("WorkId") == i(p, "workid")) list.add(c);
                }
                return ok(list, list.isEmpty() ? "暂无证书" : "");
            }
            case "PrintCert": {
                JSONObject project = project(s(p, "projectid"));
                if (project == null || !"true".equals(project.getString("IsPassExam"))) return fail("证书不存在");
                project.put("IsPrint", "true");
                return ok(String.valueOf(prints.merge(project.getString("Id"), 1, Integer::sum)), "");
            }
            default:
                return fail("不支持的方法:" + m);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject login(String name, String pwd, boolean ver, String loginKey) {
        JSONObject u = users.get(name);
        if (u == null && name != null && !name.isEmpty()) u = userByPid(name);
        if (u == null) return fail("用户不存在");
        String mobile = u.getString("PhoneNumber");
        if (!passwords.get(mobile).equals(pwd)) return fail("密码错误");
        if (ver && u.getString("CityCode").isEmpty()) return fail("XZFZJG");
        if (ver) loginKeys.put(mobile, loginKey == null ? "" : loginKey);
        return ok(u, "登录成功");
    }

    private JSONObject newUser(String mobile) {
        JSONObject u = new JSONObject(new LinkedHashMap<>());
        u.put("Id", String.valueOf(seq++));
        for (String k : new String[]{"DeptCode", "CityCode", "PersonalId", "Name", "Password"}) u.put(k, "");
        u.put("PhoneNumber", mobile);
        for (String k : new String[]{"EMail", "Address", "Url", "Url1", "Url2", "Url3", "Url4", "Sex", "UserSource", "DeptName"}) u.put(k, "");
        u.put("ProjectInfoList", new JSONArray());
        return u;
    }

    /** The user's dept code, or the organ code when no dept is chosen. */
    private static String code(JSONObject u) {
        return u.getString("DeptCode").isEmpty() ? u.getString("CityCode") : u.getString("DeptCode");
    }

    private JSONObject userByPid(String pid) {
        for (JSONObject u : users.values()) {
            if (!pid.isEmpty() && pid.equals(u.getString("PersonalId"))) return u;
        }
        return null;
    }

    /**
     * Stores each comma-separated base64 image as a file and points the next field at it. An
     * empty entry keeps its field, so one photo can be replaced in its place.
     */
    private void saveImages(JSONObject u, String imgs, String... fields) {
        String[] images = imgs.split(",");
        for (int k = 0; k < Math.min(images.length, fields.length); k++) {
            if (images[k].isEmpty()) continue;
            String path = "files/photo/" + u.getString("Id") + "-" + fields[k] + "-" + (seq++) + ".jpg";
            files.put(path, Base64.getMimeDecoder().decode(images[k]));
            u.put(fields[k], base + path);
        }
    }

    // ---------------------------------------------------------------- projects and orders

    private JSONObject newProject(JSONObject u, int workId) {
        String now = time(new Date());
        JSONObject p = new JSONObject(new LinkedHashMap<>());
        p.put("Id", String.valueOf(seq++));
        p.put("DeptCode", u.getString("DeptCode"));
        p.put("IsFaceIdentify", "false");
        p.put("LearnType", "");
        p.put("PeriodStart", now);
        p.put("CurPeriodStart", now);
        p.put("Date", now);
        p.put("WorkId", String.valueOf(workId));
        p.put("WorkName", "");
        for (Object w : data.getJSONArray("WorkTypes")) {
            if (((JSONObject) w).getIntValue("Id") == workId) p.put("WorkName", ((JSONObject) w).getString("Name"));
        }
        for (String k : new String[]{"IsLearned", "IsPassExam", "IsPrint", "IsPay"}) p.put(k, "false");
        p.put("Name", u.getString("Name"));
        p.put("PersonalId", u.getString("PersonalId"));
        p.put("IsUsing", "true");
        String code = code(u);
        for (String k : new String[]{"Province", "City", "Area"}) p.put(k, "");
        for (String c : chain(code)) {
            String k = kinds.get(c);
            if ("P".equals(k)) p.put("Province", c);
            if ("O".equals(k)) p.put("City", c);
            if ("A".equals(k)) p.put("Area", c);
        }
        p.put("PhoneNumber", u.getString("PhoneNumber"));
        p.put("GetTime", now);
        p.put("IsOnLine", "true");
        p.put("IsAudit", "false");
        p.put("StudyLanguageTypeId", "1");
        p.put("RegisterSource", "app");
        for (String k : new String[]{"RoleGroupId", "StudyCode"}) p.put(k, "");
        p.put("OneOrTwo", "1");
        p.put("SiteCode", "");
        p.put("SubmitTime", now);
        p.put("CertNum", "");
        p.put("OrganId", p.getString("City"));
        p.put("IsNoPay", "false");
        p.put("PaySource", "");
        p.put("OpenTime", now);
        p.put("IsReturnCost", "false");
        return p;
    }

    private JSONObject project(String id) {
        for (JSONObject u : users.values()) {
            for (Object p : u.getJSONArray("ProjectInfoList")) {
                if (((JSONObject) p).getString("Id").equals(id)) return (JSONObject) p;
            }
        }
        return null;
    }

    private JSONObject projectOf(JSONObject u, int workId) {
        for (Object p : u.getJSONArray("ProjectInfoList")) {
            if (((JSONObject) p).getIntValue("WorkId") == workId) return (JSONObject) p;
        }
        return null;
    }

    private JSONObject fastBuy(JSONObject bc) {
        JSONObject u = users.get(bc.getString("PhoneNumber"));
        if (u == null) return fail("用户不存在");
        String pid = str(bc, "PersonalId");
        if (pid.isEmpty()) return fail("请输入身份证号");
        if (u.getString("PersonalId").isEmpty() || bc.getBooleanValue("IsRegister")) {
            u.put("PersonalId", pid);
        }
        if (!str(bc, "Address").isEmpty()) u.put("Address", bc.getString("Address"));
        String dept = str(bc, "DeptCode");
        if (!dept.isEmpty()) {
            u.put("DeptCode", dept);
            u.put("DeptName", names.getOrDefault(dept, ""));
        }
        String code = code(u);
        JSONArray works = bc.getJSONArray("WorkTypeList");
        String[] groups = str(bc, "LearnTypes").split("\\|");
        if (works == null || str(bc, "LearnTypes").isEmpty()) return fail("请选择课程");
        for (int k = 0; k < Math.min(works.size(), groups.length); k++) {
            for (String type : groups[k].split(",")) {
                if (product(code, works.getJSONObject(k).getIntValue("WorkId"), type) == null) return fail("课程不存在:" + type);
            }
        }
        // the cycle is bought unpaid: each ordered work type's project opens now, unpaid
        for (int k = 0; k < Math.min(works.size(), groups.length); k++) {
            JSONObject work = works.getJSONObject(k);
            int workId = work.getIntValue("WorkId");
            for (String type : groups[k].split(",")) {
                boolean ordered = false;
                for (JSONObject o : findOrders(pid, workId)) ordered |= o.getString("LearnType").equals(type);
                if (!ordered) order(u, pid, code, workId, type, bc.getIntValue("LanguageTypeId"), false);
            }
            if (projectOf(u, workId) == null) {
                JSONObject project = newProject(u, workId);
                project.put("LearnType", groups[k]);
                project.put("CertNum", str(work, "CertNum"));
                if (!str(work, "GetTime").isEmpty()) project.put("GetTime", work.getString("GetTime") + "T00:00:00");
                project.put("StudyLanguageTypeId", String.valueOf(Math.max(1, bc.getIntValue("LanguageTypeId"))));
                project.put("IsFaceIdentify", String.valueOf(bc.getBooleanValue("IsFaceIdentify")));
                u.getJSONArray("ProjectInfoList").add(project);
            }
        }
        return ok("true", "下单成功");
    }

    private void order(JSONObject u, String pid, String code, int workId, String learnType, int languageTypeId, boolean paid) {
        JSONObject product = product(code, workId, learnType);
        JSONObject o = new JSONObject();
        o.put("Id", seq++);
        o.put("PersonalId", pid);
        o.put("PhoneNumber", u.getString("PhoneNumber"));
        o.put("Code", code);
        o.put("WorkId", workId);
        o.put("LearnType", learnType);
        o.put("LanguageTypeId", languageTypeId);
        o.put("Cost", product == null ? 0 : product.getDoubleValue("UserCost"));
        o.put("ProductName", product == null ? "" : product.getString("ProductName"));
        o.put("IsPay", paid);
        orders.add(o);
    }

    private List<JSONObject> findOrders(String pid, int workId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.getString("PersonalId").equals(pid) && o.getIntValue("WorkId") == workId) list.add(o);
        }
        return list;
    }

    private JSONObject orderInfo(JSONObject o) {
        String code = o.getString("Code");
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        info.put("Id", o.getIntValue("Id"));
        info.put("WorkId", o.getIntValue("WorkId"));
        info.put("LearnType", o.getString("LearnType"));
        info.put("ProductName", o.getString("ProductName"));
        info.put("ProvinceName", "");
        info.put("CityName", "");
        info.put("DepartName", "D".equals(kinds.get(code)) ? names.get(code) : "");
        for (String c : chain(code)) {
            if ("P".equals(kinds.get(c))) info.put("ProvinceName", names.get(c));
            if ("O".equals(kinds.get(c))) info.put("CityName", names.get(c));
        }
        info.put("StudyLanguageType", "");
        for (Object l : data.getJSONArray("LanguageTypes")) {
            if (((JSONObject) l).getIntValue("Id") == o.getIntValue("LanguageTypeId")) info.put("StudyLanguageType", ((JSONObject) l).getString("Name"));
        }
        info.put("OrderAllCost", o.getDoubleValue("Cost"));
        info.put("IsAllowFrontPay", Boolean.parseBoolean(config("CommonConfig", code).getString("IsAllowFrontPay")));
        JSONObject u = users.get(o.getString("PhoneNumber"));
        JSONObject project = u == null ? null : projectOf(u, o.getIntValue("WorkId"));
        info.put("IsUsing", project != null && "true".equals(project.getString("IsOnLine")));
        return info;
    }

    private void issueCert(JSONObject u, JSONObject project) {
        String serial = String.valueOf(seq++);
        String path = "files/cert/" + serial + ".png";
        // The certificate picture is a bordered rectangle drawn by png(), not a rendered
        // certificate, so its ImgUrl shows no name, number or dates.
        files.put(path, png(320, 220, 0xfffaf0, 0xb22222));
        Calendar end = Calendar.getInstance();
        try {
            end.setTime(new SimpleDateFormat(TIME).parse(project.getString("CurPeriodStart")));
        } catch (Exception e) {
            end.setTime(new Date());
        }
        end.add(Calendar.YEAR, 1);
        JSONObject c = new JSONObject(new LinkedHashMap<>());
        c.put("CityCode", u.getString("CityCode"));
        c.put("ImgUrl", base + path);
        c.put("ProjectId", project.getString("Id"));
        c.put("PersonalId", project.getString("PersonalId"));
        c.put("Name", u.getString("Name"));
        c.put("CertNum", project.getString("CertNum").isEmpty() ? "C" + serial : project.getString("CertNum"));
        c.put("WorkId", project.getString("WorkId"));
        c.put("LearnFinishTime", time(new Date()));
        c.put("PeriodStart", project.getString("CurPeriodStart"));
        c.put("PeriodEnd", time(end.getTime()));
        c.put("SerialNum", serial);
        c.put("HeadImage", u.getString("Url"));
        c.put("ElectronicImage", "");
        certs.add(c);
    }

    // ---------------------------------------------------------------- study

    private List<JSONObject> resources(int workId, int languageTypeId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("Resources")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("WorkId") == workId && r.getIntValue("LanguageTypeId") == languageTypeId) list.add(r);
        }
        return list;
    }

    private JSONArray resourceInfos(String key, List<JSONObject> resources) {
        JSONArray list = new JSONArray();
        for (JSONObject r : resources) {
            JSONObject log = progress.get(key + "/" + r.getString("Id"));
            JSONObject info = new JSONObject(new LinkedHashMap<>());
            info.put("Id", r.getString("Id"));
            info.put("Index", String.valueOf(list.size() + 1));
            info.put("Name", r.getString("Name"));
            info.put("ResourceTypeId", "0");
            info.put("FileName", base + "files/video/" + r.getString("Video") + ".mp4");
            info.put("CourseId", r.getString("CourseId"));
            info.put("CourseName", r.getString("CourseName"));
            info.put("WorkId", r.getString("WorkId"));
            info.put("StudyLanguageTypeId", r.getString("LanguageTypeId"));
            info.put("LearnTypeOfUsing", r.getIntValue("Seconds"));
            info.put("StudyId", 0);
            info.put("CCvu", r.getString("Video"));
            info.put("Polyvu", r.getString("Video"));
            info.put("IsDel", "false");
            info.put("Time", log == null ? 0 : log.getIntValue("Time"));
            info.put("IsFinish", log != null && log.getBooleanValue("IsFinish"));
            list.add(info);
        }
        return list;
    }

    private JSONObject eduOrder(int id) {
        for (Object o : data.getJSONArray("EduOrders")) {
            if (((JSONObject) o).getIntValue("Id") == id) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject box(int id) {
        for (Object o : data.getJSONArray("CourseBoxes")) {
            if (((JSONObject) o).getIntValue("Id") == id) return (JSONObject) o;
        }
        return null;
    }

    private Set<Integer> selected(int orderId) {
        return selectedBoxes.computeIfAbsent(orderId, k -> new HashSet<>());
    }

    private int selectedHours(int orderId) {
        int hours = 0;
        for (int id : selected(orderId)) hours += box(id).getIntValue("CourseCount");
        return hours;
    }

    // ---------------------------------------------------------------- configuration

    /** The code, its parents up the organ tree, then "" (the default). */
    private List<String> chain(String code) {
        List<String> list = new ArrayList<>();
        for (String c = code == null ? "" : code; c != null && !c.isEmpty(); c = parent.get(c)) list.add(c);
        list.add("");
        return list;
    }

    /** The default config overlaid by those of the code's parents and then its own. */
    private JSONObject config(String kind, String code) {
        List<String> chain = chain(code);
        Collections.reverse(chain);
        JSONObject config = new JSONObject(new LinkedHashMap<>());
        for (String c : chain) {
            for (Object o : data.getJSONArray("Configs")) {
                if (((JSONObject) o).getString("Code").equals(c) && ((JSONObject) o).containsKey(kind)) {
                    config.putAll(((JSONObject) o).getJSONObject(kind));
                }
            }
        }
        if (!kind.equals("CityConfig")) {
            config.put("CityCode", code == null ? "" : code);
            config.put("CityName", names.getOrDefault(code, ""));
        }
        return config;
    }

    private boolean isSymbiosis(String code) {
        for (String c : chain(code)) {
            if ("O".equals(kinds.get(c))) return nodes.get(c).getBooleanValue("Symbiosis");
        }
        return false;
    }

    private JSONArray children(String code, String key) {
        JSONArray from = code == null ? data.getJSONArray(key) : nodes.containsKey(code) ? nodes.get(code).getJSONArray(key) : null;
        JSONArray list = new JSONArray();
        for (Object o : from == null ? new JSONArray() : from) {
            list.add(new JSONObject(new LinkedHashMap<>()).fluentPut("Name", ((JSONObject) o).getString("Name"))
                    .fluentPut("Code", ((JSONObject) o).getString("Code")));
        }
        return list;
    }

    /** Products or books for the nearest code up the tree that has any for the work id. */
    private List<JSONObject> priced(String key, String code, int workId) {
        for (String c : chain(code)) {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : data.getJSONArray(key)) {
                JSONObject item = (JSONObject) o;
                if (item.getString("Code").equals(c) && item.getIntValue("WorkId") == workId) list.add(item);
            }
            if (!list.isEmpty()) return list;
        }
        return new ArrayList<>();
    }

    private JSONObject product(String code, int workId, String learnType) {
        for (JSONObject item : priced("Products", code, workId)) {
            if (item.getString("LearnType").equals(learnType.trim())) return item;
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";

    private static String time(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String s(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String str(JSONObject o, String key) {
        String value = o.getString(key);
        return value == null ? "" : value;
    }

    private static int i(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(s(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean b(Map<String, String> p, String key) {
        return Boolean.parseBoolean(s(p, key).trim());
    }

    private static JSONObject ok(Object rntData, String msg) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("Success", true).fluentPut("RntData", rntData).fluentPut("Msg", msg);
    }

    static JSONObject fail(String msg) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("Success", false).fluentPut("RntData", "").fluentPut("Msg", msg);
    }

    /** A w x h PNG filled with one colour inside a 4-pixel border of another. */
    static byte[] png(int w, int h, int fill, int border) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int rgb = x < 4 || y < 4 || x >= w - 4 || y >= h - 4 ? border : fill;
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            new DataOutputStream(header).writeInt(w);
            new DataOutputStream(header).writeInt(h);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        d.write(type.getBytes(StandardCharsets.US_ASCII));
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    /** An MP4 file holding only its file-type box. */
    private static byte[] video() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    /** The update package: a zip holding the served version. */
    private byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Wraps remote recharge calls for phone credit and fuel cards. Each public method builds a
 * parameter map and posts it through ServiceProductService.postData, passing the method name and
 * that name plus "Result". CommonService.getCommonData then turns the reply into a CommonData.
 * Product lookups parse the reply's rntData JSON array into typed lists with Gson, while the save
 * methods nest a payment-log object inside an order object and send both as one JSON string. A
 * static field keeps the last phone number asked about, so getMobile has a value only after
 * getChargeProducts has run.
 */
package com.quarolio.driverpartner.util;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.OilProduct;
import com.quarolio.driverpartner.model.PhoneProduct;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.service.ServiceProductService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class ServiceProductUtil {
    /**
     * Shared by all callers and overwritten on each getChargeProducts call, so it holds the most
     * recent number, not one per caller. It is null until the first call.
     */
    private static String mobile;

    /**
     * 返回当前话费充值的手机号码
     *
     * @return
     */
    public static String getMobile() {
        // Returns whatever the last getChargeProducts call stored.
        return mobile;
    }

    /**
     * 获取当前手机号码的话费充值产品列表
     *
     * @param key
     * @param mobile
     * @return
     */
    public static List<PhoneProduct> getChargeProducts(String key, String mobile) {
        // Stored before the request is sent, so the field changes even if the request then fails
        // and null is returned.
        ServiceProductUtil.mobile = mobile;
        String method = "GetProductList";
        HashMap<String, Object> params = new HashMap<>();
        params.put("paytype", key);
        params.put("mobile", mobile);
        // The reply field name is derived from the method name, so "GetProductList" reads
        // "GetProductListResult".
        String commonData = ServiceProductService.postData(params, method, method + "Result");
        CommonData data = CommonService.getCommonData(commonData);
        // On failure this returns null rather than an empty list, so callers must check for null.
        // A successful reply whose data cannot be parsed also yields null through
        // getPhoneProducts.
        if (data.isSuccess()) {
            return getPhoneProducts(data.getRntData());
        }
        return null;

    }

    /**
     * 获取油卡充值物品列表
     *
     * @param cardno
     * @return
     */
    public static List<OilProduct> getYKProducts(String cardno) {
        String method = "GetProductListByYK";
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardno", cardno);
        String commonData = ServiceProductService.postData(params, method, method + "Result");
        CommonData data = CommonService.getCommonData(commonData);
        if (data.isSuccess()) {
            // Follows the same null rules as the phone lookup: null on a failed call or on data
            // that cannot be parsed.
            return getOilProducts(data.getRntData());
        }
        return null;
    }

    /**
     * 获取充值转账标识
     *
     * @param key
     * @return
     */
    public static String getRechargeOrderId(String key) {
        String method = "GetRechargeOrderId";
        HashMap<String, Object> params = new HashMap<>();
        // The suffix "1" is appended to the pay type, so a key of "A" is sent as "A1".
        params.put("paytype", key + "1");
        String commonData = ServiceProductService.postData(params, method, method + "Result");
        CommonData data = CommonService.getCommonData(commonData);
        if (data.isSuccess()) {
            // The order identifier is the raw rntData string, returned without parsing.
            return data.getRntData();

        }
        return null;
    }

    /**
     * 充值转账日志
     *
     * @param tradeno
     * @param orderno
     * @param totalfee
     * @param body
     * @param buyeremail
     * @param tradestatus
     */
    public static boolean saveRechargeLog(String tradeno, String orderno, String totalfee, String body, String buyeremail, String tradestatus) {
        System.out.println("-----------------------saveRechargeLog");
        String method = "SaveRechargeLog";
        // The six fields are serialized into one JSON string and sent under the single "log"
        // parameter. The result depends only on isSuccess, not on the returned data.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TradeNo", tradeno);
        jsonObject.put("OrderNo", orderno);
        jsonObject.put("TotalFee", totalfee);
        jsonObject.put("Body", body);
        jsonObject.put("BuyerEmail", buyeremail);
        jsonObject.put("TradeStatus", tradestatus);
        HashMap<String, Object> params = new HashMap<>();
        params.put("log", jsonObject.toJSONString());
        String commonData = ServiceProductService.postData(params, method, method + "Result");
        CommonData data = CommonService.getCommonData(commonData);
        if (data.isSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * 保存充值状态
     *
     * @param paytype
     * @param prodid
     * @param mobilenum
     * @param orderId
     * @param tradeno
     * @param totalfee
     * @param subject
     * @param body
     * @param buyeremail
     * @param tradestatus
     * @return
     */
    public static boolean saveRechargeOrder(int paytype, String prodid, String mobilenum, String orderId, String tradeno, String totalfee, String subject, String body, String buyeremail, String tradestatus) {
        String method = "SaveRechargeOrder";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TradeNo", tradeno);
        jsonObject.put("OrderNo", orderId);
        jsonObject.put("TotalFee", totalfee);
        jsonObject.put("Body", body);
        jsonObject.put("BuyerEmail", buyeremail);
        jsonObject.put("TradeStatus", tradestatus);
        jsonObject.put("Subject", subject);
        // Payment type is fixed at 2 here, unlike saveRechargeOrderYK, which takes it as an
        // argument.
        jsonObject.put("PaymentType", 2);


        // The outer object carries the order details and embeds the log object under "PayLog", so
        // both reach the server in one "info" string, e.g.
        // {"PayType":1,...,"PayLog":{"TradeNo":...}}.
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("PayType", paytype);
        jsonObject2.put("prodid", prodid);
        jsonObject2.put("mobilenum", mobilenum);
        jsonObject2.put("orderId", orderId);
        jsonObject2.put("PayLog", jsonObject);

        HashMap<String, Object> params = new HashMap<>();
        params.put("info", jsonObject2.toJSONString());
        String commonData = ServiceProductService.postData(params, method, method + "Result");
        CommonData data = CommonService.getCommonData(commonData);
        if (data.isSuccess()) {
            // Success alone is not enough: the returned data must also be exactly the string
            // "true", and any other value yields false.
            if (data.getRntData().equals("true"))
                return true;
        }
        return false;
    }

    /**
     * 保存充值状态
     *
     * @param gascardid
     * @param parvalue
     * @param fillnum
     * @param userip
     * @param orderId
     * @param tradeno
     * @param totalfee
     * @param subject
     * @param body
     * @param buyeremail
     * @param tradestatus
     * @return
     */
    public static boolean saveRechargeOrderYK(String gascardid, String parvalue, String fillnum, String userip, String orderId,
                                              int PaymentType, String tradeno, String totalfee, String subject, String body, String buyeremail, String tradestatus) {
        String method = "SaveRechargeOrderYK";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TradeNo", tradeno);
        jsonObject.put("OrderNo", orderId);
        jsonObject.put("TotalFee", totalfee);
        jsonObject.put("Body", body);
        jsonObject.put("BuyerEmail", buyeremail);
        jsonObject.put("TradeStatus", tradestatus);
        jsonObject.put("Subject", subject);
        jsonObject.put("PaymentType", PaymentType);

        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("gascardid", gascardid);
        jsonObject2.put("parvalue", parvalue);
        jsonObject2.put("fillnum", fillnum);
        jsonObject2.put("userip", userip);
        jsonObject2.put("orderId", orderId);
        jsonObject2.put("PayLog", jsonObject);

        HashMap<String, Object> params = new HashMap<>();
        params.put("info", jsonObject2.toJSONString());
        String commonData = ServiceProductService.postData(params, method, method + "Result");
        CommonData data = CommonService.getCommonData(commonData);
        // Unlike saveRechargeOrder, the returned data is not checked, so a successful call alone
        // gives true.
        if (data.isSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * Parses a JSON array into phone products. The TypeToken subclass keeps the element type at
     * runtime. On a parse exception the stack trace is printed and null is returned.
     */
    private static List<PhoneProduct> getPhoneProducts(String rntdata) {
        Gson gson = new Gson();
        List<PhoneProduct> requestList = null;
        try {
            requestList = gson.fromJson(rntdata,
                    new TypeToken<List<PhoneProduct>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestList;
    }

    /**
     * Same as getPhoneProducts but for oil products, and it also returns null on failure.
     */
    private static List<OilProduct> getOilProducts(String rntdata) {
        Gson gson = new Gson();
        List<OilProduct> requestList = null;
        try {
            requestList = gson.fromJson(rntdata,
                    new TypeToken<List<OilProduct>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestList;
    }

}

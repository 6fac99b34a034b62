/*
 * Wraps three remote calls. Each method puts its arguments into a parameter map and passes it to
 * CommonService.postData with an operation name and a result name, then returns the string that
 * call gives back.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.service.CommonService;

import java.util.HashMap;

public class PeroidUtil {
	/**
	 * 根据手机号码获取学习类型
	 */
	public String getLearnTypeStringByPhoneNumber(String mobile, int workId) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("mobile", mobile);
		parameters.put("workId", workId);
		return CommonService.postData(parameters, "GetLearnTypeStringByPhone",
				"GetLearnTypeStringByPhoneResult");
	}

	/**
	 * 根据手机号码获取未支付的学习类型
	 */
	public String GetLearnTypeStringByNoPay(String mobile, int workId) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("mobile", mobile);
		parameters.put("workId", workId);
		return CommonService.postData(parameters, "GetLearnTypeStringByNoPay",
				"GetLearnTypeStringByNoPayResult");
	}

	/**
	 * Sends the bc string unchanged under key bc, and also prints it to standard output.
	 */
	public String fastBuyCycleByApp(String bc) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("bc", bc);
		System.out.println(bc);
		return CommonService.postData(parameters, "FastBuyCycleByApp",
				"FastBuyCycleByAppResult");
	}
}

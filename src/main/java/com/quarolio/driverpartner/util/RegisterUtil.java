/*
 * Groups registration requests. Every method except getList_LanguageType builds a parameter map
 * from its arguments and sends it through CommonService.postData under a fixed operation name,
 * returning the result string unchanged. getList_LanguageType instead parses a language-type JSON
 * string with Gson.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.LanguageType;
import com.quarolio.driverpartner.service.CommonService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterUtil {

	/**
	 * 获取语言类型
	 */
	public String getJson_LanguageType() {
		// No parameters are sent; the empty map is still passed.
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		return CommonService.postData(parameters, "GetListOfLanguageType",
				"GetListOfLanguageTypeResult");
	}

	/**
	 * 将json字符串转换为List<LanguageType>
	 * @param json_common_RntData
	 * @return
	 */
	public List<LanguageType> getList_LanguageType(String json_common_RntData) {
		// Starts from an empty list so that a parse failure returns it instead of throwing. The
		// TypeToken keeps the LanguageType element type for Gson.
		List<LanguageType> listOfLanguageType = new ArrayList<LanguageType>();
		Gson gson = new Gson();
		try {
			listOfLanguageType = gson.fromJson(json_common_RntData,
					new TypeToken<List<LanguageType>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listOfLanguageType;
	}

	/**
	 * 调用服务注册
	 * 
	 * @return
	 */
	public String saveRegisterInfo(String reginfo, String imgs1, String imgs2) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// Registration data and two image strings are sent together in one request under the keys
		// reginfo, imgs1 and imgs2.
		parameters.put("reginfo", reginfo);
		parameters.put("imgs1", imgs1);
		parameters.put("imgs2", imgs2);
		return CommonService.postData(parameters, "SaveReg", "SaveRegResult");
	}

	/**
	 * 保存头像
	 */
	public String saveHeadImage(String pid, String imgs) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pid", pid);
		parameters.put("imgs", imgs);
		return CommonService.postData(parameters, "SaveHeadImage",
				"SaveHeadImageResult");
	}

	/**
	 * 保存证件照
	 */
	public String saveFaceImage(String pid, String imgs) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pid", pid);
		parameters.put("imgs", imgs);
		// Sends the same pid and imgs keys as saveHeadImage; only the operation name differs.
		return CommonService.postData(parameters,
				"SaveFaceImage", "SaveFaceImageResult");
	}

	/**
	 * 快速注册
	 */
	public String fastRegister(String mobile) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("mobile", mobile);
		return CommonService.postData(parameters, "FastRegister",
				"FastRegisterResult");
	}

	/**
	 * 修改快速注册的信息
	 * 
	 * @param freg
	 * @return
	 */
	public String updateFastRegister(String freg) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("freg", freg);
		return CommonService.postData(parameters, "UpdateFastRegister",
				"UpdateFastRegisterResult");
	}

	/**
	 * 判断手机号是否存在；
	 * 
	 * @param mobile
	 * @return
	 */
	public String isExistOfMobile(String mobile) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("mobile", mobile);
		return CommonService.postData(parameters, "IsExistOfMobile",
				"IsExistOfMobileResult");
	}

	/**
	 * 提交正脸头像；
	 * 
	 * @param mobile
	 * @param imgs
	 * @return
	 */
	public String saveFaceImageByMobile(String mobile, String imgs) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// Keyed by mobile instead of pid, unlike saveFaceImage.
		parameters.put("mobile", mobile);
		parameters.put("imgs", imgs);
		return CommonService.postData(parameters, "SaveFaceImageByMobile",
				"SaveFaceImageByMobileResult");
	}
}

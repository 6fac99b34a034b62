/*
 * Sends the owner account requests to the remote server and turns each JSON reply into a
 * ResultModel. Every public request method takes the same three steps. It puts its arguments into
 * a parameter map under the field names the request carries, posts the map with the inherited
 * postJSON to a path under the owner, auth or feedback base, then maps the returned JSON object
 * through a JSONProvider built for ResultModel. Apart from the lazily created singleton the
 * methods share no state, so they can be called in any order. Any session token must be supplied
 * by the caller on each call.
 */
package com.quarolio.driverpartner;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.model.ResultModel;
import com.gardevik.androidorm.model.JSONProvider;
import com.gardevik.androidorm.service.JSONService;

import java.util.HashMap;
import java.util.Map;

public class SampleService extends JSONService {
	/**
	 * The single shared instance; the private constructor below means only getInstance can create
	 * it.
	 */
	private static SampleService sampleService = null;
	
	private SampleService() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SampleService getInstance() {
		if (sampleService == null) {
			sampleService = new SampleService();
		}
		return sampleService;
	}
	
	/**
	 * Every request URL below is built from this base, so changing it redirects all calls.
	 */
	private static final String server = "http://203.0.113.10";
	
	/**
	 * Base for the register, login, update-password, update-nickname, update-cell, update-addr and
	 * update-mobile endpoints.
	 */
	private static final String Owner_ARRAY_URL = server + "///owner";
	
	/**
	 * Base for the verification-code endpoints, code and forgetpassword.
	 */
	private static final String Auth_ARRAY_URL = server + "///auth";
	
	/**
	 * 注册
	 * 
	 * @param owner_mobile
	 * @param owner_password
	 * @param confirm_password
	 * @return
	 */
	public ResultModel getSampleModelFromServer(String owner_mobile,
			String owner_password, String confirm_password) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		// The keys are the field names the server receives, so renaming a key changes the request.
		_defaultParams.put("owner_mobile", owner_mobile);
		_defaultParams.put("owner_password", owner_password);
		_defaultParams.put("confirm_password", confirm_password);
		// The owner base plus /register gives the endpoint; postJSON comes from the JSON service
		// base class and returns the reply as a JSON object.
		JSONObject json_object = this.postJSON(Owner_ARRAY_URL
				+ "/register", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		// The provider copies the reply's fields onto a new ResultModel, which goes back to the
		// controller unchanged.
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 登录
	 * 
	 * @param owner_mobile
	 * @param owner_password
	 * @return
	 */
	public ResultModel getLoginModelFromServer(String owner_mobile,
			String owner_password) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("owner_mobile", owner_mobile);
		_defaultParams.put("owner_password", owner_password);
		JSONObject json_object = this.postJSON(Owner_ARRAY_URL
				+ "/login", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param owner_mobile
	 * @return
	 */
	public ResultModel getCodeModelFromServer(String owner_mobile) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		// The auth endpoints use the key mobile, while the owner endpoints send the same number as
		// owner_mobile.
		_defaultParams.put("mobile", owner_mobile);
		JSONObject json_object = this.postJSON(Auth_ARRAY_URL + "/code",
				_defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 验证验证码
	 * 
	 * @param owner_mobile
	 * @param code
	 * @return
	 */
	public ResultModel getCodeValidModelFromServer(String owner_mobile,
			String code) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("mobile", owner_mobile);
		_defaultParams.put("code", code);
		// Code checking posts to the forgetpassword path of the auth base, not to a path under
		// owner.
		JSONObject json_object = this.postJSON(Auth_ARRAY_URL
				+ "/forgetpassword", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 重置密码
	 * 
	 * @param owner_mobile
	 * @param code
	 * @param owner_password
	 * @return
	 */
	public ResultModel getResetModelFromServer(String owner_mobile,
			String code, String owner_password) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("owner_mobile", owner_mobile);
		_defaultParams.put("code", code);
		_defaultParams.put("owner_password", owner_password);
		// The one password is sent under both owner_password and confirm_password, so the two
		// values always match.
		_defaultParams.put("confirm_password", owner_password);
		JSONObject json_object = this.postJSON(Owner_ARRAY_URL
				+ "/update-password", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 修改昵称
	 * 
	 * @param owner_nickname
	 * @param token
	 * @return
	 */
	public ResultModel getNickModelFromServer(String owner_nickname,
			String token) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("owner_nickname", owner_nickname);
		// The session token goes in the same parameter map as the other fields, not in a separate
		// header.
		_defaultParams.put("token", token);
		JSONObject json_object = this.postJSON(Owner_ARRAY_URL
				+ "/update-nickname", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 修改手机号
	 * 
	 * @param owner_mobile
	 * @param token
	 * @return
	 */
	public ResultModel getCellModelFromServer(String owner_mobile,
			String token) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("owner_mobile", owner_mobile);
		_defaultParams.put("token", token);
		// Sends only the new number and the token; the code-checked change of number goes through
		// update-mobile further down.
		JSONObject json_object = this.postJSON(Owner_ARRAY_URL
				+ "/update-cell", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 修改地址
	 * 
	 * @param owner_addr
	 * @param token
	 * @return
	 */
	public ResultModel getAddrModelFromServer(String owner_addr, String token) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("owner_addr", owner_addr);
		_defaultParams.put("token", token);
		JSONObject json_object = this.postJSON(Owner_ARRAY_URL
				+ "/update-addr", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 更换手机号码提交
	 * 
	 * @param owner_mobile
	 * @param code
	 * @param token
	 * @return
	 */
	public ResultModel getChangePhoneValidModelFromServerAndSave(
			String owner_mobile, String code, String token) {
		// Like update-cell, but the verification code is sent alongside the new number and the
		// token.
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("owner_mobile", owner_mobile);
		_defaultParams.put("code", code);
		_defaultParams.put("token", token);
		JSONObject json_object = this.postJSON(Owner_ARRAY_URL
				+ "/update-mobile", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
	
	/**
	 * 意见反馈
	 * 
	 * @param feedback_content
	 * @param token
	 * @return
	 */
	public ResultModel getFeedBackModelFromServer(String feedback_content,
			String token) {
		Map<String, Object> _defaultParams = new HashMap<String, Object>(1);
		_defaultParams.put("feedback_content", feedback_content);
		_defaultParams.put("token", token);
		// Feedback is posted to a path directly under the server root, outside the owner base.
		JSONObject json_object = this.postJSON(
				server + "/feedback/owner-create", _defaultParams);
		JSONProvider<ResultModel> json_provider = new JSONProvider<ResultModel>(
				ResultModel.class);
		return json_provider.getObject(json_object);
	}
}

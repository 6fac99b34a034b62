/*
 * Holds the app's session state in one lazily created singleton: the signed-in user, the chosen
 * project, three per-city configs, and the course video and question lists tied to the project.
 * getWorkList and getClientConfig each start a new thread, load data through ServiceUtil, store
 * the results in these fields and then post an empty message to the given handler, so callers read
 * the fields once that message arrives. The three configs belong to one edutype, and a switch of
 * edutype clears them before they are loaded again. Static helpers at the end adjust image URLs
 * and return fixed flags.
 */
package com.quarolio.driverpartner;

import android.os.Handler;
import android.os.Message;

import com.quarolio.driverpartner.model.CityConfig;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.model.WorkInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class GlobalInfo {
	private static GlobalInfo instance = null;

	private GlobalInfo() {
	};

	public static synchronized GlobalInfo getInstance() {
		if (instance == null) {
			instance = new GlobalInfo();
		}
		return instance;
	}

	/**
	 * Resets the session to signed out; workInfos and param keep their values.
	 */
	public void clearInfo() {
		this.userInfo = null;
		this.projectInfo = null;
		edutype = 0;
		commonConfig = null;
		studyConfig = null;
		cityConfig = null;
		this.courseVideoList = null;
		this.questionInfoList = null;
	}

	private List<WorkInfo> workInfos = null;

	public List<WorkInfo> getWorkInfos() {
		return workInfos;
	}

	private UserInfo userInfo = null;

	public UserInfo GetUserInfo() {
		return this.userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	private CommonConfig commonConfig = null;

	public CommonConfig getCommonConfig() {
		return commonConfig;
	}

	/**
	 * Makes a blocking service call with the config's city code to fill the native-place flag;
	 * getClientConfig calls this from its worker thread. If the call fails or throws, the config
	 * is still stored but the flag stays unset. A null argument skips the call.
	 */
	public void setCommonConfig(CommonConfig commonConfig) {
		this.commonConfig = commonConfig;
		if (commonConfig != null){
			try {
				CommonData webServiceInfo = ServiceUtil.isExistNativePlace(commonConfig.getCityCode());
			if (webServiceInfo.isSuccess()) {	
				this.commonConfig.setIsExistNativePlace(Boolean.parseBoolean(webServiceInfo.getRntData()));
			}
			}catch(Exception ex){

			}
		}
	}

	/**
	 * 获取当前项目的ID，未选择时返回-1
	 */
	public Integer getProjectId() {
		// Throws NumberFormatException when the project id is not a decimal integer; -1 means only
		// that no project is set.
		if (projectInfo != null){
			return Integer.parseInt(projectInfo.getId());
		}
		return -1;
	}

	private StudyConfig studyConfig = null;

	public StudyConfig getStudyConfig() {
		return studyConfig;
	}

	public void setStudyConfig(StudyConfig studyConfig) {
		this.studyConfig = studyConfig;
	}

	private CityConfig cityConfig = null;

	public CityConfig getCityConfig() {
		return cityConfig;
	}

	public void setCityConfig(CityConfig cityConfig) {
		this.cityConfig = cityConfig;
	}

	private ProjectInfo projectInfo;

	public ProjectInfo getProjectInfo() {
		return this.projectInfo;
	}

	/**
	 * A new project drops the cached course videos and questions, so the lists of the previous
	 * project are never returned for it.
	 */
	public void setProjectInfo(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
		this.courseVideoList = null;
		this.questionInfoList = null;
	}

	private int edutype = 0;

	public int getEduType() {
		return edutype;
	}

	private List<ResourceInfo> courseVideoList = null;

	public List<ResourceInfo> getCourseVideoList() {
		return courseVideoList;
	}

	public void setCourseVideoList(List<ResourceInfo> courseVideoList) {
		this.courseVideoList = courseVideoList;
	}

	private List<QuestionInfo> questionInfoList = null;

	public List<QuestionInfo> getQuestionInfoList() {
		return questionInfoList;
	}

	public void setQuestionInfoList(List<QuestionInfo> questionInfoList) {
		this.questionInfoList = questionInfoList;
	}

	private Object param = null;

	public Object getParam() {
		return this.param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public void getWorkList(final Handler handler) {
		// Once loaded, the list is kept. This early return sends no message, so a caller that
		// waits on the handler gets nothing on a second call.
		if (workInfos != null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonData webServiceInfo = ServiceUtil.getListOfWorkId();
				// On failure workInfos stays null, but the message below is still sent. It carries
				// no result, so the receiver has to check getWorkInfos.
				if (webServiceInfo.isSuccess()) {
					workInfos = ServiceUtil.rntDataToWorkInfoList(webServiceInfo.getRntData());
				}
				// 向handler中写入处理消息
				if (handler != null) {
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void getClientConfig(final int edutype, final String city, final Handler handler) {
		// Switching to another edutype drops all three configs, so they are loaded for it.
		if (edutype != this.edutype) {
			this.edutype = edutype;
			setCommonConfig(null);
			setStudyConfig(null);
			setCityConfig(null);
		}

		// Each of the three configs is fetched only while it is still null, so a call after a
		// partial failure fetches just the missing ones. Edutype 0 uses the dedicated ServiceUtil
		// methods, and any other value uses the generic call with edutype and citycode.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (getCommonConfig() == null) {
					CommonData webServiceInfo = null;
					if (edutype == 0) {
						webServiceInfo = ServiceUtil.getCityCommonConfig(city);
					} else {
						HashMap<String, Object> properties = new HashMap<String, Object>();
						properties.put("edutype", edutype);
						properties.put("citycode", city);
						webServiceInfo = ServiceUtil.call("GetCityCommonConfig", properties);
					}

					if (webServiceInfo.isSuccess()) {
						CommonConfig commonConfig = ServiceUtil.rntDataToCityCommonConfig(webServiceInfo.getRntData());
						setCommonConfig(commonConfig);
					}
				}

				if (getStudyConfig() == null) {
					CommonData webServiceInfo = null;
					if (edutype == 0) {
						webServiceInfo = ServiceUtil.getCityStudyConfig(city);
					} else {
						HashMap<String, Object> properties = new HashMap<String, Object>();
						properties.put("edutype", edutype);
						properties.put("citycode", city);
						webServiceInfo = ServiceUtil.call("GetCityStudyConfig", properties);
					}
					if (webServiceInfo.isSuccess()) {
						StudyConfig studyConfig = ServiceUtil.rntDataToCityStudyConfig(webServiceInfo.getRntData());
						setStudyConfig(studyConfig);
					}
				}

				if (getCityConfig() == null) {
					CommonData webServiceInfo = null;
					if (edutype == 0) {
						webServiceInfo = ServiceUtil.getCityConfig(city);
					} else {
						HashMap<String, Object> properties = new HashMap<String, Object>();
						properties.put("edutype", edutype);
						properties.put("citycode", city);
						webServiceInfo = ServiceUtil.call("GetCityConfig", properties);
					}
					if (webServiceInfo.isSuccess()) {
						setCityConfig(ServiceUtil.rntDataToCityConfig(webServiceInfo.getRntData()));
					}
				}

				// 向handler中写入处理消息
				if (handler != null) {
					// Sent whether or not the fetches succeeded; configReady tells whether all
					// three configs are present.
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public boolean configReady() {
		return commonConfig != null && studyConfig != null && cityConfig != null;
	}

	public boolean isLogin() {
		return userInfo != null;
	}

	public static boolean isPicUrl(String imgUrl){
		return StringUtil.isEmpty(imgUrl)?false:true;
	}
	public static String adjustImageURL(String imgURL){
		if (StringUtil.isEmpty(imgURL))
			return "";
		if (imgURL.indexOf("http://") < 0 && imgURL.indexOf("https://") < 0)
			imgURL = "http://" + imgURL;
		return imgURL;
	}
	
	/**
	 * These flags are fixed: each returns the same constant on every call.
	 */
	public static boolean isTest(){
		return false;
	}
	
	public static boolean checkVerifyCode(){
		return true;
	}
	public static boolean isDistribution(){
		return true;
	}
	
	public final static String VERIFY_MOBILE_CODE = "8712";
}

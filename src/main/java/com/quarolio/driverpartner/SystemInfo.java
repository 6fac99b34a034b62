/*
 * Keeps the signed-in owner's profile and session token in memory, backed by a private
 * SharedPreferences file. The first getInstance call creates the singleton and loads each stored
 * string field from preferences, using an empty string for any key not yet saved. saveUserInfo
 * writes a SubSampleModel's values to preferences but leaves the in-memory fields as they are, so
 * the getters keep returning what init loaded or what a setter last set. The three boolean flags
 * live only in memory and start from their defaults in each new process.
 */
package com.quarolio.driverpartner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quarolio.driverpartner.model.SubSampleModel;

public class SystemInfo {
	/**
	 * Serves both as the name of the preferences file and as a key inside it.
	 */
	public final static String SP_CURRENT_USER = "current_user";
	public final static String SP_USER_TOKEN = "user_token";
	public final static String SP_OWNER_MOBILE = "owner_mobile";
	public final static String SP_OWNER_CITY = "owner_city";
	public final static String SP_OWNER_NICKNAME = "owner_nickname";
	public final static String SP_OWNER_IMG = "owner_img";
	public final static String SP_OWNER_ADDR = "owner_addr";
	public final static String SP_CREATE_TIME = "create_time";
	public final static String SP_TIMESTMP = "timestamp";
	public final static String SP_OWNER_MAIL = "owner_mail";
	/**
	 * Created and loaded only once, inside getInstance.
	 */
	private static SystemInfo _instance = null;
	private String current_user;
	private String owner_mobile;
	private String owner_addr;
	private String owner_nickname;
	private String owner_img;
	private String owner_city;
	private String user_token;
	private String timestamp;
	private String create_time;
	private String owner_mail;
	/**
	 * Starts false; this flag is never read from or written to preferences.
	 */
	private boolean isFlow;
	/**
	 * 在没有wifi的情况下是否给出警告提示
	 */
	private boolean isWarnFlow = true;
	/**
	 * Starts true in each new process and is not persisted.
	 */
	private boolean isFirstShowNewsList = true;
	
	/**
	 * Being synchronized, concurrent first calls create and load only one instance.
	 */
	public static synchronized SystemInfo getInstance() {
		if (_instance == null) {
			_instance = new SystemInfo();
			_instance.init();
		}
		return _instance;
	}
	
	/**
	 * Opens the file through the application singleton, so the application object must exist
	 * before the first call.
	 */
	private SharedPreferences getSP() {
		return BoaoApplication.getInstance().getSharedPreferences(
				SP_CURRENT_USER, Activity.MODE_PRIVATE);
	}
	
	protected void init() {
		SharedPreferences sp = getSP();
		// Any key that is missing reads back as an empty string, so a fresh install yields empty
		// strings, not null.
		setCurrent_user(sp.getString(SP_CURRENT_USER, ""));
		setOwner_addr(sp.getString(SP_OWNER_ADDR, ""));
		setUser_token(sp.getString(SP_USER_TOKEN, ""));
		setOwner_mobile(sp.getString(SP_OWNER_MOBILE, ""));
		setOwner_city(sp.getString(SP_OWNER_CITY, ""));
		setOwner_mail(sp.getString(SP_OWNER_MAIL, ""));
		setOwner_nickname(sp.getString(SP_OWNER_NICKNAME, ""));
		setOwner_img(sp.getString(SP_OWNER_IMG, ""));
		setCreate_time(sp.getString(SP_CREATE_TIME, ""));
		setTimestamp(sp.getString(SP_TIMESTMP, ""));
	}
	
	/**
	 * 保存用户资料
	 */
	public void saveUserInfo(SubSampleModel u) {
		SharedPreferences sp = getSP();
		// Writes eight keys from the model; current_user and timestamp are not written here, and
		// the cached fields are not refreshed.
		Editor edit = sp.edit();
		edit.putString(SP_OWNER_ADDR, u.getOwner_addr());
		edit.putString(SP_OWNER_CITY, u.getOwner_city());
		edit.putString(SP_OWNER_IMG, u.getOwner_img());
		edit.putString(SP_OWNER_MAIL, u.getOwner_mail());
		edit.putString(SP_OWNER_MOBILE, u.getOwner_mobile());
		edit.putString(SP_OWNER_NICKNAME, u.getOwner_nickname());
		// The model's timestamp is stored under the create_time key.
		edit.putString(SP_CREATE_TIME, u.getTimestamp());
		edit.putString(SP_USER_TOKEN, u.getToken());
		// commit writes synchronously, so the values are on disk before this method returns.
		edit.commit();
	}
	
	public String getCurrent_user() {
		return current_user;
	}
	
	public void setCurrent_user(String current_user) {
		this.current_user = current_user;
	}
	
	public String getOwner_mobile() {
		return owner_mobile;
	}
	
	public void setOwner_mobile(String owner_mobile) {
		this.owner_mobile = owner_mobile;
	}
	
	public String getOwner_mail() {
		return owner_mail;
	}
	
	public void setOwner_mail(String owner_mail) {
		this.owner_mail = owner_mail;
	}
	
	public String getOwner_addr() {
		return owner_addr;
	}
	
	public void setOwner_addr(String owner_addr) {
		this.owner_addr = owner_addr;
	}
	
	public String getOwner_nickname() {
		return owner_nickname;
	}
	
	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}
	
	public String getOwner_img() {
		return owner_img;
	}
	
	public void setOwner_img(String owner_img) {
		this.owner_img = owner_img;
	}
	
	public String getOwner_city() {
		return owner_city;
	}
	
	public void setOwner_city(String owner_city) {
		this.owner_city = owner_city;
	}
	
	public String getUser_token() {
		return user_token;
	}
	
	/**
	 * Updates the cached token only; the stored value changes only through saveUserInfo.
	 */
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public boolean isFlow() {
		return isFlow;
	}
	
	public void setFlow(boolean isFlow) {
		this.isFlow = isFlow;
	}
	
	public boolean isWarnFlow() {
		return isWarnFlow;
	}
	
	/**
	 * Memory only, so the default of true comes back whenever a new process creates the instance.
	 */
	public void setWarnFlow(boolean isWarnFlow) {
		this.isWarnFlow = isWarnFlow;
	}
	
	public boolean isFirstShowNewsList() {
		return isFirstShowNewsList;
	}
	
	public void setFirstShowNewsList(boolean isFirstShowNewsList) {
		this.isFirstShowNewsList = isFirstShowNewsList;
	}
	
	public String getCreate_time() {
		return create_time;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
}

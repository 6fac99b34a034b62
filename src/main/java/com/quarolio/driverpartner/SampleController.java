/*
 * Gives callers one entry point for the owner account requests. Each server method passes its
 * arguments unchanged to the shared SampleService instance and returns the ResultModel parsed from
 * the reply. readSampleModelListFromDb is the only method that uses local storage, through the
 * inherited db_provider. Despite the AndSave names, none of the server methods here writes
 * anything to the database.
 */
package com.quarolio.driverpartner;

import com.quarolio.driverpartner.model.ResultModel;
import com.gardevik.androidorm.controller.AbstractController;

import java.util.List;

public class SampleController extends AbstractController<SampleProvider> {
	/**
	 * Hands the provider class to the base controller, which is typed on SampleProvider, so
	 * db_provider below lists ResultModel rows.
	 */
	protected SampleController() {
		super(SampleProvider.class);
	}
	
	public ResultModel getSampleModelFromServerAndSave(String owner_mobile,
			String owner_password, String confirm_password) {
		return SampleService.getInstance().getSampleModelFromServer(owner_mobile,
				owner_password, confirm_password);
	}
	
	public ResultModel getLoginModelFromServerAndSave(String owner_mobile,
			String owner_password) {
		return SampleService.getInstance().getLoginModelFromServer(owner_mobile,
				owner_password);
	}
	
	public ResultModel getCodeModelFromServerAndSave(String owner_mobile) {
		return SampleService.getInstance().getCodeModelFromServer(owner_mobile);
	}
	
	public ResultModel getCodeValidModelFromServerAndSave(String owner_mobile,
			String code) {
		return SampleService.getInstance().getCodeValidModelFromServer(owner_mobile,
				code);
	}
	
	/**
	 * The service sends this one password as both the password and its confirmation.
	 */
	public ResultModel getResetPassModelFromServerAndSave(String owner_mobile,
			String code, String password) {
		return SampleService.getInstance().getResetModelFromServer(owner_mobile,
				code, password);
	}
	
	public ResultModel getCheckNickModelFromServerAndSave(String owner_nickname,
			String token) {
		return SampleService.getInstance().getNickModelFromServer(owner_nickname,
				token);
	}
	
	public ResultModel getCheckCellModelFromServerAndSave(String owner_mobile,
			String token) {
		return SampleService.getInstance().getCellModelFromServer(owner_mobile,
				token);
	}
	
	public ResultModel getAddrModelFromServer(String owner_addr,
			String token) {
		return SampleService.getInstance().getAddrModelFromServer(owner_addr, token);
	}
	
	/**
	 * Unlike getCheckCellModelFromServerAndSave, this also sends the verification code, and it
	 * posts to a different path.
	 */
	public ResultModel getChangePhoneValidModelFromServerAndSave(String owner_mobile,
			String code, String token) {
		return SampleService.getInstance().getChangePhoneValidModelFromServerAndSave(owner_mobile,
				code, token);
	}
	
	public ResultModel getFeedBackModelFromServer(String feedback_content,
			String token) {
		return SampleService.getInstance().getFeedBackModelFromServer(feedback_content, token);
	}
	
	/**
	 * Reads whatever ResultModel records the provider holds; no network call, and nothing in this
	 * class adds records.
	 */
	public List<ResultModel> readSampleModelListFromDb() {
		return db_provider.list();
	}
}

package com.quarolio.driverpartner;

import com.quarolio.driverpartner.model.ResultModel;
import com.gardevik.androidorm.controller.AbstractController;

import java.util.List;

public class SampleController extends AbstractController<SampleProvider> {
	protected SampleController() {
		super(SampleProvider.class);
	}
	
	public ResultModel getSampleModelFromServerAndSave(String owner_mobile,
			String owner_password, String confirm_password) {
		SampleService service = SampleService.getInstance();
		return service.getSampleModelFromServer(owner_mobile,
				owner_password, confirm_password);
	}
	
	public ResultModel getLoginModelFromServerAndSave(String owner_mobile,
			String owner_password) {
		SampleService service = SampleService.getInstance();
		return service.getLoginModelFromServer(owner_mobile,
				owner_password);
	}
	
	public ResultModel getCodeModelFromServerAndSave(String owner_mobile) {
		SampleService service = SampleService.getInstance();
		return service.getCodeModelFromServer(owner_mobile);
	}
	
	public ResultModel getCodeValidModelFromServerAndSave(String owner_mobile,
			String code) {
		SampleService service = SampleService.getInstance();
		return service.getCodeValidModelFromServer(owner_mobile,
				code);
	}
	
	public ResultModel getResetPassModelFromServerAndSave(String owner_mobile,
			String code, String password) {
		SampleService service = SampleService.getInstance();
		return service.getResetModelFromServer(owner_mobile,
				code, password);
	}
	
	public ResultModel getCheckNickModelFromServerAndSave(String owner_nickname,
			String token) {
		SampleService service = SampleService.getInstance();
		return service.getNickModelFromServer(owner_nickname,
				token);
	}
	
	public ResultModel getCheckCellModelFromServerAndSave(String owner_mobile,
			String token) {
		SampleService service = SampleService.getInstance();
		return service.getCellModelFromServer(owner_mobile,
				token);
	}
	
	public ResultModel getAddrModelFromServer(String owner_addr,
			String token) {
		SampleService service = SampleService.getInstance();
		return service.getAddrModelFromServer(owner_addr, token);
	}
	
	public ResultModel getChangePhoneValidModelFromServerAndSave(String owner_mobile,
			String code, String token) {
		SampleService service = SampleService.getInstance();
		return service.getChangePhoneValidModelFromServerAndSave(owner_mobile,
				code, token);
	}
	
	public ResultModel getFeedBackModelFromServer(String feedback_content,
			String token) {
		SampleService service = SampleService.getInstance();
		return service.getFeedBackModelFromServer(feedback_content, token);
	}
	
	public List<ResultModel> readSampleModelListFromDb() {
		return db_provider.list();
	}
}

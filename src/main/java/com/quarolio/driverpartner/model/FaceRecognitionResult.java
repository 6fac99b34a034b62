/*
 * Holds the outcome of a face comparison: similarity, result and error text, all as strings. It
 * can only be built through the three-argument constructor.
 */
package com.quarolio.driverpartner.model;

public class FaceRecognitionResult {
	/**
	 * Every field is set from its argument, and no argument is checked or parsed.
	 */
	public FaceRecognitionResult(String similar, String result,
								  String errorinfor) {
		this.similar = similar;
		this.result = result;
		this.errorinfor = errorinfor;
	}
	private String similar;//相似度
	private String result;//结果
	private String errorinfor;//错误信息
	public String getSimilar() {
		return similar;
	}
	public void setSimilar(String similar) {
		this.similar = similar;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getErrorinfor() {
		return errorinfor;
	}
	public void setErrorinfor(String errorinfor) {
		this.errorinfor = errorinfor;
	}
}

package com.quarolio.driverpartner.model;

/**
 * The answer given to one question and whether it matches the key.
 */
public class QuestionAnswer {
	private String id;
	private String answer;
	private boolean answer_result;

	public void setId(String id) {
		this.id = id;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setAnswer_result(boolean answer_result) {
		this.answer_result = answer_result;
	}

	public boolean isAnswer_result() {
		return answer_result;
	}
}

package com.quarolio.driverpartner.model;

/**
 * The letters checked on one multiple-choice question. Each starts as "", so the four joined give
 * only the checked letters, e.g. "AC".
 */
public class QuestionCheck {
	private String check_A = "";
	private String check_B = "";
	private String check_C = "";
	private String check_D = "";

	public String getCheck_A() {
		return check_A;
	}

	public void setCheck_A(String check_A) {
		this.check_A = check_A;
	}

	public String getCheck_B() {
		return check_B;
	}

	public void setCheck_B(String check_B) {
		this.check_B = check_B;
	}

	public String getCheck_C() {
		return check_C;
	}

	public void setCheck_C(String check_C) {
		this.check_C = check_C;
	}

	public String getCheck_D() {
		return check_D;
	}

	public void setCheck_D(String check_D) {
		this.check_D = check_D;
	}
}

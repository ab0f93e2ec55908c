/*
 * Serializable holder of four int values and one String, each with its own setter and getter. No
 * method computes any field from another, so whatever sets them decides how silingStr relates to
 * the numbers.
 */
package com.zenmelia.teamlibrary.net;

import java.io.Serializable;

public class SiLingModel implements Serializable {

	private int passYear;
	private int passDay;
	private int toYear;
	private int leftDay;
	private String silingStr;

	public void setPassYear(int passYear) {
		this.passYear = passYear;
	}

	public void setPassDay(int passDay) {
		this.passDay = passDay;
	}

	public void setToYear(int toYear) {
		this.toYear = toYear;
	}

	public void setLeftDay(int leftDay) {
		this.leftDay = leftDay;
	}

	public void setSilingStr(String silingStr) {
		this.silingStr = silingStr;
	}

	public int getPassYear() {
		return passYear;
	}

	public int getPassDay() {
		return passDay;
	}

	public int getToYear() {
		return toYear;
	}

	public int getLeftDay() {
		return leftDay;
	}

	/**
	 * Returns null until setSilingStr is called, because a String field defaults to null.
	 */
	public String getSilingStr() {
		return silingStr;
	}
}

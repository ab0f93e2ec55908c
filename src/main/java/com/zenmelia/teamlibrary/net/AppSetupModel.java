/*
 * Serializable settings bean: each field has a plain getter and setter with no checks and no link
 * to any other field. Twelve of the fields are ints, and the rest are a List<Integer> and a
 * String. The fields are declared in two groups, some before the accessors and the rest after
 * them. Field order does not affect how the accessors resolve them.
 */
package com.zenmelia.teamlibrary.net;

import java.io.Serializable;
import java.util.List;

public class AppSetupModel implements Serializable {

	/**
	 * Like every int field here, these start at 0 until a setter runs.
	 */
	private int allMsg;
	private int companyMsg;
	private int toDoMsg;
	private int workAssistant;
	private int systemMsg;
	private int msgSound;

	public int getAllMsg() {
		return allMsg;
	}

	public void setAllMsg(int allMsg) {
		this.allMsg = allMsg;
	}

	/**
	 * quiteHours is declared below the accessors; a method body can still use a field declared
	 * later in the class.
	 */
	public int getQuiteHours() {
		return quiteHours;
	}

	public void setQuiteHours(int quiteHours) {
		this.quiteHours = quiteHours;
	}

	public int getToDoMsg() {
		return toDoMsg;
	}

	public void setToDoMsg(int toDoMsg) {
		this.toDoMsg = toDoMsg;
	}

	public int getWorkAssistant() {
		return workAssistant;
	}

	public void setWorkAssistant(int workAssistant) {
		this.workAssistant = workAssistant;
	}

	public int getCompanyMsg() {
		return companyMsg;
	}

	public void setCompanyMsg(int companyMsg) {
		this.companyMsg = companyMsg;
	}

	public int getSystemMsg() {
		return systemMsg;
	}

	public void setSystemMsg(int systemMsg) {
		this.systemMsg = systemMsg;
	}

	public int getMsgSound() {
		return msgSound;
	}

	public void setMsgSound(int msgSound) {
		this.msgSound = msgSound;
	}

	public int getMsgVibration() {
		return msgVibration;
	}

	public void setMsgVibration(int msgVibration) {
		this.msgVibration = msgVibration;
	}

	public int getSyncSysCalendar() {
		return syncSysCalendar;
	}

	public void setSyncSysCalendar(int syncSysCalendar) {
		this.syncSysCalendar = syncSysCalendar;
	}

	public int getScheduleNoticle() {
		return scheduleNoticle;
	}

	public void setScheduleNoticle(int scheduleNoticle) {
		this.scheduleNoticle = scheduleNoticle;
	}

	public int getScheduleSound() {
		return scheduleSound;
	}

	public void setScheduleSound(int scheduleSound) {
		this.scheduleSound = scheduleSound;
	}

	public int getScheduleVibration() {
		return scheduleVibration;
	}

	public void setScheduleVibration(int scheduleVibration) {
		this.scheduleVibration = scheduleVibration;
	}

	public int getGoToWork() {
		return goToWork;
	}

	public void setGoToWork(int goToWork) {
		this.goToWork = goToWork;
	}

	public int getOffToWork() {
		return offToWork;
	}

	public void setOffToWork(int offToWork) {
		this.offToWork = offToWork;
	}

	public List<Integer> getRemindSetting() {
		return remindSetting;
	}

	/**
	 * Only the reference is stored, so later changes to the caller's list also show through
	 * getRemindSetting.
	 */
	public void setRemindSetting(List<Integer> remindSetting) {
		this.remindSetting = remindSetting;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	/**
	 * These fields pair with the accessors above and default to 0, except remindSetting and
	 * remindTime, which stay null until set.
	 */
	private int quiteHours;
	private int msgVibration;
	private int syncSysCalendar;
	private int scheduleNoticle;
	private int scheduleSound;
	private int scheduleVibration;
	private int goToWork;
	private int offToWork;
	private List<Integer> remindSetting;
	private String remindTime;
}

/*
 * Plain JavaBean holding one calendar day's values: the date, week of month, day-of-week code,
 * business-day marker and day name, exposed through getters and setters.
 */
package com.mb.mci.common.db.oracle.table.model;

public class IdgCalendar{
	private String dateValue;
	/**
	 * Short wrapper rather than short, so an absent week number stays null instead of defaulting
	 * to zero.
	 */
	private Short weekOfMonth;
	private String dayOfWeekCd;
	private String businessDay;
	private String dayName;
	public String getDateValue() {
		return dateValue;
	}
	public void setDateValue(String dateValue) {
		this.dateValue = dateValue;
	}
	public Short getWeekOfMonth() {
		return weekOfMonth;
	}
	public void setWeekOfMonth(Short weekOfMonth) {
		this.weekOfMonth = weekOfMonth;
	}
	public String getDayOfWeekCd() {
		return dayOfWeekCd;
	}
	public void setDayOfWeekCd(String dayOfWeekCd) {
		this.dayOfWeekCd = dayOfWeekCd;
	}
	public String getBusinessDay() {
		return businessDay;
	}
	public void setBusinessDay(String businessDay) {
		this.businessDay = businessDay;
	}
	public String getDayName() {
		return dayName;
	}
	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	
}

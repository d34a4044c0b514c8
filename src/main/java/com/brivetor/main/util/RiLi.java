/*
 * Builds today's date text from the default Calendar. MONTH counts from 0, hence the +1, and
 * DAY_OF_WEEK runs from 1 for Sunday, hence the -1 into WEEK.
 */
package com.brivetor.main.util;

import java.util.Calendar;

public class RiLi {
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 今天的日期，例如 "12月12日 星期六"
	 */
	public static String getTodayString() {
		Calendar c = Calendar.getInstance();
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH)
				+ "日 " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}

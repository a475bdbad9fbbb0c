/*
 * Builds the 42 day numbers of a six-week grid once in the constructor, starting on the Sunday on
 * or before the first of the shown month. The shown month is the given current date moved by
 * jumpMonth and jumpYear. startPosition and endPosition mark that month's cells, and todayPosition
 * marks the current day. getView highlights today and greys out days from the neighbouring months.
 */
package com.renraro.seed.diary.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renraro.seed.diary.R;

import java.util.Calendar;

/**
 * 日历月表格适配器，周日开始，共六行
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Six rows of seven days always fit any month, whatever weekday it starts on.
	 */
	private static final int CELLS = 42;

	private Context context;
	private Resources res;
	/** 每格的日 */
	private int[] days = new int[CELLS];
	private int showYear;
	private int showMonth;
	/** 本月第一天和最后一天的位置 */
	private int startPosition;
	private int endPosition;
	/** 今天的位置，不在本月时为-1 */
	private int todayPosition = -1;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = rs;
		Calendar cal = Calendar.getInstance();
		// clear resets all fields, so the date set next carries no leftover time of day.
		cal.clear();
		// 月份越界时Calendar自动进位到相邻年份
		cal.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = cal.get(Calendar.YEAR);
		showMonth = cal.get(Calendar.MONTH) + 1;
		// The number of leading days from the previous month: a month starting on a Wednesday
		// gives 4 - 1 = 3, so the 1st is in cell 3.
		startPosition = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// The month's last cell, e.g. 3 + 30 - 1 = 32 for a 30-day month starting on a Wednesday.
		endPosition = startPosition + cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
		if (showYear == year_c && showMonth == month_c) {
			// Only set when the jumps land back on the current month. The 15th then sits in cell 3
			// + 14 = 17.
			todayPosition = startPosition + day_c - 1;
		}
		// Stepping back startPosition days reaches the grid's first Sunday. Walking forward then
		// fills the edge cells with the neighbouring months' numbers, such as 29, 30, 31 before
		// and 1, 2 after.
		cal.add(Calendar.DATE, -startPosition);
		for (int i = 0; i < CELLS; i++) {
			days[i] = cal.get(Calendar.DAY_OF_MONTH);
			cal.add(Calendar.DATE, 1);
		}
	}

	/** 两位数字，与 yyyy-MM-dd 一致 */
	private static String twoDigits(int n) {
		// Pads one digit: 7 gives "07", while 12 stays "12".
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return twoDigits(showMonth);
	}

	public int getStartPosition() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	/** 某格的日，两位 */
	public String getDateByItem(int position) {
		// position must be within 0..41.
		return twoDigits(days[position]);
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return getDateByItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_calendar, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.item_text);
		textView.setText(String.valueOf(days[position]));
		// Both branches set the background and the text colour, so a reused cell never keeps the
		// today highlight.
		if (position == todayPosition) {
			textView.setBackgroundColor(res.getColor(R.color.calendar_bg_green));
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTextColor(res.getColor(position < startPosition || position > endPosition
					? R.color.calendar_text_gray : R.color.calendar_text_black));
		}
		return convertView;
	}
}

package com.cyvomex.timerpickr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 时长选择：两个滚轮（高位如小时、低位如分钟），各带单位。
 */
public class TimeView extends LinearLayout {

	private NumberPicker highPicker;
	private NumberPicker lowPicker;
	private TextView highUnit;
	private TextView lowUnit;

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the two wheels, each followed by its unit. */
	public void init() {
		removeAllViews();
		setOrientation(HORIZONTAL);
		highPicker = new NumberPicker(getContext());
		highUnit = new TextView(getContext());
		lowPicker = new NumberPicker(getContext());
		lowUnit = new TextView(getContext());
		addView(highPicker);
		addView(highUnit);
		addView(lowPicker);
		addView(lowUnit);
	}

	/**
	 * Range of the wheels where the high wheel starts: maximum high and low, minimum high and low.
	 * Both wheels keep one range, so it is the same as setEndRange.
	 */
	public void setStartRange(int maxHigh, int maxLow, int minHigh, int minLow) {
		setEndRange(maxHigh, maxLow, minHigh, minLow);
	}

	public void setEndRange(int maxHigh, int maxLow, int minHigh, int minLow) {
		highPicker.setMinValue(minHigh);
		highPicker.setMaxValue(maxHigh);
		lowPicker.setMinValue(minLow);
		lowPicker.setMaxValue(maxLow);
	}

	/** Steps of the two wheels (one unit each here) and their unit labels. */
	public void setUnits(int highStep, int lowStep, String high, String low) {
		highUnit.setText(high);
		lowUnit.setText(low);
	}

	public void setTime(int high, int low, boolean animate) {
		highPicker.setValue(high);
		lowPicker.setValue(low);
	}

	public int getHigh() {
		return highPicker.getValue();
	}

	public int getLow() {
		return lowPicker.getValue();
	}
}

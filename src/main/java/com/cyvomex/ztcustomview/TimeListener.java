/*
 * Receives each timer tick as a count and its formatted text.
 */
package com.cyvomex.ztcustomview;

public interface TimeListener {

	public void onTimeChanged(int time, String format);
}

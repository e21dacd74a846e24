/*
 * A TextView timer holding a total of 120 seconds by default, an elapsed count, a stop flag and a
 * listener, all package-visible. scheduleTick posts message 1 to a TimerHandler built with this
 * view, one second later. formatTime renders a number of seconds as minutes and seconds.
 */
package com.cyvomex.ztcustomview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 计时器。
 */
public class ZTTimeView extends TextView
{
	Handler handler;
	int count;
	int elapsed;
	TimeListener listener;
	boolean stopped;

	public ZTTimeView(Context context)
	{
		super(context);
		count = 120;
		elapsed = 0;
		stopped = false;
		handler = new TimerHandler(this);
	}

	public ZTTimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		count = 120;
		elapsed = 0;
		stopped = false;
		handler = new TimerHandler(this);
	}

	public ZTTimeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		count = 120;
		elapsed = 0;
		stopped = false;
		handler = new TimerHandler(this);
	}

	/**
	 * 格式化时间。
	 *
	 * @param time　时间，以秒作为单位。
	 * @return xx:xx的格式。
	 */
	final String formatTime(int time)
	{

		// Example: 125 gives min 2 and sec 5 and so "02:05"; minutes of 100 or more print all
		// their digits, so 6000 gives "100:00".
		int min = time / 60;
		String minStr = min < 10 ? "0" + min + ":" : min + ":";
		int sec = time % 60;
		String secStr = sec < 10 ? "0" + sec : sec + "";
		return minStr + secStr;
	}

	/**
	 * 在下一秒刷新计时器。
	 */
	public void scheduleTick()
	{
		// Each call queues one message; repeating the tick needs another call per second.
		handler.sendMessageDelayed(handler.obtainMessage(1), 1000L);
	}

	/**
	 * Sets the stop flag and returns the elapsed count as it stands.
	 */
	public int stop()
	{
		stopped = true;
		return elapsed;
	}

	/**
	 * 设置总时长。
	 *
	 * @param count　总时长，以秒为单位。
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	public void setTimeViewListener(TimeListener listener)
	{
		this.listener = listener;
	}
}

package com.cyvomex.assist.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

/** A finger on the lists: taps, drags and swipes at the speed of a slow hand. */
class Touches {
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
		idle(20);
	}

	static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 20; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20);
		}
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	static float middle(View row) {
		return row.getTop() + row.getHeight() / 2;
	}

	static void tap(ListView list, View row) {
		touch(list, MotionEvent.ACTION_DOWN, 20, middle(row));
		touch(list, MotionEvent.ACTION_UP, 20, middle(row));
		idle(500);
	}

	/** Swipes a row left until its menu is open; one drawn frame lets the list place it. */
	static void openMenu(ListView list, View row) {
		drag(list, 280, middle(row), -200, 0);
		idle(1000);
		list.getRootView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}
}

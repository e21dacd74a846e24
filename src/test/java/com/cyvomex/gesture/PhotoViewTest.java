/*
 * Checks that a pinch zooms a pager page and that a zoomed page then takes a horizontal drag
 * instead of the pager. The test writes two blank PNG files, pairs each with a PageImageView in an
 * ImageViewPager, and sizes the pager to 480×800 with layout. Synthetic MotionEvents are built by
 * touch, which swipe and pinchOut call in order to form whole gestures. scaleOf reads the zoom
 * from a page's image matrix before and after the pinch, and the test then checks that the pager
 * stays on page 0 after a swipe.
 */
package com.cyvomex.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvomex.collect.ImagePagerAdapter;
import com.cyvomex.pager.ImageViewPager;
import com.cyvomex.pager.PageImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
	/**
	 * setup() runs the activity through its lifecycle so the views get a working context, and each
	 * test instance gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Sends one event whose pointers stand at xs[i], ys[i]. */
	private static void touch(View view, int action, float[] xs, float[] ys) {
		// Both arrays are sized by xs, so ys must be at least as long as xs or the loop throws.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their array index, so the pointer index 1 that pinchOut shifts
			// into the action refers to the second finger.
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
		}
		long now = SystemClock.uptimeMillis();
		// The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
		// and deviceId, edgeFlags, source and flags all 0; down time and event time are the same
		// instant.
		MotionEvent ev = MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1,
				0, 0, 0, 0);
		// Dispatching from the view it is given lets the pager see the event and choose to
		// intercept it before a page gets it.
		view.dispatchTouchEvent(ev);
		// The event goes back to the pool only after dispatch has returned, because the receiver
		// reads it during the call.
		ev.recycle();
	}

	/**
	 * One finger goes down at (240, 400) and moves sideways in ten equal steps; with dx = -200 the
	 * moves land at x = 220, 200, … 40, and the finger lifts at 40.
	 */
	private static void swipe(View view, float dx) {
		touch(view, MotionEvent.ACTION_DOWN, new float[] {240}, new float[] {400});
		for (int i = 1; i <= 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, new float[] {240 + dx * i / 10}, new float[] {400});
		}
		touch(view, MotionEvent.ACTION_UP, new float[] {240 + dx}, new float[] {400});
	}

	/** Two fingers on a vertical line through (240, 400), spread from 200 px to 400 px apart. */
	private static void pinchOut(View view) {
		float[] xs = {240, 240};
		// The first finger goes down alone; the second is added at index 1 with the
		// ACTION_POINTER_DOWN bits, and both are reported at y 300 and 500, 200 px apart.
		touch(view, MotionEvent.ACTION_DOWN, new float[] {240}, new float[] {300});
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				xs, new float[] {300, 500});
		// Each step moves the fingers 10 px further apart, so after ten steps they stand at y 200
		// and 600, 400 px apart, twice the starting span.
		for (int i = 1; i <= 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, xs, new float[] {300 - 10 * i, 500 + 10 * i});
		}
		// The second finger lifts first at its last position, then the first finger lifts at y
		// 200, where the last move left it.
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				xs, new float[] {200, 600});
		touch(view, MotionEvent.ACTION_UP, new float[] {240}, new float[] {200});
	}

	/**
	 * Without an exact measure and layout the pager has no size, its pages are not laid out, and
	 * their image matrix is never fitted.
	 */
	private static void layout(View pager) {
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
	}

	/**
	 * Returns the x scale of the 3×3 image matrix, which the test uses as the page's zoom.
	 */
	private static float scaleOf(PhotoView page) {
		float[] values = new float[9];
		page.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void pinchZoomsThePhotoWhichThenKeepsTheDrag() throws Exception {
		// External storage is reported as mounted before the pager and its pages are built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<View> pages = new ArrayList<View>();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File file = new File(activity.getCacheDir(), "p" + i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// A 120×80 blank bitmap is saved as PNG; PNG is lossless, so the quality value 100 has
			// no effect.
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(file.getPath());
			pages.add(new PageImageView(activity));
		}
		ImageViewPager pager = new ImageViewPager(activity);
		pager.setAdapter(new ImagePagerAdapter(activity, pages, paths));
		layout(pager);

		// The cast holds only if PageImageView is a PhotoView; page 0 is the page shown after
		// layout.
		PhotoView page = (PhotoView) pages.get(0);
		float fitted = scaleOf(page);
		// A positive scale shows that layout fitted the bitmap into the page.
		assertTrue(fitted > 0);

		pinchOut(pager);
		// The pinch doubles the finger span, so the 1.5× threshold leaves a margin below the ideal
		// 2× zoom.
		assertTrue(scaleOf(page) > fitted * 1.5f);
		// A leftward drag of 200 px would normally move the pager to page 1, so staying on page 0
		// shows that the zoomed page consumed the drag.
		swipe(pager, -200);
		assertEquals("a zoomed photo keeps the drag", 0, pager.getCurrentItem());
	}
}

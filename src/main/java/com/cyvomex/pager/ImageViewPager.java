package com.cyvomex.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.cyvomex.gesture.PhotoView;

/**
 * Pager of PhotoView pages: while the shown photo is pinched or zoomed the drag belongs to the
 * photo; otherwise a sideways swipe turns the page.
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View page = getChildAt(0);
		if (ev.getPointerCount() > 1
				|| page instanceof PhotoView && ((PhotoView) page).isZoomed()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

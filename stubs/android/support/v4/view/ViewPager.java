/*
 * Stand-in for the support library's ViewPager: a small pager that shows one page of its
 * adapter at a time, moves a page on a horizontal swipe or setCurrentItem, and reports the
 * selected page to its listener.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows one adapter page at a time, switched by a swipe or setCurrentItem; unlike the support
 * ViewPager, it keeps no neighbouring pages and does not animate.
 */
public class ViewPager extends ViewGroup {
	public interface OnPageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private int current;
	private Object page;
	private float downX;
	private float downY;
	private final int touchSlop;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null && page != null) {
			this.adapter.destroyItem(this, current, page);
		}
		this.adapter = adapter;
		page = null;
		current = 0;
		if (adapter != null && adapter.getCount() > 0) {
			page = adapter.instantiateItem(this, 0);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || item < 0 || item >= adapter.getCount() || (item == current && page != null)) {
			return;
		}
		if (page != null) {
			adapter.destroyItem(this, current, page);
		}
		current = item;
		page = adapter.instantiateItem(this, item);
		// onPageScrolled and onPageScrollStateChanged are never called here, unlike the support
		// ViewPager.
		if (listener != null) {
			listener.onPageSelected(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		return ev.getAction() == MotionEvent.ACTION_MOVE && dx > touchSlop
				&& dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 4)) {
				setCurrentItem(dx < 0 ? current + 1 : current - 1);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children overlap at the origin; the support ViewPager offsets pages sideways.
			child.layout(0, 0, r - l, b - t);
		}
	}
}

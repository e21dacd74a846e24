/*
 * Stand-in for the support library's PagerAdapter.
 */
package android.support.v4.view;

import android.view.View;

/**
 * Page adapter contract; lacks the support library's notifyDataSetChanged.
 */
public abstract class PagerAdapter {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	public abstract int getCount();

	public abstract Object instantiateItem(View container, int position);

	public abstract void destroyItem(View container, int position, Object object);

	public abstract boolean isViewFromObject(View view, Object object);

	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}
}

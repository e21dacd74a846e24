/*
 * Keeps the layout's page indicator and complete button in step with the selected pager page.
 */
package com.cyvomex.ztcustomview;

import android.support.v4.view.ViewPager;
import android.view.View;

class PagerPageListener implements ViewPager.OnPageChangeListener {
	
	final ZTRelativelayout layout;
	
	PagerPageListener(ZTRelativelayout layout) {
		this.layout = layout;
	}
	
	// shows the complete button only on the last page
	@Override
	public void onPageSelected(int position) {
		layout.selectPoint(position);
		// pageCount - 1 is the last index, so with three pages only position 2 shows the button.
		if (position == layout.pageCount - 1) {
			// Only GONE and VISIBLE are swapped, so an INVISIBLE button is left as it is.
			if (layout.completeButton.getVisibility() == View.GONE) {
				layout.completeButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (layout.completeButton.getVisibility() == View.VISIBLE) {
				layout.completeButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}

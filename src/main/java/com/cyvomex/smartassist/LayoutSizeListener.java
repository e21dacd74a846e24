/*
 * Runs on every global layout pass and sizes three square views from the container's width. The
 * circle view gets half the width, the wave view the full width, and the record button half the
 * width minus 40 px.
 */
package com.cyvomex.smartassist;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final MainActivity activity;

	LayoutSizeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Nothing is resized until circleView has been assigned.
		if (activity.circleView != null) {
			ViewGroup.LayoutParams param = activity.circleView.getLayoutParams();
			// Example: a 720 px container gives a 360 circle, a 720 wave and a 320 record button.
			param.width = activity.containerView.getWidth() / 2;
			param.height = activity.containerView.getWidth() / 2;
			activity.circleView.setLayoutParams(param);

			ViewGroup.LayoutParams param1 = activity.waveView.getLayoutParams();
			param1.width = activity.containerView.getWidth();
			param1.height = activity.containerView.getWidth();
			activity.waveView.setLayoutParams(param1);

			ViewGroup.LayoutParams param2 = activity.recordButton.getLayoutParams();
			param2.width = activity.containerView.getWidth() / 2 - 40;
			param2.height = activity.containerView.getWidth() / 2 - 40;
			activity.recordButton.setLayoutParams(param2);

		}
	}
}

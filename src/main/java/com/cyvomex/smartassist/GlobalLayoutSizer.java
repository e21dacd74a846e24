/*
 * Sizes the recording widgets from the container's width on each global layout callback. The
 * circle image is half the width, the animation view the full width, and the record button half
 * the width minus 40 pixels, all square.
 */
package com.cyvomex.smartassist;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class GlobalLayoutSizer implements ViewTreeObserver.OnGlobalLayoutListener {
    final NewCollectActivity activity;

    GlobalLayoutSizer(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams para = activity.mCircleImage.getLayoutParams();
        para.width = activity.mRecordContainer.getWidth() / 2;
        para.height = activity.mRecordContainer.getWidth() / 2;
        activity.mCircleImage.setLayoutParams(para);
        para = activity.mAnimationView.getLayoutParams();
        para.width = activity.mRecordContainer.getWidth();
        para.height = activity.mRecordContainer.getWidth();
        activity.mAnimationView.setLayoutParams(para);
        para = activity.mRecordButton.getLayoutParams();
        // For a 600 px container, the button is 260 px square inside a 300 px circle.
        para.width = activity.mRecordContainer.getWidth() / 2 - 40;
        para.height = activity.mRecordContainer.getWidth() / 2 - 40;
        activity.mRecordButton.setLayoutParams(para);
    }
}

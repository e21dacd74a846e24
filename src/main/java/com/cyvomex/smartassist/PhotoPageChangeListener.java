/*
 * Keeps the activity's current page in step with the preview pager and shows it as a one-based "n
 * / total" counter; scroll callbacks are ignored.
 */
package com.cyvomex.smartassist;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final NewCollectActivity activity;
    private final TextView countView;

    PhotoPageChangeListener(NewCollectActivity activity, TextView countView) {
        this.activity = activity;
        this.countView = countView;
    }

    @Override
    public void onPageSelected(int pos) {
        // DeletePhotoClickListener removes the photo at mCurrentPage, so this field must follow
        // every page change.
        activity.mCurrentPage = pos;
        StringBuilder builder = new StringBuilder();
        builder.append(pos + 1);
        builder.append(" / ");
        builder.append(activity.mImagePaths.size());
        countView.setText(builder.toString());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

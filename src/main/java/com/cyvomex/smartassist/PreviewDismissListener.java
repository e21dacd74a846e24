/*
 * Tears down the photo preview when its popup closes. The page views and pager adapter are cleared
 * and nulled, and mPreviewPopup is nulled so the null checks in the delete and tap handlers see no
 * open preview.
 */
package com.cyvomex.smartassist;

import android.widget.PopupWindow;

class PreviewDismissListener implements PopupWindow.OnDismissListener {
    final NewCollectActivity activity;

    PreviewDismissListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if(activity.mPageViews != null)
            activity.mPageViews.clear();
        activity.mPageViews = null;
        if(activity.mPagerAdapter != null)
            activity.mPagerAdapter.clear();
        activity.mPagerAdapter = null;
        activity.mPreviewPopup = null;
    }
}

package com.cyvomex.collect;

import android.widget.PopupWindow;

/**
 * Frees the image pages when the popup closes and nulls the popup fields, so the next tap builds
 * everything fresh.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ListClickListener clickListener;

    PopupDismissListener( ListClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss() {

        if ( null != clickListener.fragment.pageViews ) {
            clickListener.fragment.pageViews.clear();
        }
        clickListener.fragment.pageViews = null;
        if ( null != clickListener.fragment.iadapter ) {
            // Evicts the cached full-size bitmaps of every page.
            clickListener.fragment.iadapter.releaseImages();
        }
        clickListener.fragment.iadapter = null;
        clickListener.fragment.popupWindow = null;

    }

}

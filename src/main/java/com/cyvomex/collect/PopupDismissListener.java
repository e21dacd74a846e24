/*
 * Runs when the image popup closes: it clears and drops the adapter's pager views, evicts the
 * images' cached bitmaps through the image adapter, and nulls the popup so the next thumbnail tap
 * starts fresh.
 */
package com.cyvomex.collect;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ListClickListener clickListener;

    PopupDismissListener( ListClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss() {

        if ( null != clickListener.adapter.pageViews ) {
            clickListener.adapter.pageViews.clear();
        }
        clickListener.adapter.pageViews = null;
        if ( null != clickListener.adapter.iadapter ) {
            clickListener.adapter.iadapter.releaseImages();
        }
        clickListener.adapter.iadapter = null;
        clickListener.adapter.popupWindow = null;

    }

}

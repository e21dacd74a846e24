/*
 * Closes the image popup when the gesture view reports completion; with no popup open it does
 * nothing.
 */
package com.cyvomex.collect;

import com.cyvomex.gesture.CompletionCallback;

class PopupCallback implements CompletionCallback {

    final CollectAdapter adapter;

    PopupCallback(CollectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onComplete() {
        if (null != adapter.popupWindow) {
            adapter.popupWindow.dismiss();
        }
    }
}

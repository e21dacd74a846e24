package com.cyvomex.collect;

import com.cyvomex.gesture.CompletionCallback;

class PopupCallback implements CompletionCallback {

    final CollectAdapter fragment;

    PopupCallback(CollectAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // This field is null once the popup has been dismissed, so a second call does nothing.
        if (null != fragment.popupWindow) {
            fragment.popupWindow.dismiss();
        }
    }
}

package com.cyvomex.smartassist;

import com.cyvomex.gesture.CompletionCallback;

/**
 * A tap on a photo page closes the preview when present; otherwise does nothing.
 */
class PhotoTapListener implements CompletionCallback {
    final NewCollectActivity activity;

    PhotoTapListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        if(activity.mPreviewPopup != null)
            activity.mPreviewPopup.dismiss();
    }
}

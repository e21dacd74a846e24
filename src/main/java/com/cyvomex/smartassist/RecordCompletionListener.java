package com.cyvomex.smartassist;

import com.cyvomex.gesture.CompletionCallback;

/**
 * Closes the share popup when present; otherwise does nothing.
 */
class RecordCompletionListener implements CompletionCallback {
    final NewCollectActivity activity;

    RecordCompletionListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        if(activity.mPreviewPopup != null)
            activity.mPreviewPopup.dismiss();
    }
}

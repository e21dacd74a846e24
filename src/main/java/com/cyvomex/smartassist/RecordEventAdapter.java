/*
 * TtsCallback implementation whose start, stop and finish handlers all have empty bodies, so these
 * events change nothing on the collect screen.
 */
package com.cyvomex.smartassist;

import com.cyvomex.callback.TtsCallback;

class RecordEventAdapter implements TtsCallback {
    final NewCollectActivity activity;

    RecordEventAdapter(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish(int code, String message) {
    }
}

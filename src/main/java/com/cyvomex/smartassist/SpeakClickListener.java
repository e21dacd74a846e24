/*
 * Click handler that calls stopAllVoice, the same call the stop-record button makes in
 * CollectClickListener.
 */
package com.cyvomex.smartassist;

import android.view.View;

class SpeakClickListener implements View.OnClickListener {
    final NewCollectActivity activity;

    SpeakClickListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopAllVoice();
    }
}

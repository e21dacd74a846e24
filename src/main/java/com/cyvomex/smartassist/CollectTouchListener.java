/*
 * Touch listener that hides the keyboard of a NewCollectActivity on any touch.
 */
package com.cyvomex.smartassist;

import android.view.MotionEvent;
import android.view.View;

class CollectTouchListener implements View.OnTouchListener {
    final NewCollectActivity activity;

    CollectTouchListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        // Returning false lets the touched view still handle the event.
        return false;
    }
}

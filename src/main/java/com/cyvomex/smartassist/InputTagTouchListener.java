/*
 * Touch listener that makes the tag input field of a NewCollectActivity focusable and gives it
 * focus when it is touched.
 */
package com.cyvomex.smartassist;

import android.view.MotionEvent;
import android.view.View;

class InputTagTouchListener implements View.OnTouchListener {
    final NewCollectActivity activity;

    InputTagTouchListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_inputtag:
                // Both focus flags are set before requestFocus, because a view that is not
                // focusable cannot take focus.
                activity.mTagInput.setFocusable(true);
                activity.mTagInput.setFocusableInTouchMode(true);
                activity.mTagInput.requestFocus();
                break;
        }
        // Returning false leaves the touch to the field's own handling.
        return false;
    }
}

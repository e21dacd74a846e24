/*
 * Restores the activity window to full opacity when a popup using this listener closes, whatever
 * alpha was set while it was open.
 */
package com.cyvomex.smartassist;

import android.view.WindowManager;
import android.widget.PopupWindow;

class WindowAlphaResetListener implements PopupWindow.OnDismissListener {
    final NewCollectActivity activity;

    WindowAlphaResetListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }
}

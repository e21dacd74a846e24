/*
 * Nulls the main activity's tipPopup reference when the new-version popup closes, so the dismissed
 * popup is not kept.
 */
package com.cyvomex.smartassist;

import android.widget.PopupWindow;

class ResultPopupDismissListener implements PopupWindow.OnDismissListener {
    final ActionReceiver receiver;

    ResultPopupDismissListener(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onDismiss() {
        if (receiver.activity.tipPopup != null) {
            receiver.activity.tipPopup = null;
        }
    }
}

/*
 * Dialog click listener for NewRemind whose onClick is empty, so the click has no effect of its
 * own.
 */
package com.cyvomex.smartassist;

import android.content.DialogInterface;

class RemindCancelDialogListener implements DialogInterface.OnClickListener {
    final NewRemind remind;

    RemindCancelDialogListener(NewRemind remind) {
        this.remind = remind;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}

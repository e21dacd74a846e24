/*
 * Confirm handler that closes NewRemind without saving and slides it out to the right.
 */
package com.cyvomex.smartassist;

import android.content.DialogInterface;

class RemindExitDialogListener implements DialogInterface.OnClickListener {
    final NewRemind remind;

    RemindExitDialogListener(NewRemind remind) {
        this.remind = remind;
    }

    public void onClick(DialogInterface dialog, int which) {
        remind.finish();
        remind.overridePendingTransition(0, R.anim.push_right_out);
    }
}

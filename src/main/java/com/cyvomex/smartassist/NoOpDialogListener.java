/*
 * Dialog click handler with an empty body; clicking it changes no activity state.
 */
package com.cyvomex.smartassist;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final NewCollectActivity activity;

    NoOpDialogListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

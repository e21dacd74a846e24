/*
 * Dialog click handler for the collect screen. For action type 1, it asks ZTAssistService to
 * delete the entry by its local id; for any type, it then closes the screen with the slide-out
 * animation.
 */
package com.cyvomex.smartassist;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvomex.service.ZTAssistService;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final NewCollectActivity activity;
    private final int actionType;

    DeleteConfirmListener(NewCollectActivity activity, int actionType) {
        this.activity = activity;
        this.actionType = actionType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(actionType == 1) {
            Intent intent = new Intent(activity, ZTAssistService.class);
            intent.putExtra("intent", "deleteData");
            // The command travels as the "intent" extra together with the entry's local id; the
            // deletion itself happens in the service.
            intent.putExtra("deleteid", activity.mEntry.getLocalId());
            activity.startService(intent);
        }
        activity.finish();
        activity.overridePendingTransition(0, R.anim.push_right_out);
    }
}

/*
 * Confirm handler for the delete prompt. It asks ZTAssistService to delete the entry by its local
 * id, then closes NewRemind.
 */
package com.cyvomex.smartassist;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvomex.service.ZTAssistService;

class RemindDeleteDialogListener implements DialogInterface.OnClickListener {
  final NewRemind remind;

  RemindDeleteDialogListener(NewRemind remind) {
      this.remind = remind;
  }

  public void onClick(DialogInterface dialog, int which) {
      Intent _intent = new Intent(remind, ZTAssistService.class);
      _intent.putExtra("intent", "deleteData");
      _intent.putExtra("deleteid", remind.entry.getLocalId());
      // A started service is independent of the activity, so finishing the screen right after does
      // not cancel the request.
      remind.startService(_intent);
      remind.finish();
      remind.overridePendingTransition(0, R.anim.push_right_out);
  }
}

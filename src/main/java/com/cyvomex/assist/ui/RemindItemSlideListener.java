/*
 * Records the reminder row that was slid open: it takes that row's delete and alter buttons, binds
 * them to the fragment's click listener and tags each with the position. Position -1 or a null
 * view clears both buttons, so a plain row tap no longer starts an edit.
 */
package com.cyvomex.assist.ui;

import android.view.View;
import android.widget.Button;

import com.cyvomex.smartassist.R;
import com.cyvomex.ztcustomview.SlideExpanListener;
import com.cyvomex.util.AppUtils;

class RemindItemSlideListener implements SlideExpanListener {
    private final RemindFragment owner;
    RemindItemSlideListener(RemindFragment fragment){
     this.owner = fragment;
    }
	@Override
	public void onExpand( int position, View view) {
		// 打开某项
		AppUtils.logDebug("slideState ");
		if (position != -1 && view != null) {
			owner.deleteButton = (Button) view.findViewById(R.id.delete);
			owner.deleteButton.setOnClickListener(owner.clickListener);
			owner.deleteButton.setTag(position);
			owner.alterButton = (Button) view.findViewById(R.id.alter);
			owner.alterButton.setOnClickListener(owner.clickListener);
			owner.alterButton.setTag(position);
		} else {

			owner.deleteButton = null;
			owner.alterButton = null;
		}

	
	}

}

/*
 * Handles taps on the reminder screen. Back and speak dispatch action 0 with payload 0 or 1. The
 * new button opens NewRemind. The row delete and alter buttons act on the adapter entry for their
 * row.
 */
package com.cyvomex.assist.ui;

import android.content.Intent;
import android.view.View;

import com.cyvomex.smartassist.NewRemind;
import com.cyvomex.smartassist.R;

class RemindClickListener implements View.OnClickListener {
    private final RemindFragment owner;
    RemindClickListener(RemindFragment fragment){
    	this.owner = fragment;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			owner.dispatchEvent("RemindFragment",
					0, 0);
			break;
		case R.id.btn_newremind:
			Intent intent = new Intent(owner.getActivity(),
					NewRemind.class);
			owner.startActivity(intent);
			owner.getActivity().overridePendingTransition(
					R.anim.push_right_in, R.anim.push_keep);

			break;
		case R.id.btn_speak:
			owner.dispatchEvent("RemindFragment",
					0, 1);
			break;
		case R.id.delete:
			// The menu is closed and both row buttons are cleared first, so a later plain row tap
			// finds no stale alter button.
			owner.listView.closeMenu();
			owner.deleteButton = null;
			owner.alterButton = null;
			// The tag is the list position set by RemindItemSlideListener. selectedIndex keeps
			// that position, while the adapter gets position minus one, so position 1 deletes the
			// first reminder.
			int index3 = (Integer) v.getTag();
			owner.selectedIndex = index3;
			owner.adapter.deleteItem(index3 - 1);
			break;
		case R.id.alter:
			owner.listView.closeMenu();

			int index2 = (Integer) v.getTag();
			owner.selectedIndex = index2;
			owner.alterButton = null;
			owner.deleteButton = null;
			owner.adapter.openEditor(index2 - 1);
			break;

		}

	}
}

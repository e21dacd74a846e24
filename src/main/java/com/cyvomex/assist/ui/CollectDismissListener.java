/*
 * Sets the activity window back to full opacity when the share popup closes, undoing the 0.5 alpha
 * set by CollectClickListener; it reaches the fragment through that listener's owner field.
 */
package com.cyvomex.assist.ui;

import android.view.WindowManager;
import android.widget.PopupWindow;

class CollectDismissListener implements PopupWindow.OnDismissListener {
	private final CollectClickListener owner;
	CollectDismissListener(CollectClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = owner.owner.getActivity().getWindow()
				.getAttributes();
		lp.alpha = 1.0f;

		owner.owner.getActivity().getWindow().setAttributes(lp);
	}

}

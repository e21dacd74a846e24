/*
 * Forwards view clicks to the layout's completion callback.
 */
package com.cyvomex.ztcustomview;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final ZTRelativelayout layout;
	
	DismissClickListener(ZTRelativelayout layout) {
		this.layout = layout;
	}
	@Override
	public void onClick(View view) {
		// The callback is read on each click, so one set later still fires, and a null callback
		// does nothing.
		if (null != layout.completeListener) {
			layout.completeListener.notifyDismissed();
		}
	}

}

/*
 * Hides the soft keyboard on the owning collection fragment whenever a list item is touched.
 */
package com.cyvomex.assist.ui;

import com.cyvomex.ztcustomview.SlideTouchListener;

class CollectRefreshListener implements SlideTouchListener{
   private final CollectFragment owner;
   CollectRefreshListener(CollectFragment owner){
	   this.owner = owner;
   }
	@Override
	public void onItemTouch() {
		owner.hideKeyboard();
	}

}

package com.cyvomex.assist.ui;

import android.view.View;
import android.widget.Button;

import com.cyvomex.smartassist.R;
import com.cyvomex.ztcustomview.SlideExpanListener;

class CollectItemSlideListener implements  SlideExpanListener {
    private final CollectFragment owner;
    CollectItemSlideListener(CollectFragment owner){
    	this.owner = owner;
    }
	@Override
	public void onExpand(int position, View view) {
		// 打开某项
		if (position != -1 && view != null) {
			// All three action buttons are tagged with the list position. The click handler
			// subtracts one to get the adapter index.
			owner.actionButton1 = (Button) view.findViewById(R.id.delete);
			owner.actionButton1.setOnClickListener(owner.clickListener);
			owner.actionButton1.setTag(position);
			owner.actionButton2 = (Button) view.findViewById(R.id.alter);
			owner.actionButton2.setOnClickListener(owner.clickListener);
			owner.actionButton2.setTag(position);
			owner.actionButton3 = (Button) view.findViewById(R.id.share);
			owner.actionButton3.setOnClickListener(owner.clickListener);
			owner.actionButton3.setTag(position);
		} else {

			// Position -1 or a null view means no row is open. Clearing actionButton2 keeps a
			// plain row tap from starting an edit.
			owner.actionButton1 = null;
			owner.actionButton2 = null;
		}

	}

}

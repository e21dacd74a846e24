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
			owner.deleteButton = (Button) view.findViewById(R.id.delete);
			owner.deleteButton.setOnClickListener(owner.clickListener);
			owner.deleteButton.setTag(position);
			owner.alterButton = (Button) view.findViewById(R.id.alter);
			owner.alterButton.setOnClickListener(owner.clickListener);
			owner.alterButton.setTag(position);
			owner.shareButton = (Button) view.findViewById(R.id.share);
			owner.shareButton.setOnClickListener(owner.clickListener);
			owner.shareButton.setTag(position);
		} else {

			// Position -1 or a null view means no row is open. Clearing alterButton keeps a
			// plain row tap from starting an edit.
			owner.deleteButton = null;
			owner.alterButton = null;
		}

	}

}

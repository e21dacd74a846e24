/*
 * Switches TabWebView to the tapped tab: each tab's view id is its result index, so a new id
 * updates currentIndex, the highlight and the shown result, and tapping the current tab does
 * nothing.
 */
package com.cyvomex.ztcustomview;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
	final TabWebView owner;

	TabClickListener(TabWebView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		if (owner.currentIndex != v.getId())
		{
			owner.currentIndex = v.getId();
			owner.updateTabHighlight();
			owner.showItem(owner.tabSet.getSemResults()[owner.currentIndex], owner.currentIndex);
		}
	}
}

/*
 * Turns menu page picks into actions. Positions 0 and 1 dispatch action -1 with payload 1 or 2.
 * Positions 2, 3 and 4 start NewCollectActivity with flag 2, 1 or 5 and a slide-in transition. Any
 * other position does nothing.
 */
package com.cyvomex.assist.ui;

import android.content.Intent;

import com.cyvomex.smartassist.NewCollectActivity;
import com.cyvomex.smartassist.R;
import com.cyvomex.ztcustomview.PageIndexListener;

class NavigationMenuListener implements PageIndexListener {
     private final NavigationFragment owner;
      NavigationMenuListener(NavigationFragment owner){
    	  this.owner = owner;
      }
	@Override
	public void onPageIndex(int pos) {
		switch (pos) {
		case 0:
			owner.dispatchEvent("NavigationFragment",
					-1, 1);
			break;
		case 1:
			owner.dispatchEvent("NavigationFragment",
					-1, 2);
			break;
		case 2:
			Intent intent1 = new Intent(owner.getActivity(), NewCollectActivity.class);
			intent1.putExtra("flag", 2);
			owner.startActivity(intent1);
			// The transition must follow startActivity directly so the new screen slides in from
			// the right while the current one stays put.
			owner.getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_keep);
			break;
		case 3:
			Intent intent = new Intent(owner.getActivity(), NewCollectActivity.class);
			intent.putExtra("flag", 1);
			owner.startActivity(intent);
			owner.getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_keep);
			break;
		case 4:
			Intent intent2 = new Intent(owner.getActivity(), NewCollectActivity.class);
			intent2.putExtra("flag",5);
			owner.startActivity(intent2);
			owner.getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_keep);
			break;
		default:
			break;
		}
	
	}

}

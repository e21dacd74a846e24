/*
 * Runs the collection search as the search field's text changes. Non-empty text runs adapter
 * search type 2 with that text and shows the cancel button, but searches nothing while
 * collectTitle is set. Empty text hides the button and runs type 1 to reload everything. Both
 * paths reset loading, so CollectScrollListener can page through the new result.
 */
package com.cyvomex.assist.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyvomex.util.AppUtils;

class CollectSearchWatcher implements  TextWatcher {
   private final CollectFragment owner;
   CollectSearchWatcher(CollectFragment owner){
	   this.owner = owner;
   }
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence str, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence str, int start, int before,
			int count) {
		AppUtils.logDebug("str = " + str);
		if (str.length() > 0) {
			AppUtils.logDebug("VoiceResultStr = " + owner.collectTitle);
			if (!"".equals(owner.collectTitle)) {
				AppUtils.logDebug("VoiceResultStr2 = " + owner.collectTitle);
			} else {
				owner.cancelSearchButton.setVisibility(View.VISIBLE);
				owner.loading = false;
				owner.collectAdapter.search(2, str + "");
				AppUtils.logDebug("VoiceResultStr3 = " + owner.collectTitle);
			}
		} else {
			AppUtils.logDebug("VoiceResultStr4 = " + owner.collectTitle);
			owner.cancelSearchButton.setVisibility(View.GONE);
			owner.loading = false;
			owner.collectAdapter.search(1, "");
		}
	}

}

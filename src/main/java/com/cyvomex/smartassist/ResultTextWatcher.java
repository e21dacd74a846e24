package com.cyvomex.smartassist;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the text of the result popup's box, as shown or edited, in pendingContact: a favourite
 * saved from the popup takes it as its memo.
 */
class ResultTextWatcher implements TextWatcher {

	final MainActivity activity;

	ResultTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.pendingContact = s.toString().trim();
	}
}

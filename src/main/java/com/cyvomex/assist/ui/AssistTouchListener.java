/*
 * Hides the soft keyboard when the user touches down on the main result area while the text box is
 * showing, and keeps focus in the box.
 */
package com.cyvomex.assist.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyvomex.smartassist.R;

class AssistTouchListener implements View.OnTouchListener {
	final AssistFragment owner;

	AssistTouchListener(AssistFragment assistfragment) {
		super();
		owner = assistfragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.sv_main:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (owner.inputEdit != null
						&& owner.inputMethodManager != null
						&& owner.inputEdit.getVisibility() == View.VISIBLE
						&& owner.getActivity().getWindow().peekDecorView() != null) {
					owner.inputMethodManager.hideSoftInputFromWindow(owner.getActivity()
							.getWindow().peekDecorView().getWindowToken(), 0);
					owner.inputEdit.requestFocus();
				}

			}
		// The case falls through to here, so the touch is never consumed and the layout still
		// handles it as usual.
		default:
			return false;
		}
	}
}

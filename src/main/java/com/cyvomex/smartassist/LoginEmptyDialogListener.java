/*
 * Dialog click listener for LoginActivity whose onClick is empty, so the click triggers no action
 * of its own.
 */
package com.cyvomex.smartassist;

import android.content.DialogInterface;

class LoginEmptyDialogListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginEmptyDialogListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

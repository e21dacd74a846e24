/*
 * Stand-in for the QQ open SDK's IUiListener: how sign-in, user info and share answers come back.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

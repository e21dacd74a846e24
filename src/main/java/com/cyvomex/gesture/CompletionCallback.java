package com.cyvomex.gesture;

/**
 * Told when the user is done with a photo page: a single tap on a PhotoView.
 */
public interface CompletionCallback {

	void onComplete();
}

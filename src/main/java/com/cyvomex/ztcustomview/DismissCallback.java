/*
 * Callback contract telling a listener that something has been dismissed.
 */
package com.cyvomex.ztcustomview;

public interface DismissCallback {

	public void notifyDismissed();
}

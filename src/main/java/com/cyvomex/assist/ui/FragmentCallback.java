/*
 * Lets a caller push events into a fragment through two overloads, one keyed by an int action and
 * one taking two objects.
 */
package com.cyvomex.assist.ui;

public interface FragmentCallback {

	public void onEvent(int action,Object object);
	public void onEvent(Object object,Object object2);
}

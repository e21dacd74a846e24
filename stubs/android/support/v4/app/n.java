/*
 * Stand-in for the support library's FragmentManager (obfuscated name n): a() begins a
 * transaction on the framework's FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class n {
	final FragmentManager manager;

	n(FragmentManager manager) {
		this.manager = manager;
	}

	public x a() {
		return new x(manager.beginTransaction());
	}
}

/*
 * Stand-in for the support library's FragmentActivity (obfuscated build): an Activity whose
 * e() hands out the fragment manager facade over the framework's FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private n manager;

	public n e() {
		if (manager == null) {
			manager = new n(getFragmentManager());
		}
		return manager;
	}
}

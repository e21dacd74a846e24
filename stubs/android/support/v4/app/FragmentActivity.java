/*
 * Stand-in for the support library's FragmentActivity: an Activity whose
 * getSupportFragmentManager() hands out the fragment manager facade over the framework's
 * FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager manager;

	public FragmentManager getSupportFragmentManager() {
		if (manager == null) {
			manager = new FragmentManager(getFragmentManager());
		}
		return manager;
	}
}

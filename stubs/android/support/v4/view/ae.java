/*
 * Stand-in for the support library's PagerAdapter (obfuscated name ae).
 */
package android.support.v4.view;

import android.view.View;

public abstract class ae {
	/** getCount */
	public abstract int a();

	/** instantiateItem */
	public abstract Object a(View container, int position);

	/** destroyItem */
	public abstract void a(View container, int position, Object object);

	/** isViewFromObject */
	public abstract boolean a(View view, Object object);

	/** getItemPosition: -1 unchanged, -2 none */
	public int a(Object object) {
		return -1;
	}
}

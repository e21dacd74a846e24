/*
 * Stand-in for the support library's ViewPager.OnPageChangeListener (obfuscated name bm).
 */
package android.support.v4.view;

public interface bm {
	/** onPageSelected */
	void a(int position);

	/** onPageScrolled */
	void a(int position, float positionOffset, int positionOffsetPixels);

	/** onPageScrollStateChanged */
	void b(int state);
}

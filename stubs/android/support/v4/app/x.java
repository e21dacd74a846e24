/*
 * Stand-in for the support library's FragmentTransaction (obfuscated name x), handing on to the
 * framework's FragmentTransaction. The framework takes animator resources only, so the view
 * animations given to a(int,int) are played here on the fragments' own views.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class x {
	private final FragmentTransaction transaction;
	private final List<Fragment> entering = new ArrayList<Fragment>();
	private final List<Fragment> leaving = new ArrayList<Fragment>();
	private int enterAnim;
	private int exitAnim;

	x(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** setCustomAnimations */
	public x a(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
		return this;
	}

	/** add */
	public x a(int containerId, Fragment fragment) {
		transaction.add(containerId, fragment);
		entering.add(fragment);
		return this;
	}

	/** replace */
	public x b(int containerId, Fragment fragment) {
		transaction.replace(containerId, fragment);
		entering.add(fragment);
		return this;
	}

	/** remove */
	public x a(Fragment fragment) {
		transaction.remove(fragment);
		leaving.add(fragment);
		return this;
	}

	/** hide */
	public x b(Fragment fragment) {
		transaction.hide(fragment);
		leaving.add(fragment);
		return this;
	}

	/** show */
	public x c(Fragment fragment) {
		transaction.show(fragment);
		entering.add(fragment);
		return this;
	}

	/** commit */
	public int a() {
		animate();
		return transaction.commit();
	}

	/** commitAllowingStateLoss */
	public int b() {
		animate();
		return transaction.commitAllowingStateLoss();
	}

	private void animate() {
		for (Fragment f : leaving) {
			play(f, exitAnim);
		}
		for (Fragment f : entering) {
			if (f.getView() == null) {
				f.pendingAnim = enterAnim;
			} else {
				play(f, enterAnim);
			}
		}
	}

	private static void play(Fragment f, int anim) {
		View view = f.getView();
		if (anim != 0 && view != null) {
			view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));
		}
	}
}

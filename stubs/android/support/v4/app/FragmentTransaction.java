/*
 * Stand-in for the support library's FragmentTransaction, handing on to the framework's
 * FragmentTransaction. The framework takes animator resources only, so the view animations given
 * to setCustomAnimations are played here on the fragments' own views.
 */
package android.support.v4.app;

import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;
	private final List<Fragment> entering = new ArrayList<Fragment>();
	private final List<Fragment> leaving = new ArrayList<Fragment>();
	private int enterAnim;
	private int exitAnim;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction setCustomAnimations(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
		return this;
	}

	public FragmentTransaction add(int containerId, Fragment fragment) {
		transaction.add(containerId, fragment);
		entering.add(fragment);
		return this;
	}

	public FragmentTransaction replace(int containerId, Fragment fragment) {
		transaction.replace(containerId, fragment);
		entering.add(fragment);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		transaction.remove(fragment);
		leaving.add(fragment);
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		transaction.hide(fragment);
		leaving.add(fragment);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		transaction.show(fragment);
		entering.add(fragment);
		return this;
	}

	public int commit() {
		animate();
		return transaction.commit();
	}

	public int commitAllowingStateLoss() {
		animate();
		return transaction.commitAllowingStateLoss();
	}

	/**
	 * Animations start here, when commit is called, on views that already exist. The support
	 * library's commit only schedules the transaction, and its animations start when the
	 * transaction is executed.
	 */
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

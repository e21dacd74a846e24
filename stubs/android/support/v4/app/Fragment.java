/*
 * Stand-in for the support library's Fragment (obfuscated build): a thin facade over the
 * framework's android.app.Fragment. j() is the hook the library calls when the fragment is
 * destroyed.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {
	int pendingAnim;

	public void j() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		j();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (pendingAnim != 0) {
			view.startAnimation(AnimationUtils.loadAnimation(getActivity(), pendingAnim));
			pendingAnim = 0;
		}
	}
}

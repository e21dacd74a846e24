/*
 * Stand-in for the support library's Fragment: a thin facade over the framework's
 * android.app.Fragment that plays the enter animation a transaction left for its view.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {
	int pendingAnim;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (pendingAnim != 0) {
			view.startAnimation(AnimationUtils.loadAnimation(getActivity(), pendingAnim));
			pendingAnim = 0;
		}
	}
}

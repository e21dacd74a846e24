/*
 * Calls finish on the album activity, which attaches this to its back button.
 */
package com.cyvomex.ztalbum;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final AlbumActivity activity;

    FinishClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

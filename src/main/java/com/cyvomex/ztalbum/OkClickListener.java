package com.cyvomex.ztalbum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the selected paths, in selection order, as the "paths" extra of the result.
 */
class OkClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    OkClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", activity.selectedPaths);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}

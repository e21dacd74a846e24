package com.cyvomex.smartassist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moves the selected tag to the front of mTagList, so [a, b, c] with position 2 selected becomes
 * [c, a, b].
 */
class TagSelectListener implements AdapterView.OnItemSelectedListener {
    final NewCollectActivity activity;

    TagSelectListener(NewCollectActivity activity2) {
        activity = activity2;
    }

    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        String action = activity.mTagList.get(arg2);
        activity.mTagList.remove(arg2);
        activity.mTagList.add(0, action);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

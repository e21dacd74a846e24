/*
 * Moves the selected tag to the front of NewCollectActivity's tag list, so the most recent choice
 * comes first.
 */
package com.cyvomex.smartassist;

import android.view.View;
import android.widget.AdapterView;

class TagSelectListener implements AdapterView.OnItemSelectedListener {
    final NewCollectActivity activity;

    TagSelectListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        String place = activity.mTagList.get(position);
        // Removing and then inserting at 0 keeps the size; for example, [a,b,c] with b selected
        // becomes [b,a,c].
        activity.mTagList.remove(position);
        activity.mTagList.add(0, place);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

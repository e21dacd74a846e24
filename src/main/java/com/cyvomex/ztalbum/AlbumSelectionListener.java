/*
 * Checks the pick limit of 9 minus existingCount before changing the selection, and keeps
 * selectedMap, selectedPaths and the ok button's count in step.
 */
package com.cyvomex.ztalbum;

import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * 相册图片选中时调用
 */
class AlbumSelectionListener implements SelectionListener {
    final AlbumActivity activity;

    AlbumSelectionListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(ToggleButton toggleButton, int index, String path, boolean selected) {
        // At the limit, every click leaves the toggle unchecked. A path that was already picked is
        // unselected, so removing still works; otherwise a toast is shown. With existingCount 3,
        // the limit is reached at 6 picks.
        if (activity.selectedPaths.size() >= 9 - activity.existingCount) {
            toggleButton.setChecked(false);
            if (!activity.unselectPath(path)) {
                Toast.makeText(activity, "\u53ea\u80fd\u9009\u62e99\u5f20\u56fe\u7247", Toast.LENGTH_LONG).show();
            }
        } else {
            if (selected) {
                // The membership check stops the same path from being added to the ordered list
                // twice.
                if (!activity.selectedMap.containsKey(path)) {
                    activity.selectedMap.put(path, null);
                    activity.selectedPaths.add(path);
                    activity.okButton.setText("\u5b8c\u6210(" + (activity.selectedPaths.size() + activity.existingCount) + "/9)");
                }
            } else {
                activity.unselectPath(path);
            }
        }
    }
}

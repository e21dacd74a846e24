/*
 * Callback that ImageAdapter fires on a toggle click, with the new checked state.
 */
package com.cyvomex.ztalbum;

import android.widget.ToggleButton;

/**
 * 选中时的监听器
 */
public interface SelectionListener {
    void onSelectionChanged(ToggleButton toggleButton, int index, String path, boolean selected);
}

/*
 * Holds one grid cell's image view and toggle button; ImageAdapter stores it as the cell's tag.
 */
package com.cyvomex.ztalbum;

import android.widget.ImageView;
import android.widget.ToggleButton;

/**
 * 显示的容器类
 */
class ViewHolder {
    final ImageAdapter owner;
    public ImageView imageView;
    public ToggleButton toggleButton;

    ViewHolder(ImageAdapter adapter) {
        this.owner = adapter;
    }
}

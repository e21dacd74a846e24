package com.cyvomex.pager;

import android.content.Context;

import com.cyvomex.gesture.PhotoView;

/**
 * A page of the favourites' photo viewer (ImageViewPager).
 */
public class PageImageView extends PhotoView {

	public PageImageView(Context context) {
		super(context);
	}
}

/*
 * Lays its children out in a fixed grid of equal cells, three per row, with a 20px gap before and
 * between cells. The cell size comes from the two setters, each of which requests a new layout.
 * onMeasure sizes children no larger than a cell and works out a size for the grid, and onLayout
 * then places every child at exactly the cell size.
 */
package com.cyvomex.ztcustomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FixGridLayout extends ViewGroup {

	private int mCellHeight;
	private int mCellWidth;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int cellWidth = mCellWidth;
		final int cellHeight = mCellHeight;

		int xpos = 0;
		int ypos = 0;

		int childNum = 0;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.getMeasuredWidth();
			child.getMeasuredHeight();
			int childLeft = xpos + 20;
			int childTop = ypos + 20;
			child.layout(childLeft, childTop, childLeft + cellWidth, childTop + cellHeight);
			// After the third child in a row the next one wraps. With 100x50 cells, children sit
			// at left 20, 140 and 260, then the fourth sits at left 20, top 90.
			if (childNum >= 2) {
				xpos = 0;
				ypos += 20 + cellHeight;
				childNum = 0;
			} else {
				xpos += 20 + cellWidth;
				childNum++;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth,
				MeasureSpec.AT_MOST);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight,
				MeasureSpec.AT_MOST);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(cellWidthSpec, cellHeightSpec);
		}

		// The row count is 1 for up to three children, 2 for four to six, and 3 from seven up.
		int rows = 3;
		if (childCount > 3 && childCount < 7) {
			rows = 2;
		} else if (childCount <= 6) {
			rows = 1;
		}

		int w = mCellWidth * childCount;
		int h = (mCellHeight + 20) * rows;

		// resolveSize fits the wanted size to the parent's measure spec.
		w = resolveSize(w, widthMeasureSpec);
		h = resolveSize(h, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	public void setmCellHeight(int mCellHeight) {
		this.mCellHeight = mCellHeight;
		requestLayout();
	}

	public void setmCellWidth(int mCellWidth) {
		this.mCellWidth = mCellWidth;
		requestLayout();
	}
}

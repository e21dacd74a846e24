package com.cyvomex.collect;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final CollectAdapter adapter;
    private final TextView indicator;
    private final int pageCount;
    
    PageChangeListener(CollectAdapter adapter, TextView indicator, int pageCount) {
        this.adapter = adapter;
        this.indicator = indicator;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is kept in adapter.currentPage and shown as a one-based counter. For
        // example, position 0 of 5 pages reads "1 / 5".
        adapter.currentPage = position;
        indicator.setText( ( adapter.currentPage + 1 ) + " / "
                + pageCount );
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}

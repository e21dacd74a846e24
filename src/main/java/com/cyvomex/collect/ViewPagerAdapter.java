/*
 * Serves a fixed list of prebuilt views to a ViewPager, one page per list element. instantiateItem
 * inserts the view at index 0 of the pager and returns the view itself as the page key, which
 * isViewFromObject compares by identity; destroyItem removes the view at that position again.
 */
package com.cyvomex.collect;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == (obj);
    }

}

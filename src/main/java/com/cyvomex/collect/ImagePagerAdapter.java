/*
 * Feeds a ViewPager of PhotoView pages that show full-size images, one page per element of views,
 * with paths holding each page's image path at the same index. instantiateItem resolves the path,
 * loads the bitmap through the shared BitmapCache under the path plus "big", and remembers the
 * pager. destroyItem and releaseImages evict those cache entries again. setData only swaps the
 * lists, so refresh must follow it to make the pager rebuild its pages.
 */
package com.cyvomex.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvomex.bitmap.BitmapCache;
import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.config.AppConfig;
import com.cyvomex.gesture.PhotoView;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * views and paths are read by the same index, so paths needs at least as many elements as
	 * views.
	 */
	private List<View> views;
	private List paths;

	private Context context;
	/**
	 * Set by instantiateItem; until the first page is built, refresh does nothing.
	 */
	private ViewPager pager;

	public ImagePagerAdapter(Context context, List<View> views, List paths) {
		this.views = views;
		this.paths = paths;

		this.context = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	// Always report "no position" so pages are rebuilt on every data change
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		String prefix = Environment.getExternalStorageDirectory().toString()
				+ "/cyvomex/smartassist" + "/" + AppConfig.channelId + "/image";


		String imagePath = "";
		// A bare file name with no slash is looked up under the image folder for
		// AppConfig.channelId on external storage, while anything containing a slash is used as a
		// full path; for example "a.jpg" becomes prefix + "/a.jpg".
		if (!((String) paths.get(position)).contains("/")) {
			imagePath = prefix + "/" + paths.get(position);
		} else {
			imagePath = (String) paths.get(position);
		}

		// The cache key uses the raw path, not the resolved one, so destroyItem and releaseImages
		// can rebuild it from paths alone; "a.jpg" is cached as "a.jpgbig".
		Bitmap bm = BitmapCache.getInstance(context).get(
				paths.get(position) + "big");
		if (bm == null) {
			if (ImageUtil.isSdCardMounted()) {

				bm = BitmapFactory.decodeFile(imagePath);

				BitmapCache.getInstance(context).put(
						paths.get(position) + "big", bm);
			} else {
				// Without external storage nothing is decoded, and the page is given a null bitmap
				// after this message.
				Toast.makeText(context, "外部存储不可用",
						Toast.LENGTH_LONG).show();
			}
		}

		((PhotoView) views.get(position))
				.setImageBitmap(bm);

		pager = (ViewPager) container;
		((ViewGroup) container).addView(views.get(position));
		AppUtils.logDebug("viewList.get(position) = " + position);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// Skips the cleanup when position is past the current views list, as it can be after
		// setData swaps in a shorter one; otherwise the page gets the launcher placeholder and its
		// cache entry is evicted.
		if (views.size() > position) {
			((ViewPager) container).removeView(views.get(position));
			((PhotoView) views.get(position))
					.setImageResource(R.drawable.ic_launcher);
			BitmapCache.getInstance(context).remove(
					paths.get(position) + "big");
		}
	}

	public void setData(List<View> views, List paths) {
		this.views = views;
		this.paths = paths;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == (obj);
	}

	/**
	 * Shows the pages again after setData: the pager rebuilds its page at the current item, or at
	 * the last one when the list got shorter.
	 */
	public void refresh() {
		if (pager != null && getCount() > 0) {
			int item = Math.min(pager.getCurrentItem(), getCount() - 1);
			pager.setAdapter(this);
			pager.setCurrentItem(item);
		}
	}

	public void clear() {
		releaseImages();
	}

	public void releaseImages() {
		if (null != paths) {
			for (int i = 0; i < paths.size(); i++) {
				BitmapCache.getInstance(context).remove(
						paths.get(i) + "big");
			}
		}
	}

}

/*
 * Removes the photo currently shown in the preview pager from three index-aligned lists: paths,
 * page views and thumbnails. It then clamps the current page and renumbers the thumbnail tags.
 * Finally it either closes the preview when no photo remains or updates the "n / total" counter
 * and the pager data.
 */
package com.cyvomex.smartassist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class DeletePhotoClickListener implements View.OnClickListener {
    final NewCollectActivity activity;
    private final TextView countView;

    DeletePhotoClickListener(NewCollectActivity activity, TextView countView) {
        this.activity = activity;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        // All three lists must lose the same index, or tags, pages and paths would stop referring
        // to the same photo.
        activity.mImagePaths.remove(activity.mCurrentPage);
        activity.mPageViews.remove(activity.mCurrentPage);
        activity.mImageViews.remove(activity.mCurrentPage);
        // Deleting the last page moves back one. With 3 photos on page 2, removal leaves 2 photos,
        // so the page becomes 1; removing the only photo leaves the page at 0.
        if(activity.mCurrentPage >= activity.mImagePaths.size() && activity.mCurrentPage > 0)
            activity.mCurrentPage = activity.mImagePaths.size() - 1;

        int i = 0;

        // Tags are renumbered 0..n-1 because CollectClickListener reads a thumbnail's tag as its
        // list index.
        while(i < activity.mImageViews.size()) {
            ImageView imageView = activity.mImageViews.get(i);
            imageView.setTag(Integer.valueOf(i));
            i++;
        }

        activity.mImageChanged = true;
        activity.refreshImages();
        if(activity.mImagePaths.size() == 0 && activity.mPreviewPopup != null) {
            activity.mPreviewPopup.dismiss();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(activity.mCurrentPage + 1);
            builder.append(" / ");
            builder.append(activity.mImagePaths.size());
            countView.setText(builder.toString());
            activity.mPagerAdapter.setData(activity.mPageViews, activity.mImagePaths);
            activity.mPagerAdapter.refresh();
        }
    }
}

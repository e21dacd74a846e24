/*
 * Handles clicks for both the album title view and the album buttons built by
 * createAlbumPopupView, telling them apart by view id. A click on the title opens a popup listing
 * the albums below the title. Any other id is treated as an album index: the popup closes and the
 * grid switches to that album's images.
 */
package com.cyvomex.ztalbum;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyvomex.config.AppConfig;
import com.cyvomex.model.AlbumEntry;
import com.cyvomex.smartassist.R;

/**
 * 相册点击时调用
 */
class AlbumClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // 打开相册弹窗
        if (view.getId() == R.id.tv_albumname) {
            activity.popupWindow = new PopupWindow(activity);
            // The popup is half the screen width, read from AppConfig.
            activity.popupWindow.setWidth(AppConfig.screenWidth / 2);
            activity.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.popupWindow.setOutsideTouchable(true);
            activity.popupWindow.setFocusable(true);

            activity.popupWindow.setBackgroundDrawable(new ColorDrawable(16777216));
            activity.popupWindow.update();
            activity.popupWindow.setContentView(activity.createAlbumPopupView());

            // The x offset centres the popup under the title: for a 540 px popup and a 200 px
            // title, the offset is -(540-200)/2 = -170.
            activity.popupWindow.showAsDropDown(view, -(activity.popupWindow.getWidth() - view.getWidth()) / 2, 0);
        } else {// 一定是按中某个相册
            // 退出弹窗
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
            int aid = view.getId();

            // Ids past the end of albums are ignored, and so is reselecting the current album, so
            // nothing is reloaded needlessly.
            if (aid < activity.albums.size() && activity.currentAlbumIndex != aid) {
                // 显示相册
                if (aid == 0) {
                    // 显示完整相册
                    if (activity.adapter != null && activity.imagePaths != null) {
                        activity.adapter.setPaths(activity.imagePaths);
                    }
                } else {
                    // 显示其他相册
                    if (activity.adapter != null && activity.albums != null) {
                        activity.adapter.setPaths(activity.listImagePaths(((AlbumEntry) activity.albums.get(aid)).getAlbumPath()));
                    }
                }
                // Updated only after a switch, so the next click on the same album is skipped by
                // the check above.
                activity.currentAlbumIndex = aid;
                if (activity.albumNameView != null) {
                    activity.albumNameView.setText(((AlbumEntry) activity.albums.get(aid)).getAlbumName() + "");
                }
            }
        }
    }
}

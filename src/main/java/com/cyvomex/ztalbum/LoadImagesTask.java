/*
 * Queries MediaStore for jpg, jpeg and png images off the UI thread. While doing so, it adds album
 * entries straight into activity.albums and collects every image path. onPostExecute then copies
 * those paths into activity.imagePaths and refreshes the adapter. The progress bar is shown in
 * onPreExecute and hidden once results arrive.
 */
package com.cyvomex.ztalbum;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.cyvomex.model.AlbumEntry;
import com.cyvomex.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 异步加载SD卡中的图片
 */
class LoadImagesTask extends AsyncTask {
    final AlbumActivity activity;

    LoadImagesTask(AlbumActivity activity) {
        this.activity = activity;
    }

    /**
     * 查询图片
     */
    protected ArrayList queryImages(Void... voids) {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> allImages = new ArrayList<String>();

        String[] cols = {MediaStore.Images.Media.DATA};
        // Three placeholders, matched in order by the three MIME types in the next line.
        String selection = "mime_type" + "=? or " + "mime_type" + "=? or " + "mime_type" + "=?";
        String[] mimeTypes = {"image/jpg", "image/jpeg", "image/png"};
        // 查询
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, selection, mimeTypes, null);
        if (cursor != null) {
            HashSet set = new HashSet();
            // Added first, so it is index 0, which AlbumClickListener treats as the full list. Its
            // count is the raw row count, including rows skipped below for containing "cache".
            activity.albums.add(new AlbumEntry("\u5168\u90e8\u7167\u7247", "", cursor.getCount(), ""));
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Any path containing "cache" anywhere is left out of the full list.
                if (!path.contains("cache"))
                    list.add(path);
                // 把文件夹路径转换成字符
                File albumFile = new File(path).getParentFile();
                String albumPath = albumFile.getAbsolutePath();
                // 添加到集合中
                if (!set.contains(albumPath) && !albumPath.contains("cache")) {
                    // 获取相册名
                    String albumName = albumPath.substring(albumPath.lastIndexOf("/") + 1);
                    // The count comes from scanning the folder, not from MediaStore, and the
                    // current path serves as the album's cover path.
                    AlbumEntry album = new AlbumEntry(albumName, albumPath, activity.countImages(albumFile), path);
                    activity.albums.add(album);
                    set.add(albumPath);
                    AppUtils.logDebug("al = " + album.toString());
                }
            }
            cursor.close();
        }
        // Returns the collected paths in reverse query order.
        for (int i = list.size() - 1; i >= 0; i--) {
            allImages.add(list.get(i));
        }
        list.clear();
        return allImages;
    }

    protected void applyResult(ArrayList arrayList) {
        // Nothing is updated once the activity is finishing, or destroyed (onDestroy drops
        // imagePaths), e.g. by a rotation while the query ran.
        if (activity == null || activity.isFinishing() || activity.imagePaths == null) {
            return;
        }
        // 隐藏进度条
        activity.progressBar.setVisibility(View.GONE);
        // 加入图片路径
        activity.imagePaths.clear();
        activity.imagePaths.addAll(arrayList);
        // 通知数据改变
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryImages((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread, so the activity's views and list can be changed here.
        applyResult((ArrayList) result);
    }

    @Override
    protected void onPreExecute() {
        // 显示进度条
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}

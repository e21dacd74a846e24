/*
 * Lets the user pick images from the device's MediaStore images, capped at 9 minus the "count"
 * extra passed in by the caller. onCreate builds the grid over imagePaths, which starts empty and
 * is filled later by LoadImagesTask, then wires the listeners. The selection is kept twice:
 * selectedPaths holds the picks in order and selectedMap gives fast membership checks. The
 * listener classes read and change these package-private fields directly. Tapping the album title
 * opens a popup of albums, and picking one swaps the adapter's list.
 */
package com.cyvomex.ztalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvomex.model.AlbumEntry;
import com.cyvomex.smartassist.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册
 */
public class AlbumActivity extends Activity {
    //显示图片的网格
    private GridView gridView;
    //完成按钮
    Button okButton;
    //返回按钮
    private Button backButton;
    //加载进度条
    ProgressBar progressBar;
    //图片的适配器
    ImageAdapter adapter;
    //所有的图片的路径
    ArrayList imagePaths = new ArrayList();
    //相册的集合
    ArrayList albums = new ArrayList();
    /**
     * Works as a set: keys are the selected paths and values are always null. unselectPath and
     * AlbumSelectionListener keep it in step with selectedPaths.
     */
    HashMap selectedMap = new HashMap();
    //选择的图片的路径
    ArrayList selectedPaths = new ArrayList();
    //已存在的图片数
    int existingCount = 0;

    //显示相册名
    TextView albumNameView;
    /**
     * AlbumClickListener creates a new window each time the title is tapped, and dismisses it when
     * an album is chosen.
     */
    PopupWindow popupWindow;

    //当前相册的索引
    int currentAlbumIndex = 0;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ztalbum);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; with count 3, only 6 new picks fit under the
        // limit of 9.
        existingCount = intent.getIntExtra("count", 0);
        // Must stay before initViews, which hands this list object to the adapter; replacing it
        // afterwards would leave the adapter checking a stale list.
        selectedPaths = new ArrayList();
        initViews();
        // Must run after initViews, because it uses the adapter and okButton that initViews
        // creates.
        bindListeners();
    }

    /**
     * Shared by the album title view and every album button in the popup; the listener tells them
     * apart by view id.
     */
    private View.OnClickListener clickListener = new AlbumClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumView.getInstance(AlbumActivity.this).clear();
        gridView = null;
        if (imagePaths != null) {
            imagePaths.clear();
            // Setting this to null marks the activity as destroyed; LoadImagesTask checks it
            // before writing results.
            imagePaths = null;
        }
        if (selectedMap != null) {
            selectedMap.clear();
            selectedMap = null;
        }
        adapter = null;
    }


    /**
     * Counts only the folder's direct entries whose names end in .jpg, .jpeg or .png, and the
     * match is case-sensitive. For example, a.jpg, b.PNG and c.txt count as 1.
     */
    int countImages(File directory) {
        int count = 0;
        File[] files = directory.listFiles();
        // null when the folder is missing, unreadable or not a folder: it holds no images then
        if (files == null) {
            return count;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                count++;
            }
        }
        return count;
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The progress bar must be found before loadImages, because executing the task shows it at
        // once through onPreExecute.
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.myGrid);
        adapter = new ImageAdapter(AlbumActivity.this, imagePaths, selectedPaths);
        gridView.setAdapter(adapter);
        // The adapter already holds imagePaths, so the task only fills that list and notifies the
        // adapter.
        loadImages();
        okButton = (Button) findViewById(R.id.ok_button);
        backButton = (Button) findViewById(R.id.btn_back);
        albumNameView = (TextView) findViewById(R.id.tv_albumname);
        albumNameView.setOnClickListener(clickListener);
        // Needs okButton, which is found just above, because it sets the button's text.
        restoreSelectionState();
    }

    /**
     * Removes only the first element equal to value; later duplicates stay.
     */
    private void removeFromList(ArrayList list, String value) {
        for (int i = 0; i < list.size(); i++)
            if (((String) list.get(i)).equals(value)) {
                list.remove(i);
                break;
            }
    }

    /**
     * 若该路径已选中则取消选中
     *
     * @return 是否曾选中
     */
    boolean unselectPath(String path) {
        // 利用键值对
        if (selectedMap.containsKey(path)) {
            // Removing from both the map and the list keeps the two selection stores consistent.
            selectedMap.remove(path);
            // 在顺序列表中移除该路径
            removeFromList(selectedPaths, path);
            // The shown count includes the images already present: 2 picks plus an existingCount
            // of 3 gives 5/9.
            okButton.setText("\u5b8c\u6210(" + (selectedPaths.size() + existingCount) + "/9)");
            return true;
        }
        return false;
    }

    /**
     * 创建相册列表弹窗的视图
     */
    final View createAlbumPopupView() {
        View contentView = ((LayoutInflater) AlbumActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pwalbumitem, null);
        LinearLayout albumLayout = (LinearLayout) contentView.findViewById(R.id.addalbum);
        // 添加个人相册到父窗件
        for (int i = 0; i < albums.size(); i++) {
            Button btn = new Button(AlbumActivity.this);
            // The id is the album's index in albums, so AlbumClickListener can map the click back
            // to albums.get(id). Index 0 is the all-images entry.
            btn.setId(i);
            btn.setText(((AlbumEntry) albums.get(i)).getAlbumName() + "(" + ((AlbumEntry) albums.get(i)).getImageCount() + ")");
            // The height is a fixed 90 pixels, not density-scaled.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
            btn.setLayoutParams(layoutParams);
            btn.setBackgroundResource(R.drawable.btn_albumitem);
            btn.setOnClickListener(clickListener);
            btn.setTextColor(Color.WHITE);
            albumLayout.addView(btn);
        }
        return contentView;
    }

    /**
     * 遍历路径,获取其中图片的路径
     *
     * @param albumPath 文件夹
     */
    final ArrayList listImagePaths(String albumPath) {
        File directory = new File(albumPath);
        File[] files = directory.listFiles();
        ArrayList result = new ArrayList();
        // null when the folder is missing, unreadable or not a folder: the album is then empty
        if (files == null) {
            return result;
        }

        // Walks listFiles backwards, so the paths come out in the reverse of that listing's order,
        // with the same extension filter as countImages.
        for (int i = files.length - 1; i >= 0; i--) {
            File file = files[i];
            String name = file.getName();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                // 加入数组中
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * 恢复选择标记
     */
    private void restoreSelectionState() {
        if (selectedPaths != null) {
            // At this point onCreate has just set a fresh empty list, so the loop adds nothing and
            // the button shows existingCount out of 9.
            for (String str : (ArrayList<String>) selectedPaths) {
                selectedMap.put(str, null);
            }
            okButton.setText("\u5b8c\u6210(" + (selectedPaths.size() + existingCount) + "/9)");
        }
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        // The adapter forwards each toggle click to this listener, which decides whether the pick
        // is accepted.
        adapter.setSelectionListener(new AlbumSelectionListener(this));


        // 完成按钮
        okButton.setOnClickListener(new OkClickListener(this));
        // 返回按钮
        backButton.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * 异步加载图片列表
     */
    private void loadImages() {
        // execute is called on the UI thread; onPreExecute runs before it returns, and the query
        // then runs in the background.
        new LoadImagesTask(this).execute(new Void[0]);
    }
}

/*
 * Supplies the grid cells for AlbumActivity. Each cell pairs an image loaded through AlbumView
 * with a toggle button whose checked state mirrors whether its path is in the activity's
 * selectedPaths. A toggle click comes back to onClick, which plays a bounce animation and forwards
 * the position, path and new checked state to the SelectionListener. The listener decides whether
 * the pick is accepted. setPaths swaps in another album's list.
 */
package com.cyvomex.ztalbum;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.cyvomex.smartassist.R;

import java.util.ArrayList;

/**
 * 每项对应的image图片加入到AlbumActivity中的gridview中
 */
public class ImageAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    //所有图片的地址
    private ArrayList paths;
    //用户选择的图片的存储器
    private ArrayList selectedPaths;
    private DisplayMetrics metrics;
    private SelectionListener selectionListener;

    public ImageAdapter(Context context, ArrayList paths, ArrayList selectedPaths) {
        this.context = context;
        // Keeps the caller's list object, not a copy, so paths the activity later adds to
        // imagePaths show up after notifyDataSetChanged.
        this.paths = paths;
        // This is the same list the activity changes, so isSelected always sees the current picks.
        this.selectedPaths = selectedPaths;
        this.metrics = new DisplayMetrics();
        //获取屏幕尺寸
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
    }

    /**
     * 设置监听事件
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 设置数据
     */
    public void setPaths(ArrayList paths) {
        // After this, the adapter no longer follows imagePaths until AlbumClickListener passes it
        // back in for album 0.
        this.paths = paths;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A cell is inflated only when the grid offers no recycled view. The holder is stored as
        // the view's tag, so recycled cells skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.select_imageview, viewGroup, false);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
            viewHolder.toggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String path;
        // A position past the end of the list falls back to the placeholder marker, which shows
        // the default drawable. Any real path containing that marker text is also shown as the
        // placeholder.
        if (paths != null && paths.size() > position) {
            path = (String) paths.get(position);
        } else {
            path = "ztcamera_default";
        }
        if (path.contains("ztcamera_default")) {
            // 默认图片
            viewHolder.imageView.setImageResource(R.drawable.picturewe);
        } else {
            // 加载图片
            AlbumView.getInstance(context).loadImage(viewHolder.imageView, path, R.drawable.picturewe, 100, 100);
        }
        // The position is rebound on every call, because a recycled toggle may belong to a
        // different position now.
        viewHolder.toggleButton.setTag(Integer.valueOf(position));
        viewHolder.toggleButton.setOnClickListener(this);
        // The checked state is set both ways, since a recycled toggle may keep the previous cell's
        // state.
        if (isSelected(path))
            viewHolder.toggleButton.setChecked(true);
        else
            viewHolder.toggleButton.setChecked(false);
        return view;
    }

    @Override
    public void onClick(View view) {
        if ((view instanceof ToggleButton)) {
            animatePress(view);
            ToggleButton toggleButton = (ToggleButton) view;
            int i = ((Integer) toggleButton.getTag()).intValue();
            // A ToggleButton flips before its click listener runs, so isChecked is the new state.
            // The size check skips tags left over from a longer list.
            if ((this.paths != null) && (this.selectionListener != null) && (i < this.paths.size()))
                this.selectionListener.onSelectionChanged(toggleButton, i, (String) this.paths.get(i), toggleButton.isChecked());
        }
    }

    @SuppressLint("NewApi")
    private void animatePress(View view) {
        // The scale shrinks to 0.5, overshoots to 1.3 and settles at 1.0, on both axes together
        // within 150 ms.
        float[] scales = {0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.3F, 1.25F, 1.2F, 1.15F, 1.1F, 1.0F};
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", scales), ObjectAnimator.ofFloat(view, "scaleY", scales)});
        animatorSet.setDuration(150L);
        animatorSet.start();
    }

    /**
     * Scans the list linearly with equals for every cell that is bound.
     */
    private boolean isSelected(String path) {
        boolean res = false;
        for (int i = 0; i < this.selectedPaths.size(); i++) {
            if (((String) this.selectedPaths.get(i)).equals(path)) {
                res = true;
                break;
            }
        }
        return res;
    }

}

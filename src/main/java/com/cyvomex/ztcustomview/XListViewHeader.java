/*
 * A pull-down header for a list. Its inflated content starts at zero height and is grown or shrunk
 * with setVisiableHeight. setState moves between normal, ready and loading: the arrow flips up on
 * entering ready and back down when returning to normal, and in loading the arrow is replaced by a
 * progress bar. Each state sets its own hint text, and repeated states are ignored.
 */
package com.cyvomex.ztcustomview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvomex.smartassist.R;

public class XListViewHeader extends LinearLayout {
    private LinearLayout container;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView hintView;

    /**
     * The current state; setState compares against it to skip repeated calls and to choose the
     * arrow animation.
     */
    private int state = XListViewHeader.STATE_NORMAL;

    private Animation rotateUp;
    private Animation rotateDown;

    private final int rotateDuration = 180;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        // Bottom gravity keeps the content pinned to the lower edge, so a partly grown header
        // shows the bottom part of its content.
        setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's centre, and fillAfter keeps the end angle, so after
        // rotateUp the arrow stays flipped until rotateDown runs or the animation is cleared.
        rotateUp = new RotateAnimation(0f, -180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    /**
     * Returns the container's laid-out height, which reflects a just-set height only after the
     * next layout pass.
     */
    public int getVisiableHeight() {
        return container.getHeight();
    }

    public void setState(int state) {
        // Repeated states return early, so animations are not restarted.
        if (state == this.state) return;

        // Loading swaps the arrow for the progress bar; every other state shows the arrow and
        // hides the progress bar.
        if (state == STATE_LOADING) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Only a change from READY to NORMAL animates the arrow back down; coming from
                // LOADING the animation is just cleared, which leaves the arrow unrotated.
                if (this.state == STATE_READY) {
                    arrowView.startAnimation(rotateDown);
                }
                if (this.state == STATE_LOADING) {
                    arrowView.clearAnimation();
                }
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    // Clearing first drops any leftover rotation before the arrow flips up.
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUp);
                    hintView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_LOADING:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;

            default:
                break;
        }

        this.state = state;
    }

    /**
     * 设置XListViewHeader的高度
     * @param height
     */
    public void setVisiableHeight(int height) {
        // Negative heights are clamped: -12 becomes 0, which hides the header.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

}

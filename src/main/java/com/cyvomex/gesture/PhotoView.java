package com.cyvomex.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可缩放的图片页：图片先居中适配显示，两指缩放（1 到 3 倍），放大后可拖动；单击通知监听者。
 */
public class PhotoView extends ImageView implements GestureCallback {

	static final float MAX_SCALE = 3f;

	private final GestureTracker tracker;
	private final Matrix zoom = new Matrix();
	private final Matrix shown = new Matrix();
	private final int touchSlop;
	private float scale = 1f;
	private float downX, downY;
	private boolean tap;
	private CompletionCallback listener;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		tracker = GestureTracker.create(context, this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnListener(CompletionCallback listener) {
		this.listener = listener;
	}

	/** True while the photo is shown larger than its fitted size. */
	public boolean isZoomed() {
		return scale > 1f;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	private void resetZoom() {
		scale = 1f;
		zoom.reset();
		apply();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tracker.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tap = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			tap = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				tap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tap && listener != null) {
				listener.onComplete();
			}
			break;
		}
		return true;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
		zoom.postScale(target / scale, target / scale, focusX, focusY);
		scale = target;
		apply();
	}

	@Override
	public void onScroll(float dx, float dy) {
		if (isZoomed()) {
			zoom.postTranslate(dx, dy);
			apply();
		}
	}

	@Override
	public void onFling(float x, float y, float vx, float vy) {
	}

	/**
	 * Shows the photo fitted and centred, then zoomed, keeping its edges on the screen: a side
	 * smaller than the view stays centred, a larger one may not leave a gap.
	 */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		shown.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()),
				Matrix.ScaleToFit.CENTER);
		shown.postConcat(zoom);
		shown.mapRect(rect);
		float dx = shift(rect.left, rect.right, getWidth());
		float dy = shift(rect.top, rect.bottom, getHeight());
		zoom.postTranslate(dx, dy);
		shown.postTranslate(dx, dy);
		setImageMatrix(shown);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}

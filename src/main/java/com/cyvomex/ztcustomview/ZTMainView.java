/*
 * Draws a radial menu of five icons: a large item 0 near the center of a dotted circle and four
 * smaller ones spaced along the circle, all sized and placed from the view's size on each layout.
 * A touch that goes down and comes up on the same icon reports that icon's index through
 * PageIndexListener. While an icon is pressed, onDraw swaps in an enlarged copy of its bitmap and
 * swaps it back once the press leaves it. selected, currItem and zoomed carry that press between
 * the touch code and onDraw.
 */
package com.cyvomex.ztcustomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ZTMainView extends View {
	/**
	 * items and zoomedItems hold each icon at normal and enlarged size, by index, and onDraw swaps
	 * their bitmaps for the pressed icon.
	 */
	private BitmapSprite items[]; // 菜单图片信息
	private BitmapSprite zoomedItems[];
	private Bitmap tempBitmap;
	private Paint paint = new Paint(); // Paint工具
	private PageIndexListener clickListener; // 点击监听事件
	private int iconResIds[] = {
			R.drawable.mainpage_micphone,
			R.drawable.mainpage_record,
			R.drawable.mainpage_album,
			R.drawable.mainpage_camera,
			R.drawable.mainpage_text
	};//主菜单图片资源
	private int centerX = 0;// 中心点X坐标
	private int centerY = 0;// 中心点Y坐标
	private int radius = 0;// 菜单的放射半径
	private int viewSize = 0;// 边长
	private int spread;// 两边的间距
	private int itemSpacing = 120; // 菜单项间隔角度
	int alphaStep = 1;
	int alpha = 0;
	/**
	 * One ViewBounds per item, in item order, rebuilt by computeHitAreas.
	 */
	private List hitAreas = new ArrayList(); // 热区
	/**
	 * currItem is the icon last pressed down (-2 for a miss, -1 for none) and stays set until its
	 * enlarged bitmap is swapped back. selected is the press still under the finger.
	 */
	private int currItem = -1;
	private boolean zoomed = false;
	private int layoutMode = 1;// 1：一般正方形宽屏；2：小方形宽屏；3：一般宽屏
	private int selected = -1;

	public ZTMainView(Context context) {
		super(context);
	}

	public ZTMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZTMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initItems() {
		items = new BitmapSprite[5];
		zoomedItems = new BitmapSprite[5];
		BitmapSprite sprite = null;
		BitmapSprite zsprite = null;
		Bitmap map = null;
		float scale = 0f;
		// 开始菜单角度
		int angle = 130;
		itemSpacing = 43;
		zoomed = false; // 新图标均为正常大小
		for (int i = 0; i < 5; i++) {
			sprite = new BitmapSprite(this);
			zsprite = new BitmapSprite(this);
			// 设置菜单项的位置
			if (i != 0) {
				sprite.angle = angle;
				angle += itemSpacing;
			} else {
				sprite.angle = 0;
			}
			map = BitmapFactory.decodeResource(this.getResources(),
					iconResIds[i]);
			// 设置图标大小
			if (i != 0) {
				scale = (float) (viewSize / 4 - layoutMode * 5)
						/ map.getWidth();
			} else {
				scale = (float) (viewSize / 2 - layoutMode * 15)
						/ map.getWidth();
			}
			// 保证最小值
			if (scale <= 0) {
				scale = 1;
			}
			Matrix m = new Matrix();
			m.postScale(scale, scale);
			sprite.bitmap = Bitmap.createBitmap(map, 0, 0, map.getWidth(),
					map.getHeight(), m, true);
			items[i] = sprite;

			// The enlarged copy adds 0.1 of the source width. A 100px source at scale 1.75 gives
			// 175px normal and 185px enlarged.
			scale += 0.1;
			Matrix zoomMatrix = new Matrix();
			zoomMatrix.postScale(scale, scale);
			zsprite.bitmap = Bitmap.createBitmap(map, 0, 0, map.getWidth(),
					map.getHeight(), zoomMatrix, true);
			zoomedItems[i] = zsprite;
		}
	}

	/**
	 * 更新视图布局
	 * 
	 * @param width
	 *            页面宽度
	 * @param height
	 *            页面高度
	 */
	private void updateLayout(int width, int height) {
		paint.setColor(0x0A2D05);
		paint.setStrokeWidth(6);
		setBackgroundResource(R.drawable.bg);
		
		spread = 0;// 保证最小值
		// viewSize is the shorter side and spread is the difference; the spread picks the layout
		// mode.
		if (width >= height) {
			viewSize = height;
			spread = width - height;
		} else {
			viewSize = width;
			spread = height - width;
		}

		// For 1280x720 the spread is 560, giving mode 1 with centerX 1280/3*2 + 72 = 924, centerY
		// 396 and radius 396.
		if (spread > 180) {
			layoutMode = 1;
			centerX = width / 3 * 2 + viewSize / 10;
			centerY = height / 2 + viewSize / 20;
			radius = viewSize / 2 + viewSize / 20;
		} else if (spread > 90) {
			layoutMode = 2;
			centerX = width / 3 * 2 + viewSize / 30;
			centerY = height / 2 + viewSize / 30;
			radius = viewSize / 2 - viewSize / 60;
		} else {
			layoutMode = 3;
			centerX = width / 3 * 2;
			centerY = height / 2 + viewSize / 30;
			radius = viewSize / 2 - viewSize / 12;
		}
		// Shrinks the radius by the whole excess when twice the radius plus viewSize/8 is taller
		// than the view. In the 1280x720 case, 2*396 + 90 = 882 exceeds 720 by 162, so the radius
		// becomes 234.
		if ((radius * 2 + viewSize / 4 / 2) > height) {
			radius = radius - (radius * 2 + viewSize / 4 / 2 - height);
		}

		// initItems must run before computeHitAreas, which reads each sprite's angle and bitmap.
		initItems();
		computeHitAreas();
		invalidate();
	}

	/**
	 * Returns the first item, in index order, whose area holds the point, or -2 for none.
	 */
	private int hitTest(int x, int y) {
		int hit = -2;
		int size = hitAreas.size();
		int i = 0;
		for (i = 0; i < size; i++) {
			// x is inside from left to right (right edge inclusive) and y from top to bottom.
			if (x > ((ViewBounds) hitAreas.get(i)).left
					&& x <= ((ViewBounds) hitAreas.get(i)).right
					&& y > ((ViewBounds) hitAreas.get(i)).top
					&& y < ((ViewBounds) hitAreas.get(i)).bottom) {
				hit = i;
				break;
			}
		}
		return hit;
	}

	private void computeHitAreas() {
		BitmapSprite sprite = null;
		ViewBounds bounds = null;
		hitAreas.clear();
		for (int i = 0; i < 5; i++) {
			sprite = items[i];
			if (i != 0) {
				sprite.offsetX = (float) centerX + (float) (radius
						* Math.cos(sprite.angle * Math.PI / 180));
				sprite.offsetY = (float) centerY + (float) (radius
						* Math.sin(sprite.angle * Math.PI / 180));
			} else {
				// Item 0 sits beside the center, shifted by the same spread bands that set
				// layoutMode.
				if (spread > 180) {
					sprite.offsetX = centerX - viewSize / 15;
					sprite.offsetY = centerY + viewSize / 20;
				} else if (spread > 90) {
					sprite.offsetX = centerX;
					sprite.offsetY = centerY + viewSize / 20;
				} else {
					sprite.offsetX = centerX + viewSize / 18;
					sprite.offsetY = centerY + viewSize / 20;
				}
			}
			bounds = new ViewBounds(this);
			// The icon's bitmap centred on its offset point.
			bounds.left = (int) (sprite.offsetX - sprite.bitmap.getWidth() / 2);
			bounds.right = (int) (sprite.offsetX + sprite.bitmap.getWidth() / 2);
			bounds.top = (int) (sprite.offsetY - sprite.bitmap.getHeight() / 2);
			bounds.bottom = (int) (sprite.offsetY + sprite.bitmap.getHeight() / 2);
			hitAreas.add(bounds);
		}
	}

	private boolean isOutsideSelected(int x, int y) {
		// With nothing selected, every point counts as outside.
		if (selected < 0) {
			return true;
		}
		return !(x > ((ViewBounds) hitAreas.get(selected)).left
				&& x <= ((ViewBounds) hitAreas.get(selected)).right
				&& y > ((ViewBounds) hitAreas.get(selected)).top && y < ((ViewBounds) hitAreas
					.get(selected)).bottom);
	}

	void drawIcon(Canvas canvas, Bitmap bitmap, float startX, float startY) {
		canvas.drawPoint(startX, startY, paint);//画个中心点
		canvas.drawBitmap(bitmap, startX - bitmap.getWidth() / 2, startY
				- bitmap.getHeight() / 2, null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int hit = -2;
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			AppUtils.logDebug("MotionEvent.ACTION_DOWN sel = " + selected
					+ " currItem = " + currItem + "x = " + x + " y = " + y
					+ "isNarrow = " + zoomed);
			// A new press is accepted only when no earlier press is pending. Otherwise the
			// selection is cleared and false is returned, so the view gets none of the rest of
			// this gesture.
			if (selected < 0 && currItem < 0) {
				hit = hitTest(x, y);
				selected = hit;
				currItem = selected;
				invalidate();
			}else {
				selected = -1;
				invalidate();
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Leaving the pressed icon drops the selection, and the next draw shrinks the icon
			// back.
			if(isOutsideSelected(x, y)) {
				if (selected >= 0 && currItem >= 0) {
					AppUtils.logDebug("MotionEvent.ACTION_MOVE sel = " + selected
							+ " currItem = " + currItem);
					invalidate();
				}
				if (selected >= 0) {
					selected = -1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			AppUtils.logDebug("MotionEvent.ACTION_UP sel = " + selected
					+ " currItem = " + currItem);
			// Fires only when the finger comes up on the same icon it went down on.
			if (selected >= 0) {
				hit = hitTest(x, y);
				if (hit == selected && clickListener != null) {
					clickListener.onPageIndex(selected);
				}
			}
			selected = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			selected = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			selected = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Claims every other event so the rest of an accepted gesture arrives here.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		AppUtils.logDebug("onDraw");
		int i = 0;
		// Ninety dots, one every 4 degrees. Alpha rises by 5 per dot to a cap of 180 over the
		// lower half of the circle and falls back to 0 over the upper half, which leaves alpha at
		// 0 for the next draw.
		for (i = 0; i < 360; i += 4) {
			paint.setAlpha(alpha);
			if (i < 180) {
				if (alpha < 256 - alphaStep) {
					alpha += alphaStep * 5;
				}
				if (alpha > 180) {
					alpha = 180;
				}
			} else {
				if (alpha > alphaStep) {
					alpha -= alphaStep * 5;
				}
				if (alpha < 0) {
					alpha = 0;
				}
			}
			canvas.drawPoint((float) centerX + (float) (radius
					* Math.cos(i * Math.PI / 180)), (float) centerY + (float) (radius
					* Math.sin(i * Math.PI / 180)), paint);
		}

		for (i = 0; i < 5; i++) {
			if (!items[i].visible) {
				continue;
			}

			// Swaps the normal and enlarged bitmaps. zoomed records that the enlarged one is in
			// items, so the next branch swaps it back once the selection is lost.
			if (selected == currItem && selected >= 0 && selected == i && !zoomed) {
				tempBitmap = items[i].bitmap;
				items[i].bitmap = zoomedItems[i].bitmap;
				zoomedItems[i].bitmap = tempBitmap;
				zoomed = true;
			} else if (currItem >= 0 && currItem != selected && currItem == i&& zoomed) {
				tempBitmap = items[i].bitmap;
				items[i].bitmap = zoomedItems[i].bitmap;
				zoomedItems[i].bitmap = tempBitmap;
				currItem = -1;
				zoomed = false;
			}
			
			drawIcon(canvas, items[i].bitmap, items[i].offsetX, items[i].offsetY);
		}
		
		// Clears a press whose icon was never enlarged, so the next ACTION_DOWN is accepted.
		if (selected < 0 && currItem >= 0 && !zoomed) {
			selected = -1;
			currItem = -1;
			zoomed = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left;
		int h = bottom - top;
		// Every layout pass rebuilds all icon bitmaps and hit areas from the new size.
		updateLayout(w, h);
	}

	public void setOnMenuClickListener(PageIndexListener menuClickListener) {
		clickListener = menuClickListener;
	}

}

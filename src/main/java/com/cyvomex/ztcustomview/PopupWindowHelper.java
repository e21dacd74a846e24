/*
 * Wraps a PopupWindow built from an Activity and keeps its touch flags so they can be applied
 * again. Callers set flags, call configure with a size and content view, then show the popup at
 * the bottom or center of a parent view. configure overrides focus and background, so the order of
 * calls matters.
 */
package com.cyvomex.ztcustomview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.cyvomex.smartassist.R;

public class PopupWindowHelper {
	
	private PopupWindow popupWindow;
	private boolean outsideTouchable = true;
	private boolean focusable = true;
	private boolean enabled = true;
	
	public PopupWindowHelper(Context context) {
		// The context must be an Activity or the cast throws.
		popupWindow = new PopupWindow((Activity)context);
	}
	
	public void showBottom(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void showCenter(View parent) {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}
	
	public void setOutsideTouchable(boolean outsideTouchable) {
		// Stored so configure applies it again.
		this.outsideTouchable = outsideTouchable;
		popupWindow.setOutsideTouchable(outsideTouchable);
	}
	
	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
		if (popupWindow != null) {
			popupWindow.setFocusable(focusable);
		}
	}

	public void setBackground(ColorDrawable d) {
		this.popupWindow.setBackgroundDrawable(d);
	}
	
	public void applyAnimStyle() {
		popupWindow.setAnimationStyle(R.style.popuanim);
	}
	
	public void configure(int width, int height, View content) {
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);			
		popupWindow.setOutsideTouchable(outsideTouchable);
		// Focus is always turned off here, whatever the stored focusable flag or an earlier
		// setFocusable call set.
		popupWindow.setFocusable(false);
        // semi-transparent black background
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x33000000));  
		popupWindow.update();
		popupWindow.setContentView(content);
	}

}

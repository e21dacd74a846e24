package com.cyvomex.ztcustomview;

import android.graphics.Bitmap;

/**
 * A sprite describes a bitmap element on the screen.
 * It has position (offsetX, offsetY) and
 * visibility as its characteristics.
 */
class BitmapSprite
{
	/** Position X coordinate.*/
	float offsetX;
	
	/** Position Y coordinate.*/
	float offsetY;
	
	/** Bitmap to be displayed. */
	Bitmap bitmap;
	
	/** Angle on the arc, in degrees. */
	int angle;
	
	/** True if sprite is visible. */
	boolean visible;
	
	final ZTMainView mainView;
	
	BitmapSprite(ZTMainView mainView)
	{
		this.mainView = mainView;
		// Sprites start visible; offsets and angle start at 0 and bitmap at null.
		visible = true;
	}
	
}

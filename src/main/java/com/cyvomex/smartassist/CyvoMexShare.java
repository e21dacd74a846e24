/*
 * Receives content shared from other apps and saves it as a collection entry. onCreate starts
 * ZTAssistService with "register" and then picks a handler by action and MIME type. Each handler
 * fills the preview and sets the sharedText, sourceUrl or imagePath fields. The share button calls
 * saveShare, which reads those fields, stores a FavEntry and an optional image resource through
 * CollectionStore, and posts a notification keyed by the new local id. Cancel stops the service
 * and closes without saving.
 */
package com.cyvomex.smartassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvomex.config.AppConfig;
import com.cyvomex.cache.CollectionStore;
import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CyvoMexShare extends Activity implements View.OnClickListener {
	
	private TextView sharedTextView;
	private ImageView imageView;
	/**
	 * Holds the result of ImageUtil.saveBitmap; saveShare treats null, empty or "error" as no
	 * image.
	 */
	private String imagePath;
	private EditText inputEdit;
	/**
	 * Starts empty so saveShare has a string to merge when no text was shared.
	 */
	private String sharedText = "";
	/**
	 * Set only when handleSharedText finds a link; otherwise it stays null and no URL is stored.
	 */
	private String sourceUrl;
	
	/**
	 * Resolves a URI to a file path. No scheme or "file" uses the URI path directly, and "content"
	 * reads the DATA column of the first result row. Any other scheme, or a query with no row or
	 * column, gives null.
	 */
	private String  getPathFromUri(Uri uri) {
        String result = null;
        if (uri != null) {
	        String scheme = uri.getScheme();
	        if (scheme == null) {
	            result = uri.getPath();
	        } else if ("file".equals(scheme)) {
	            result = uri.getPath();
	        } else if ("content".equals(scheme)) {
	            Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
	            if (cursor != null) {
	            	if (cursor.moveToFirst()) {
	                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	                    if (idx > -1) {
	                        result = cursor.getString(idx);
		                }
	            	}
	            	cursor.close();
                }
            }
		}
		// A path resolving inside the app's own data directory is turned into null, as if the URI
		// could not be resolved.
		if (result != null && isInAppDataDir(result)) {
			result = null;
		}
		return result;
	}

	/**
	 * Compares canonical paths so ".." segments or links cannot disguise a location. Example: with
	 * dataDir /data/data/pkg, the path /data/data/pkg/../pkg/a becomes /data/data/pkg/a and
	 * matches. The separator suffix keeps a sibling such as /data/data/pkgx from matching. If
	 * canonicalizing fails, the path is counted as inside.
	 */
	private boolean isInAppDataDir(String path) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	private void saveShare() {
		String memo = inputEdit.getText().toString().trim();

		// A typed note comes first and the shared text is appended: note "buy" with shared "milk"
		// gives "buy - milk". An empty note gives just "milk".
		if (memo == null || "".equals(memo)) {
			memo = sharedText;
		} else {
			if (sharedText != null && !"".equals(sharedText)) {
				memo = memo + " - " + sharedText;
			}
		}

		com.cyvomex.model.FavEntry item = new com.cyvomex.model.FavEntry();
		item.setMemo(memo);
		
		if (sourceUrl != null && !"".equals(sourceUrl)) {
			item.setUrl(sourceUrl);
		}
		if (AppConfig.currentGps != null) {
			item.setGps(AppConfig.currentGps);
		}
		
		// A memo type of zero or below is normalized to 0.
		if (item.getMemoType() <= 0) {
			item.setMemoType(0);
		}
		item.setSrc("来自其他应用的分享");
		item.setAddTime(System.currentTimeMillis());
		item.setFavType(0);

		// The returned local id links the image resource to this entry and also becomes the
		// notification id.
		long localid = CollectionStore.getInstance(this).insertCollection(item, 0);

		item.setLocalId(localid);
		AppUtils.logDebug("localid insert = " + localid);
		
		if (imagePath != null && !"".equals(imagePath) && !"error".equals(imagePath)) {
			CollectionStore.getInstance(this).insertResource(localid,
					imagePath, 0, 0, 0);
		}

		showSaveNotification(getApplicationContext(), localid, memo);

	}
    
    @SuppressLint("NewApi")
	public  void showSaveNotification(Context context, long localid, String msg) {
    	NotificationManager mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Notification.Builder mBuilder = new Notification.Builder(context);
    	mBuilder.setSmallIcon(R.drawable.ic_launcher);
    	mBuilder.setTicker("收藏成功!");
    	mBuilder.setContentTitle("晨光点滴");
    	mBuilder.setContentText(msg);
    	mBuilder.setAutoCancel(true);
    	mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
    	
    	Intent notificationIntent = new Intent(context, MainActivity.class);
    	AppUtils.logDebug("(int) localid = " + (int)localid);
    	notificationIntent.putExtra("action", "Notification");
    	notificationIntent.putExtra("share", "share");    	
    	// The id truncated to int serves as both request code and notification id, so each saved
    	// entry gets its own PendingIntent and notification. FLAG_UPDATE_CURRENT refreshes the
    	// extras if an id repeats.
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)localid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	mBuilder.setContentIntent(pendingIntent);
    	mManager.notify((int)localid, mBuilder.build());
	}
    
    
	/**
	 * Shows the shared text, or the title when there is no text. It then splits off the first link
	 * into sourceUrl and keeps the rest in sharedText.
	 */
	void handleSharedText(Intent intent) {
		String sharedText1 = intent
				.getStringExtra(Intent.EXTRA_TEXT);
		String sharedTitle1 = intent
				.getStringExtra(Intent.EXTRA_TITLE);
		
		if (sharedText1 != null || sharedTitle1 != null) {
			// A share with a title only shows and keeps the title.
			if (sharedText1 == null) {
				sharedText1 = sharedTitle1;
			}
			AppUtils.logDebug("sharedText = "+sharedText1);
			AppUtils.logDebug("sharedTitle = "+sharedTitle1);
			imageView.setVisibility(View.GONE);
			sharedTextView.setVisibility(View.VISIBLE);
			sharedTextView.setText(""+sharedText1);
			sharedText = sharedText1;

			//检测 "http" 和 "://"、 "www."
			String result = "";
			boolean isUrl = false;
			
			if (sharedText1 != null && sharedText1.indexOf("http") >= 0 && sharedText1.indexOf("://") > 0) {
				result = sharedText1.substring(sharedText1.indexOf("http"));
				sharedText = sharedText1.substring(0, sharedText1.indexOf("http"));
				isUrl = true;
				AppUtils.logDebug("result0 = "+result);
			} else if (sharedText1 != null && sharedText1.indexOf("www.") >= 0) {
				result = sharedText1.substring(sharedText1.indexOf("www."));
				sharedText = sharedText1.substring(0, sharedText1.indexOf("www."));
				isUrl = true;
			}

			AppUtils.logDebug("result1 = "+result);
			// 链接后面还有文字时，只保留链接，其余文字并入正文
			if (result.indexOf(" ") > 0 && isUrl) {
				int endIdx = result.indexOf(" ");
				result = result.substring(0, endIdx);
				sharedText = sharedText + " " + sharedText1.substring(sharedText.length() + endIdx);
				AppUtils.logDebug("result2 = "+result);
			}
			
			if (isUrl) {
				sourceUrl = result;
			}
			
			AppUtils.logDebug("text = "+sharedText);
		}
		
	}
	
	/**
	 * Handles one shared image. It resolves the EXTRA_STREAM URI and copies the image with
	 * ImageUtil.saveBitmap into the per-user folder, at the size stored under "imagesize" (default
	 * 1). It then shows a preview sampled to 120x120. Text and title extras are only logged.
	 */
	void handleSharedImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		String sharedText1 = intent.getStringExtra(Intent.EXTRA_TEXT);
		String sharedTitle1 = intent.getStringExtra(Intent.EXTRA_TITLE);
		AppUtils.logDebug("sharedText = "+sharedText1);
		AppUtils.logDebug("sharedTitle = "+sharedTitle1);
		
		if (imageUri != null) {
			AppUtils.logDebug("imageUri = " + imageUri);
			imageView.setVisibility(View.VISIBLE);
			sharedTextView.setVisibility(View.GONE);
			String path = getPathFromUri(imageUri);
			SharedPreferences pref = getSharedPreferences("smartassist", Context.MODE_PRIVATE);
			int imgSize = pref.getInt("imagesize", 1);
			String dirPath = pref.getString("privateuserpath", getString(R.string.privateusername));
			// Images go under <sdcard>/cyvomex/smartassist/<privateuserpath>/image.
			String imgDir = ImageUtil.getSdCardPath()+"/cyvomex/smartassist"+"/"+dirPath+"/image";

			AppUtils.logDebug("privateUser = "+dirPath);

			imagePath = ImageUtil.saveBitmap(path, imgSize, imgDir);
			
			imageView.setImageBitmap(ImageUtil.decodeSampledBitmap(path, 120, 120));
			AppUtils.logDebug("path = " + path);
			AppUtils.logDebug("uppath = " + imagePath);
		}
	}
	
	
	/**
	 * Only the first of several shared images is used. This path passes an empty directory and
	 * instead sets AppConfig.currentUserPath and channelId, the folder ImageUtil writes under.
	 */
	void handleSharedImages(Intent intent) {
		ArrayList<Uri> imageUri = intent
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUri != null && imageUri.size() > 0) {
			AppUtils.logDebug("imageUri = " + imageUri.get(0));
			imageView.setVisibility(View.VISIBLE);
			sharedTextView.setVisibility(View.GONE);
			String path = getPathFromUri(imageUri.get(0));
			SharedPreferences pref = getSharedPreferences("smartassist", Context.MODE_PRIVATE);
			int imgSize = pref.getInt("imagesize", 1);
			
			// These are static AppConfig fields, so the new values stay visible to other code
			// after this activity closes.
			AppConfig.currentUserPath = pref.getString("privateuserpath", getString(R.string.privateusername));
			AppConfig.channelId = AppConfig.currentUserPath;
		
			imagePath = ImageUtil.saveBitmap(path, imgSize, "");
			imageView.setImageBitmap(ImageUtil.decodeSampledBitmap(path, 120, 120));
			AppUtils.logDebug("path = " + path);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stops the service that onCreate started, then closes without saving.
		case R.id.btn_cancel:
			Intent currentIntent = new Intent(this, ZTAssistService.class);
			stopService(currentIntent);
			finish();
			break;
		case R.id.btn_share:
			// saveShare runs before finish, so the entry and its notification exist by the time
			// the screen closes.
			saveShare();
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ztspeechshare);
		
		sharedTextView = (TextView) findViewById(R.id.tv_content);
		imageView = (ImageView) findViewById(R.id.iv_image);
		inputEdit = (EditText) findViewById(R.id.et_input);
		
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		//启动服务
		Intent currentIntent = new Intent(this, ZTAssistService.class);
		currentIntent.putExtra("intent", "register");
		startService(currentIntent);

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				handleSharedText(intent);
			} else if (type.startsWith("image/")) {
				handleSharedImage(intent);
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
				&& type != null) {
			if (type.startsWith("image/")) {
				handleSharedImages(intent);
			}
		}

	}
	

}

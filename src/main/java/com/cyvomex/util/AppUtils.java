/*
 * Static helpers that keep no state of their own. They cover package version lookup, date parsing,
 * and relative Chinese day and year labels built on SimpleDateFormat in the default time zone.
 * They also cover PNG encoding of bitmaps, duration text, and creating and detecting a launcher
 * shortcut. Day labels compare days as yyyyMMdd numbers taken from dayFromToday, and all debug
 * output goes through logDebug, which is silent unless AppConfig.debugEnabled is set.
 */
package com.cyvomex.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cyvomex.config.AppConfig;
import com.cyvomex.smartassist.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AppUtils {

	/**
	 * Returns 0 when the package lookup throws.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			logDebug("versionCode = " + versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Parses the pattern yyyy-MM-dd-HH-mm in the default time zone and returns 0 for unparsable
	 * text, which callers cannot tell apart from the epoch itself.
	 */
	public static long parseDateTime(String dateTime) {
		long date = 0;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		try {
			Date d = format.parse(dateTime);
			date = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * The yyyyMMdd number of the day the given number of days from today, so that the day before
	 * the first of a month is the last day of the month before.
	 */
	private static long dayFromToday(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
	}

	/**
	 * Labels a timestamp relative to today as 今天/昨天/前天/明天/后天, and as MM-dd otherwise. Days compare
	 * as yyyyMMdd numbers of real calendar days, across month and year ends too.
	 */
	public static String getRelativeDayLabel(long datetime) {
		SimpleDateFormat format;
		format = new SimpleDateFormat("yyyyMMdd");
		// Today is read again on every call, so a process that runs past midnight moves on with
		// the date. getDayDescription does the same.
		long currDate = dayFromToday(0);
		// DateFormat.format(Object) takes the boxed long as epoch milliseconds.
		long date = Long.parseLong(format.format(datetime));

		if (date == currDate) {
			return "今天";
		}
		if (date == dayFromToday(-1)) {
			return "昨天";
		}
		if (date == dayFromToday(-2)) {
			return "前天";
		}
		if (date == dayFromToday(1)) {
			return "明天";
		}
		if (date == dayFromToday(2)) {
			return "后天";
		}
		// Any other day, including one in another year, shows only its month and day.
		format = new SimpleDateFormat("MM-dd");
		return format.format(datetime);
	}

	/**
	 * formatstr is a SimpleDateFormat pattern; an invalid pattern makes the constructor throw
	 * IllegalArgumentException.
	 */
	public static String formatTime(long datetime, String formatstr) {
		SimpleDateFormat format = new SimpleDateFormat(formatstr);
		return format.format(datetime);
	}

	/**
	 * Compression copies the pixels into the stream before the optional recycle, so recycling
	 * afterwards leaves the returned bytes intact.
	 */
	public static byte[] bitmapToPng(Bitmap origBitmap, boolean isNeedRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		origBitmap.compress(CompressFormat.PNG, 100, baos);
		if(isNeedRecycle){
			origBitmap.recycle();
		}
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Years compare as yyyy numbers, so with current year Y, the years Y-2 to Y+1 get a word. Y+2
	 * or Y-3 falls through to the yyyy年 form.
	 */
	public static String getYearLabel(long datetime) {
		SimpleDateFormat format;
		format = new SimpleDateFormat("yyyy");

		long currYear = Long.parseLong(format.format(System.currentTimeMillis()));
		long year = Long.parseLong(format.format(datetime));

		logDebug("currDate = " + currYear + " cuTime = " + year);
		if (year == currYear) {
			return "今年";
		}
		if (year == currYear - 1) {
			return "去年";
		}
		if (year == currYear - 2) {
			return "前年";
		}
		if (year == currYear + 1) {
			return "明年";
		}
		format = new SimpleDateFormat("yyyy年");
		return format.format(datetime);
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			logDebug("versionName = " + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Concatenating with "" turns a null msg into the text null.
	 */
	public static void logDebug(String msg) {
		if (AppConfig.debugEnabled) {
			Log.d("tag", "" + msg);
		}
	}

	/**
	 * Seconds are shown only under one minute, and every longer duration is cut down to whole
	 * minutes. For example, 3725000 ms is 62 minutes, which gives 1小时2分. A negative value takes
	 * the first branch, and 30 days or more returns the empty string.
	 */
	public static String formatDuration(long duration) {
		String result = "";
		if (duration < 1000 * 60) {
			result = (duration / 1000) + "秒";
		} else if (duration / 60000 < 60) {
			result = (duration / 60000) + "分";
		} else if ((duration / 60000) / 60 < 24) {
			result = ((duration / 60000) / 60) + "小时" + ((duration / 60000) % 60) + "分";
		} else if (((duration / 60000) / 60) / 24 < 30) {
			result = (((duration / 60000) / 60) / 24) + "天" + ((duration / 60000) / 60 % 24) + "小时"
					+ ((duration / 60000) % 60) + "分";
		}
		return result;
	}

	
	/**
	 * Sends the launcher's install-shortcut broadcast with duplicate set to false. The shortcut
	 * starts the MainActivity component under the hard-coded package with action=startrecord.
	 */
	public static void createShortcut(Context mContext) {  
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		shortcutintent.putExtra("duplicate", false);  
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "点滴麦克风"); 
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, 
				ShortcutIconResource.fromContext(mContext,R.drawable.microphone)); 
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
				ShortcutIconResource.fromContext(mContext,R.drawable.microphone)); 
	    ComponentName comp=new ComponentName("com.cyvomex.smartassist", "com.cyvomex.smartassist.MainActivity"); 
	    Intent intent = new Intent(); 
	    intent.setComponent(comp); 
	    intent.putExtra("action", "startrecord"); 
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);  
		mContext.sendBroadcast(shortcutintent); 
	}	  

	/**
	 * Nearby days get a word followed by the weekday and time. Other days get the full date, and
	 * the year is dropped when date/10000 equals currDate/10000, since dividing a yyyyMMdd number
	 * by 10000 leaves its yyyy.
	 */
	public static String getDayDescription(long datetime) {
		long currDate;
		long date;
		SimpleDateFormat format;

		format = new SimpleDateFormat("yyyyMMdd");
		currDate = dayFromToday(0);
		date = Long.parseLong(format.format(datetime));
		format = new SimpleDateFormat(" EEEE HH:mm");

		if (date == currDate) {
			return "今天 " + format.format(datetime);
		}
		if (date == dayFromToday(-1)) {
			return "昨天 " + format.format(datetime);
		}
		if (date == dayFromToday(-2)) {
			return "前天 " + format.format(datetime);
		}
		if (date == dayFromToday(1)) {
			return "明天 " + format.format(datetime);
		}
		if (date == dayFromToday(2)) {
			return "后天 " + format.format(datetime);
		}
		format = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm");
		if (date / 10000 == currDate / 10000) {
			format = new SimpleDateFormat("MM-dd EEEE HH:mm");
		}
		return format.format(datetime);
	}


	/**
	 * 判断快捷方式是否存在
	 */
	public static boolean hasShortcut(Context context){
		 boolean isInstallShortcut = false;
		 final ContentResolver cr = context.getContentResolver();
		 // The provider authority depends on the API level: below FROYO it is
		 // com.android.launcher.settings, otherwise com.android.launcher2.settings. Rows match
		 // when their title equals the app name.
		 final String AUTHORITY  = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "com.android.launcher.settings":"com.android.launcher2.settings";
		 final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		 Cursor c = cr.query(CONTENT_URI, null, "title=?", new String[]{context.getString(R.string.app_name)}, null);
		 // A null cursor counts as no shortcut, and any non-null cursor is closed before
		 // returning.
		 if(c != null && c.getCount()>0){
			 isInstallShortcut = true;
		 }
		 if(c != null){
			 c.close();
		 }
		return isInstallShortcut;
	}


	/**
	 * Returns the day of month, 1 to 31, in the default time zone by formatting it as dd and
	 * parsing the text back.
	 */
	public static int getDayOfMonth(long datetime) {
		SimpleDateFormat format = new SimpleDateFormat("dd");
		int day = Integer.parseInt(format.format(datetime));
		logDebug("day = " + day);
		return day;
	}

}

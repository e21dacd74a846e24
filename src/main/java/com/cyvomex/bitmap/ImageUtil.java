/*
 * Writes images and voice data into per-channel folders under external storage, naming new files
 * by a timestamp plus a random number. Images can first be decoded at reduced resolution and
 * re-encoded as JPEG, or saved as raw bytes. Voice data can start a new file or extend a named
 * one.
 */
package com.cyvomex.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;

import com.cyvomex.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class ImageUtil {
	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the size into outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;
		// The longer side is divided by reqHeight: a 3200x2400 file with reqHeight 1200 gives 3200
		// / 1200 = 2.
		if (width >= height) {
			inSampleSize = options.outWidth / reqHeight;
		} else if (width < height) {
			inSampleSize = options.outHeight / reqHeight;
		}

		// Ratios below 3 gain one, so 2 becomes 3. BitmapFactory rounds values that are not powers
		// of two down, so that example decodes at one half.
		options.inSampleSize = inSampleSize < 3 ? inSampleSize + 1
				: inSampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;

		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * quanlity 0 targets 1600x1200, 1 targets 1280x720, and any other value 640x480. Returns the
	 * bare file name, or "error" when storage is unmounted, decoding fails or writing fails.
	 */
	public static String saveBitmap(String path, int quanlity, String dir) {
		// An unmounted card, a failed decode and an IOException all end in the "error" return.
		if (isSdCardMounted()) {
			int maxWidth = 640;
			int maxHeight = 480;
			if (quanlity == 0) {
				maxWidth = 1600;
				maxHeight = 1200;
			} else if (quanlity == 1) {
				maxWidth = 1280;
				maxHeight = 720;
			}

			Bitmap bm = decodeSampledBitmap(path, maxWidth, maxHeight);
			if (bm != null) {
				Random ran = new Random();
				try {
					// Only the empty string selects the default image folder.
					if ("".equals(dir)) {
						dir = getSdCardPath() + "/cyvomex/smartassist" + "/"
								+ AppConfig.channelId + "/image";
					}
					File parent = new File(dir);
					if (!parent.exists()) {
						parent.mkdirs();
					}
					// The name is a 24-hour (kk, 0-23) timestamp plus a number from 0 to 999, so a
					// name can repeat. An existing file with that name is then overwritten.
					String name = DateFormat.format("yyyyMMdd_kkmmss",
							Calendar.getInstance(Locale.CHINA)).toString()
							+ ran.nextInt(1000) + ".jpg";

					File file = new File(parent + "/" + name);
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} finally {
						fos.close();
					}
					// The full path is dir plus this bare name.
					return name;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The bitmap is recycled on success and on IOException alike, so the caller
					// gets only the name, never the bitmap.
					bm.recycle();
				}
			}
		}
		return "error";
	}

	/**
	 * Unlike the other savers, this one skips the mount check and returns null, not "error", on
	 * IOException. A null data array throws instead.
	 */
	public static String saveImage(byte[] data) {
		File parent;
		try {
			parent = new File(getSdCardPath() + "/cyvomex/smartassist" + "/"
					+ AppConfig.channelId + "/image");
			if (!parent.exists()) {
				parent.mkdirs();
			}
			Random ran = new Random();
			String name = DateFormat.format("yyyyMMdd_kkmmss",
					Calendar.getInstance(Locale.CHINA)).toString()
					+ ran.nextInt(1000) + ".jpg";

			File file = new File(parent + "/" + name);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data, 0, data.length);
			} finally {
				fos.close();
			}
			return name;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the first len bytes of data and returns the file name, or "error" when storage is
	 * unmounted or writing fails.
	 */
	public static String saveVoice(byte[] data, int len, String vfile) {
		if (isSdCardMounted()) {
			try {
				File parent = new File(getSdCardPath() + "/cyvomex/smartassist"
						+ "/" + AppConfig.channelId + "/voice");
				if (!parent.exists()) {
					parent.mkdirs();
				}
				String name; 
				File file;
				Random ran = new Random();
				// An empty vfile starts a new timestamped .opu file written from the start. Any
				// other name is opened for appending, so passing back the returned name adds later
				// chunks to the same file.
				if("".equals(vfile)){
					name = DateFormat.format("yyyyMMdd_kkmmss",
							Calendar.getInstance(Locale.CHINA)).toString()
							+ ran.nextInt(1000) + ".opu";
					file = new File(parent + "/" + name);
				}else{
					name = vfile;
					file = new File(parent + "/" + name);
				}
				
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos;
				if("".equals(vfile)){
					fos = new FileOutputStream(file);
				}else{
					// 已有文件时追加写入
					fos = new FileOutputStream(file, true);
				}
				
				try {
					fos.write(data, 0, len);
					fos.flush();
				} finally {
					fos.close();
				}
				return name;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "error";
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		// Any state other than fully mounted, a read-only mount included, counts as not mounted.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static String getSdCardPath() {
		File path = Environment.getExternalStorageDirectory();
		return path.toString();
	}

}

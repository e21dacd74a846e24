/*
 * Holds process-wide settings as public static fields that other classes read and write directly.
 * Nothing here locks or saves them, so each new process starts from these defaults.
 */
package com.cyvomex.config;

import com.cyvomex.model.GpsEntry;

import java.util.List;

/**
 * BootAlarmTask stamps currentUserPath into every reminder alarm it schedules. ZTRemindReceiver
 * then drops any alarm whose path differs from the stored privateuserpath preference, so the two
 * values must stay in step.
 */
public class AppConfig {
	// 屏幕尺寸设定
	public static int screenWidth = 720;
	public static int screenHeight = 1280;

	public static String channelId = "smartassist_default_001";

	// private路径设定，数据库存放路径
	public static String currentUserPath = "smartassist_default_001";
	// 会话 id，登录时由服务器给出
	public static long sessionId = 0;

	// 登录用的帐号，也是用户文件夹名
	public static String accountId = "";

	// 登录后需要同步
	public static boolean needsSync = false;

	// 当前 GPS 位置
	public static GpsEntry currentGps = null;

	// 候选位置列表
	public static List candidateLocations = null;

	// 当前城市,区
	public static String cityAndDistrict = null;

	// 语音记录时间
	public static long startTime = 0;
	public static long endTime = 0;
	
	// 网络状态
	public static boolean isNetworkAvailable = false;
	
	// 当前是 Wi-Fi
	public static boolean isWifi = false;
	
	// 当前是手机网络
	public static boolean isMobile = false;
	
	// 仅在Wi-Fi下上传
	public static boolean wifiOnlyUpload = true;
	
	// 开发者模式
	public static boolean debugEnabled = false;

}

/*
 * Holds process-wide screen, app and device facts in static fields that init fills once from an
 * Activity; the sdk event classes read them on each post. Before init runs, VERSION and DEVICE_ID
 * are null and CHANNEL_ID and the screen fields are 0, and once isInit is true later calls do
 * nothing.
 */
package com.zaltalia.system;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class SystemParams {
	private static final String TAG = SystemParams.class.getName();
	
	public static float DENSITY;

	public static int SCREEN_WIDTH;

	public static int SCREEN_HEIGHT;

	/**
	 * APP版本
	 */
	public static String VERSION;

	/**
	 * 包名称
	 */
	public static String PACKAGE_NAME;

	/**
	 * 渠道号
	 */
	public static int CHANNEL_ID;

	/**
	 * 设备ID
	 */
	public static String DEVICE_ID;

	/**
	 * 操作系统类型
	 */
	public static int OS_TYPE = 0;

	/**
	 * 设备型号
	 */
	public static String DEVICE_MODEL = "android";
	
	/**
	 * 初始化状态
	 */
	public static boolean isInit = false;
	
	/**
	 * 初始化操作系统变量
	 */
	public static void init(Activity context) {
		if (!isInit) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			SCREEN_WIDTH = displayMetrics.widthPixels;
			SCREEN_HEIGHT = displayMetrics.heightPixels;
			DENSITY = displayMetrics.density;
			android.util.Log.e(TAG, "分辨率：" + SCREEN_WIDTH + "X" + SCREEN_HEIGHT + ",屏幕密度：" + DENSITY);
			// isInit is set before the package and telephony lookups, so a failure in those is not
			// retried by a later call.
			isInit = true;

			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = null;
			try {
				// A failed lookup leaves VERSION null.
				packInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				VERSION = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			PACKAGE_NAME = context.getPackageName();
			try {
				ActivityInfo activityInfo = context.getPackageManager()
						.getActivityInfo(context.getComponentName(),
								PackageManager.GET_META_DATA);
				// Reads "channel" from this activity's meta-data; a missing key gives 0, and
				// missing meta-data throws into the catch, leaving CHANNEL_ID unchanged.
				CHANNEL_ID = activityInfo.metaData.getInt("channel");
			} catch (Exception e) {
				e.printStackTrace();
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Activity.TELEPHONY_SERVICE);
			// Current platforms refuse the id to ordinary apps; DEVICE_ID then stays null.
			try {
				DEVICE_ID = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Shared settings: the server and upload addresses, tile sides in pixels, the output folder on
 * external storage, a density-scaled gap and three string keys. The two IS_FIRST flags are the
 * only mutable fields.
 */
package com.ralsafen.cutimage.tools;

import android.os.Environment;

import com.zaltalia.system.SystemParams;

public class Const {
	/**
	 * The server's base address, up to /ImgCutServer/; the system property imgcut.server replaces it.
	 */
	public static final String SERVER = System.getProperty("imgcut.server", "http://203.0.113.10:8080/ImgCutServer/");
	public static final String UPLOAD_URL = SERVER + "uv.do?method=uploadImage";
	/**
	 * Side in pixels of each saved tile and of the sketch.
	 */
	public static final int JIU_Width = 200;
	public static final int BA_Width = 400;
	public static final String PATH_IMG = Environment.getExternalStorageDirectory() + "/cutimage/";
	public static boolean IS_FIRST_STATE_8;
	public static boolean IS_FIRST_STATE_9;
	public static final int SPACE = (int) (5 * SystemParams.DENSITY);
	public static final String CLICK_INDEX = "CLICK_INDEX";
	public static final String CLICK_IS_ADD_PIC = "CLICK_IS_ADD_PIC";
	public static final String CLICK_IS_BIG = "CLICK_IS_BIG";
}

package com.zaltalia.frame.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class UIImage {

	/**
	 * Decodes the stream and closes it; null when nothing could be decoded.
	 */
	public static Bitmap getBitmap(InputStream is) {
		Bitmap bm = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (Exception e) {
		}
		return bm;
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}

/*
 * Static helpers for image files: writing a bitmap as PNG or JPEG, copying a raw resource to a
 * file, the distance between two points, and reading an EXIF turn and applying it to a bitmap.
 * Each I/O helper prints and swallows its IOException, so callers get no signal;
 * getExifOrientation then falls back to 0.
 */
package com.ralsafen.cutimage.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zaltalia.frame.ui.UIImage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

	/**
	 * Writes the bitmap as a PNG.
	 */
	public static void saveFile(String path, Bitmap bitmap) {
		// PNG is lossless, so the encoder ignores the quality of 100.
		saveFile(path, bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * Writes the bitmap as a JPEG of this quality.
	 */
	public static void saveFile(String path, Bitmap bitmap, int quality) {
		saveFile(path, bitmap, Bitmap.CompressFormat.JPEG, quality);
	}

	private static void saveFile(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(format, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the raw resource's bytes to the file.
	 */
	public static void copyResToSdcard(Context context, int rawId, String path) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			FileOutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The distance between the points (x0, y0) and (x1, y1).
	 */
	public static float getDistance(float x0, float x1, float y0, float y1) {
		// The parameters come as x0, x1, y0, y1, not point by point: for (0, 0) and (3, 4) call
		// getDistance(0, 3, 0, 4), which gives dx = -3, dy = -4 and 5.
		float dx = x0 - x1;
		float dy = y0 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The clockwise turn in degrees that the EXIF orientation asks for: 0, 90, 180 or 270.
	 */
	public static int getExifOrientation(String path) {
		try {
			// A missing tag reads as 0, and the flipped orientations match no case, so both fall
			// through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Passing true filters the resampled pixels; for 90 or 270 the result's width and height
		// are swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getBitmap(String path) {
		return UIImage.getBitmap(path);
	}
}

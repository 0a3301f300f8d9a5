package com.ralsafen.cutimage.algor;

import android.graphics.Bitmap;

import com.zaltalia.frame.ui.UIImage;

/**
 * The picture at imgPath and the square of it that is cut, in source pixels.
 */
public class SourceImage {
	private String imgPath;
	private Bitmap source;
	private int x, y, width, height, space;

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * The callers recycle what this gives, so a recycled picture is decoded again.
	 */
	public Bitmap getSource() {
		if (source == null || source.isRecycled()) {
			source = UIImage.getBitmap(imgPath);
		}
		return source;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}
}

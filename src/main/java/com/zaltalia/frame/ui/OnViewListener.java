/*
 * Receives a view's measured width and height once layout has run.
 */
package com.zaltalia.frame.ui;

public interface OnViewListener {
	public void onSize(int width,int height);
}

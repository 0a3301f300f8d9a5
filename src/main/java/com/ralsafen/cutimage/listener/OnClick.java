/*
 * Callback that receives the View which was clicked.
 */
package com.ralsafen.cutimage.listener;

import android.view.View;

public interface OnClick {
	public void click(View v);
}

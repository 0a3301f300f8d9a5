/*
 * A ScrollView with a hidden vertical scroll bar whose onTouchEvent always returns false, so it
 * consumes no touches there.
 */
package com.ralsafen.cutimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TopContainer extends ScrollView {

	public TopContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

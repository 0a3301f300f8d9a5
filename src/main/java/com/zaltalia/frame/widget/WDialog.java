/*
 * Base for overlay widgets. After Widget has inflated the content, it tints the background with
 * translucent black, centres the content view and starts hidden. A posted Runnable then makes the
 * widget fill its parent, once layout params have been assigned.
 */
package com.zaltalia.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public abstract class  WDialog extends Widget{

	public WDialog(Context context,int contentID) {
		super(context,contentID);
		fillParent();
	}
	
	public WDialog(Context context,AttributeSet attrs) {
		super(context,attrs);
		fillParent();
	}
	
	private void fillParent(){
		setBackgroundColor(0x55000000);
		post(new Runnable() {
			@Override
			public void run() {
				getLayoutParams().width   = LayoutParams.FILL_PARENT;
				getLayoutParams().height  = LayoutParams.FILL_PARENT;
			}
		});
		View container = getView();
		// Relies on the content having the FrameLayout params it was given when Widget's
		// constructor added it to this layout.
		LayoutParams p = (LayoutParams) container.getLayoutParams();
		p.gravity = Gravity.CENTER;
		hide();
	}
}

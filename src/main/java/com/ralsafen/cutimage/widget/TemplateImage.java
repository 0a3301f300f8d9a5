/*
 * An ImageView with tagged hit rectangles. On finger-up, the tag of the first added rectangle that
 * contains the touch point, in view coordinates, goes to the OnClickTarget. Nothing happens when
 * no target is set.
 */
package com.ralsafen.cutimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class TemplateImage extends ImageView {
	private OnClickTarget target;
	private List<ClickRect> list = new ArrayList<TemplateImage.ClickRect>();

	public TemplateImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The empty listener makes the view clickable, so super.onTouchEvent consumes ACTION_DOWN
		// and the ACTION_UP checked below arrives.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	public void setOnClickTarget(OnClickTarget target) {
		this.target = target;
	}
	
	public interface OnClickTarget {
		public void onTarget(Object object);
	}
	
	class ClickRect {
		int x, y;
		int width, height;
		Object tag;
		public ClickRect(int left, int top, int width, int hight, Object tag) {
			this.x = left;
			this.y = top;
			this.width = width;
			this.height = hight;
			this.tag = tag;
		}
		public boolean contains(float X, float Y) {
			// Edges are inclusive: a 100-wide rect at x 0 matches X from 0 through 100.
			return (X >= x && Y >= y && X <= x + width && Y <= y + height);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (target != null) {
				for (ClickRect rect : list) {
					if (rect.contains(event.getX(), event.getY())) {
						target.onTarget(rect.tag);
						break;
					}
				}
			}
			break;
		}
		// Default handling still runs after a hit, so the view's normal click processing
		// continues.
		return super.onTouchEvent(event);
	}
	
	public void addClickRect(int left, int top, int width, int hight,
			Object tag) {
		list.add(new ClickRect(left, top, width, hight, tag));
	}
}

/*
 * Turns gestures on a MoveImageView into panning, pinch resizing and cell taps. One-finger scrolls
 * pass the scroll distance to move. Two-finger scrolls resize the view and shift its margins, with
 * lastDis holding the finger spacing between events. A single tap hands a 3 by 3 cell index to
 * sendBroad.
 */
package com.ralsafen.cutimage.listener;

import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zaltalia.system.SystemParams;
import com.ralsafen.cutimage.tools.Tools;
import com.ralsafen.cutimage.widget.MoveImageView;

public class ImageMoveListener implements OnGestureListener {

	/**
	 * Finger spacing at the previous two-finger event. 0 means none was measured yet, so the first
	 * such event only records it; onDown clears it for each gesture.
	 */
	private float lastDis = 0;
	private MoveImageView view;

	public ImageMoveListener(MoveImageView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent evn) {
		lastDis = 0;
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent ev1, MotionEvent ev2, float dx, float dy) {
		if (ev2.getPointerCount() <= 1) {
			view.move((int) dx, (int) dy);
		} else {
			if (lastDis == 0) {
				lastDis = Tools.getDistance(ev2.getX(0), ev2.getX(1), ev2.getY(0), ev2.getY(1));
			} else {
				float dis = Tools.getDistance(ev2.getX(0), ev2.getX(1), ev2.getY(0), ev2.getY(1));
				dis -= lastDis;
				// The next event measures from this one.
				lastDis += dis;
				// Scaled by density: fingers spreading 30 pixels at density 3 widen the view by
				// 10.
				dis /= SystemParams.DENSITY;
				int w;
				int h;
				w = (int) (view.getView().getLayoutParams().width + dis);
				// Height follows width in proportion, e.g. 400 by 300 widened to 410 gives 307.
				h = view.getView().getLayoutParams().height * w / view.getView().getLayoutParams().width;
				if (w < view.MIN_WIDTH) {
					w = view.MIN_WIDTH;
					h = view.MIN_HIGHT;
				}
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(w, h);
				lay.gravity = Gravity.LEFT | Gravity.TOP;
				int left = (int) (-view.tag_l + (dis / 2));
				int top = (int) (-view.tag_t + (dis / 2));
				// The image still reaches the frame's far edges. If either margin would go
				// negative, both are reset to 0.
				left = Math.min(left, w - view.IMAGE_SIZE);
				top = Math.min(top, h - view.IMAGE_SIZE);
				if (left < 0 || top < 0) {
					left = 0;
					top = 0;
				}
				view.tag_l = (-left);
				view.tag_t = (-top);
				lay.topMargin = (-top);
				lay.leftMargin = (-left);
				view.getView().setLayoutParams(lay);
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		int width = view.IMAGE_SIZE;
		int index=0;
		// Cell side is a third of IMAGE_SIZE. With 600, a tap at (250, 450) is column 1, row 2,
		// index 7.
		index = x / (width / 3);
		index += y / (width / 3) * 3;
		view.sendBroad(index);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}
}

/*
 * A Button that swaps between two locked background resources. Its text is white when normal and
 * dark grey when selected. lock stores both resource IDs and returns this, so it can be chained.
 * Clicks go to the listener kept in setOnClickListener, never to the base class.
 */
package com.ralsafen.cutimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsafen.cutimage.listener.ButtonGroup;

public class Button extends android.widget.Button implements ButtonGroup.ButtonState {

	private int nresID;
	private int sresID;
	private View.OnClickListener onClickListener;
	private ButtonGroup.Model model = new ButtonGroup.Model();

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundNormal() {
		setBackgroundResource(nresID);
		setTextColor(0xffffffff);
	}

	@Override
	public void setBackgroundSelected() {
		setBackgroundResource(sresID);
		setTextColor(0xff303537);
	}

	@Override
	public ButtonGroup.Model getModel() {
		return model;
	}

	@Override
	public ButtonGroup.ButtonState lock(int nresID, int sresID) {
		this.nresID = nresID;
		this.sresID = sresID;
		return this;
	}

	/**
	 * All events are consumed. Only ACTION_UP acts: it selects this button, reports it to the
	 * model, then calls the listener, which must already be set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			setBackgroundSelected();
			model.onStateChanged(this);
			onClickListener.onClick(this);

			break;
		}
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

}

/*
 * A framework Widget built from a layout with a container, a label and an icon, styled from custom
 * XML attributes. initCustomAttribute fills in the text, colour, size, icon and two background
 * resources. setClick installs touch handling that shows the selected background while pressed. It
 * restores the normal background on release or cancel, and calls the given OnClick only on
 * release.
 */
package com.ralsafen.cutimage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.Widget;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.listener.OnClick;

public class EightButton extends Widget {
	@XML(id = R.id.main_ly)
	private FrameLayout ly_main;

	@XML(id = R.id.xt)
	private TextView xt;

	@XML(id = R.id.im)
	private ImageView im;

	private int nomal_res;
	private int sel_res;

	public EightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A missing resource attribute reads as 0, which clears that background. A missing text size
	 * falls back to 14 sp.
	 */
	@Override
	protected void initCustomAttribute(TypedArray a) {

		xt.setText(a.getString(R.styleable.FRAME_text));
		nomal_res = a.getResourceId(R.styleable.FRAME_background_normal, 0);
		sel_res = a.getResourceId(R.styleable.FRAME_background_selected, 0);

		ly_main.setBackgroundResource(nomal_res);
		// Padding is reset to zero after each background change, because setting a background
		// drawable that has its own padding also changes the view's padding.
		ly_main.setPadding(0, 0, 0, 0);
		xt.setTextColor(a.getColor(R.styleable.FRAME_text_color, 0));
		im.setBackgroundResource(a.getResourceId(R.styleable.FRAME_background, 0));
		xt.setTextSize(TypedValue.COMPLEX_UNIT_SP, a.getFloat(R.styleable.FRAME_text_size, 14));
	}

	public void setClick(final OnClick click) {
		// an empty click listener keeps the layout clickable so touch events arrive
		ly_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// Until setClick is called, the layout has no touch handling and presses show no change.
		ly_main.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					ly_main.setBackgroundResource(sel_res);
					ly_main.setPadding(0, 0, 0, 0);
					break;
				}
				case MotionEvent.ACTION_UP:
					ly_main.setBackgroundResource(nomal_res);
					ly_main.setPadding(0, 0, 0, 0);
					click.click(v);
					break;
				case MotionEvent.ACTION_CANCEL: {
					ly_main.setBackgroundResource(nomal_res);
					ly_main.setPadding(0, 0, 0, 0);
					break;
				}
				}
				// Returning false lets the layout's own click handling still see the event, which
				// keeps the later UP and CANCEL events coming to this listener.
				return false;
			}
		});

	}

}

/*
 * Rescales a view's size or one of its margins against the screen width once layout has run.
 * execute picks one of five modes and posts a Runnable to the view. The Runnable reads the
 * measured size or current margin, converts it with byWidth and writes it back through
 * setLayoutParams. byWidth turns pixels into dp using SystemParams.DENSITY, then scales them as if
 * 320 dp spanned the whole screen width.
 */
package com.zaltalia.frame.tag;

import android.view.View;
import android.view.ViewGroup;

import com.zaltalia.system.SystemParams;

public class Adaptation {
	public static final int NONE 				= 0;
	public static final int ADAPT_WIDTH_ONLY 	= 1;
	public static final int ADAPT_HEIGHT_BYWIDTH= 2;
	public static final int ADAPT_ALL_BYWIDTH 	= 3;
	public static final int ADAPT_MARGIN_LEFT 	= 4;
	public static final int ADAPT_MARGIN_TOP 	= 5;
	
	/**
	 * Any adapt value outside the five cases, NONE included, matches no case and leaves the view
	 * unchanged.
	 */
	public static void execute(int adapt, final View view){
		switch (adapt) {
		case ADAPT_WIDTH_ONLY:
			view.post(new Runnable() {
				@Override
				public void run() {
					 int width = byWidth(view.getMeasuredWidth());
					 ViewGroup.LayoutParams p = view.getLayoutParams();
					 p.width = width;
					 view.setLayoutParams(p);
				}
			});
			break;
		case ADAPT_HEIGHT_BYWIDTH:
			view.post(new Runnable() {
				@Override
				public void run() {
	    			int height = byWidth(view.getMeasuredHeight());
	    			ViewGroup.LayoutParams p = view.getLayoutParams();
	    			p.height = height;
	    			view.setLayoutParams(p);
				}
			});
			break;
		case ADAPT_ALL_BYWIDTH:
			view.post(new Runnable() {
				@Override
				public void run() {
					int width   = byWidth(view.getMeasuredWidth());
	    			 int height = byWidth(view.getMeasuredHeight());
	    			 ViewGroup.LayoutParams p = view.getLayoutParams();
	    			 p.width = width;
	    			 p.height = height;
	    			 view.setLayoutParams(p);
				}
			});
			break;
		case ADAPT_MARGIN_LEFT:
			view.post(new Runnable() {
				@Override
				public void run() {
	    			// The cast needs the view's layout params to be MarginLayoutParams; otherwise
	    			// a ClassCastException is thrown inside the posted Runnable.
	    			ViewGroup.MarginLayoutParams p  = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	                p.leftMargin = byWidth(p.leftMargin);
	                view.setLayoutParams(p);
				}
			});
			break;
		case ADAPT_MARGIN_TOP:
			view.post(new Runnable() {
				@Override
				public void run() {
	    			ViewGroup.MarginLayoutParams p  = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	                p.topMargin = byWidth(p.topMargin);
	                view.setLayoutParams(p);
				}
			});
			break; 
		}
	}

	/**
	 * Example with DENSITY 2 and SCREEN_WIDTH 720: 100 px becomes 50 dp, then 720*50/320 = 112.
	 * Both steps truncate to int.
	 */
	public static int byWidth(int size) {
		size = (int) (size / SystemParams.DENSITY);
		return (SystemParams.SCREEN_WIDTH * size / 320);
	}
}

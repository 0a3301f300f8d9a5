/*
 * Thin wrapper around one View that may be null. It offers exact-class checks, ImageView access,
 * setting the layout size and reading the measured size. Only isNull tolerates a null view.
 */
package com.zaltalia.frame.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltalia.system.Log;

public class UIView {
	public static int MATCH_PARENT = -1;
	protected View view;
	
	public UIView(View view) {
		this.view = view;
	}
	
	public static UIView newInstance(View view){
		return new UIView(view);
	}
	
	public boolean isNull(){
		return view == null;
	}

	/**
	 * Compares exact runtime classes, so subclasses of cls do not match.
	 */
	public boolean isClass(Class<?> cls){
		return view.getClass() == cls;
	}
	
	public ImageView getImageView(){
		ImageView view = null;
		if(isClass(ImageView.class)){
			view = (ImageView) this.view;
		}else{
			Log.printE("非ImageView类型");
		}
		return view;
	}
	
	public View getView(){
		return view;
	}
	
	/**
	 * When the view has no layout params yet, plain ViewGroup.LayoutParams are created for it.
	 */
	public void setSize(int width,int height){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if(params == null){
			params = new ViewGroup.LayoutParams(width, height);
		}else{
			params.width  = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}
	
	public int width(){
		return view.getMeasuredWidth();
	}
	
	public int height(){
		return view.getMeasuredHeight();
	}
}

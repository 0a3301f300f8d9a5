/*
 * Holds the picture view and a separate cover view that takes the touches, passing them to an
 * ImageMoveListener built with this object. onRender must run first: it loads the file, rotates it
 * by its EXIF angle into a temp copy, sizes the view so its shorter side is TAG_SIZE, and posts
 * onCallback. move keeps the view's margins in tag_l and tag_t. cut turns them into a source-pixel
 * square split into nine frames for listener, whose onComplete here opens ShareDialog with the
 * written files.
 */
package com.ralsafen.cutimage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.SystemParams;
import com.ralsafen.cutimage.algor.SourceImage;
import com.ralsafen.cutimage.dialog.ShareDialog;
import com.ralsafen.cutimage.dialog.ToastDialog;
import com.ralsafen.cutimage.listener.CMD;
import com.ralsafen.cutimage.listener.Cut9Listener;
import com.ralsafen.cutimage.listener.ImageMoveListener;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.tools.Tools;

import java.io.File;

@SuppressLint("ViewConstructor")
public class MoveImageView {

	private ImageView view;
	public ImageView cover;
	private Context context;
	private Handler handler;
	
	public int src_width,src_height;//Src image size
	public int tag_l,tag_t; 		//Margine:top&left
	public final float TAG_SIZE = 300*SystemParams.DENSITY;
	
	public final int IMAGE_SIZE = (int) (240 * SystemParams.DENSITY);
	
	public int MIN_HIGHT;	//Minimum Scale, Hight
	public int MIN_WIDTH;	//Minimum scale, Width
	
	private int init_height;
	private int init_width;
	
	/**
	 * cut clears this when any cell state is 2, and it is passed to ShareDialog as cangame.
	 */
	private boolean canGame=true;
	private String imageURL; 		//image path
	private SourceImage src;
	
	private OnCallback onCallback;
	
	public Cut9Listener listener;
	
	/**
	 * handler is bound to the constructing thread's Looper, so that thread must have one.
	 */
	public MoveImageView(Context context ,String imgURL) {
		handler = new Handler();
		this.context = context;
		imageURL = imgURL;
		view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		cover = new ImageView(context);
		
		listener = new Cut9Listener(context) {
			@Override
			public void onComplete(String[] file) {
				CMD.I(context).CALL(ToastDialog.class, "onClose");
				Intent intent=new Intent(context,ShareDialog.class);
				intent.putExtra("files", file);
				intent.putExtra("cangame", canGame);
				context.startActivity(intent);
			}
		};
		
		final GestureDetector detector = new GestureDetector(context,new ImageMoveListener(this));
		cover.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				detector.onTouchEvent(e);
				return true;
			}
		});
	}

	public int getInitWidth(){
		return init_width;
	}
	
	public int getInitHeight(){
		return init_height;
	}
	
	/**
	 * This needs onRender to have created src. The frame is IMAGE_SIZE square, so width and height
	 * are equal. With src_width 3000, view width 750 and IMAGE_SIZE 480, the square is 1920 source
	 * px, and tag_l -100 puts x at 400.
	 */
	private SourceImage getSourceImage(){
		src.setWidth(src_width*IMAGE_SIZE/view.getWidth());
		src.setHeight(src_width*IMAGE_SIZE/view.getWidth());
		src.setX(-tag_l*src_width/view.getWidth());
		src.setY(-tag_t*src_width/view.getWidth());
		src.setSpace(Const.SPACE*src_width/view.getWidth());
		return src;
	}
	
	public void move(int x,int y) {
		// A step is kept only if the margin stays below zero and the picture still covers the
		// frame's far edge, the same rule as in FourImageView.
		boolean checked_left = Math.abs(tag_l - x) + IMAGE_SIZE < view.getWidth();
		boolean checked_top = Math.abs(tag_t - y) + IMAGE_SIZE < view.getHeight();

		if( tag_l - x < 0 && checked_left )		tag_l -= x;
		if( tag_t - y < 0 && checked_top )		tag_t -= y;
			
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getWidth(), view.getHeight());
		lp.gravity = Gravity.TOP|Gravity.LEFT;
		lp.leftMargin = tag_l;
		lp.topMargin = tag_t;
		view.setLayoutParams(lp);
	}
	
	public ImageView getView() {
		return view;
	}
	
	/**
	 * states needs at least 9 entries. Each cell is (side − 2 gaps)/3. For a side of 2400 and a gap
	 * of 30, w is 780 and column 1 starts at 810. Any state of 2 turns canGame off.
	 */
	public void cut(int[] states){
		getSourceImage();
		int iw=src.getWidth(),ih=src.getHeight();
		int w=(iw-src.getSpace()*2)/3,h=(ih-src.getSpace()*2)/3;
		canGame=true;
		for(int i=0;i<9;i++){
			if(states[i]==2)canGame=false;
			// Files are named 11.png to 19.png in row-major order, with column i%3 and row i/3.
			listener.addFrame(Cut.I("1"+(i+1)+".png", (src.getSpace()+w)*(i%3), (src.getSpace()+h)*(i/3), w, h, states[i]));
		}
		listener.setSourceImage(getSourceImage());
		listener.save();
	}
	
	public void sendBroad(int p){
		Intent broad = new Intent("com.ralsafen.cutimage.activity.NineFragment");
		// Only the index is sent, unlike FourImageView, which also adds CLICK_IS_ADD_PIC and
		// CLICK_IS_BIG.
		broad.putExtra("CLICK_INDEX", p);
		context.sendBroadcast(broad);
	}
	
	public void onRender(){
		Bitmap bm = UIImage.getBitmap(imageURL);
		int degree = Tools.getExifOrientation(imageURL);
		// A rotated picture is written to a new temp file named by the current time. imageURL then
		// points there and src is given that path, so later crops read the upright pixels.
		if(degree!=0){
			bm = Tools.rotateBitmap(bm, degree);
			new File(Const.PATH_IMG + "temp/").mkdirs();
			imageURL = Const.PATH_IMG + "temp/" + System.currentTimeMillis();
			Tools.saveFile(imageURL, bm, 100);
		}
		src=new SourceImage();
		src.setImgPath(imageURL);
		src_width = bm.getWidth();
		src_height = bm.getHeight();
		// At density 2 (TAG_SIZE 600, IMAGE_SIZE 480), a 3000×2000 picture shows at 900×600, and
		// the pinch limits are 720×480.
		if(bm.getWidth() >= bm.getHeight()) {
			init_height = (int) TAG_SIZE;
			init_width = (int) (bm.getWidth() * TAG_SIZE / bm.getHeight());
			MIN_WIDTH = init_width * IMAGE_SIZE / init_height;
			MIN_HIGHT = IMAGE_SIZE;
		}
		
		if(bm.getWidth() < bm.getHeight()) {
			init_width = (int) TAG_SIZE;
			init_height = (int) (bm.getHeight() * TAG_SIZE / bm.getWidth());
			MIN_WIDTH = IMAGE_SIZE;
			MIN_HIGHT = init_height * IMAGE_SIZE / init_width;
		}
		// The bitmap is freed once its sizes are read, and AQuery reloads the file at init_width.
		bm.recycle();
		new AQuery(view).image(new File(imageURL),init_width);
		
		// The post makes onCallback run on handler's thread. setOnCallback must be called before
		// onRender.
		handler.post(new Runnable() {
			@Override
			public void run() {
				onCallback.onCallback(view, imageURL, init_width);
			}
		});
	}
	
	public void setOnCallback(OnCallback callback) {
		this.onCallback = callback;
	}
	
	public interface OnCallback {
		public void onCallback(ImageView view, String path, int width);
	}
}

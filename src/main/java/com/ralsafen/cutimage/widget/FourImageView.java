/*
 * Shows one picture in an ImageView that one finger pans and two fingers resize behind a square
 * frame of IMAGE_SIZE pixels, which the code treats as a 2×2 grid, and cuts each cell out of the
 * source file. setImageURL must run first: it stores the path and source size and sizes the view.
 * move and onScroll keep the view's margins in tag_l and tag_t, and save maps those margins to
 * source pixels to place its crop. Taps become a broadcast cell index.
 */
package com.ralsafen.cutimage.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zaltalia.system.Log;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.tools.Tools;

import java.io.File;

public class FourImageView implements GestureDetector.OnGestureListener{
	
	public ImageView img;
	
	//Init data
	public final int IMAGE_SIZE = (int) (160 * SystemParams.DENSITY);
	private final int MIN_SIZE = (int) (200 * SystemParams.DENSITY);
	
	public int init_height = IMAGE_SIZE;
	public int init_width = IMAGE_SIZE;
	/**
	 * Smallest size a pinch may set: the shorter side equals IMAGE_SIZE and the other side keeps
	 * the aspect ratio.
	 */
	public int MIN_HIGHT,MIN_WIDTH;

	//Critical data
	public int src_width,src_height;
	private String imageURL; 	
	/**
	 * Code here keeps both at zero or below, because they are negative margins that shift the
	 * picture up and left.
	 */
	public int tag_l,tag_t; // top and left margine
	public boolean hasImg = false;
	
	private Context context;
	private Paint paint;

	
	public FourImageView(Context context,LinearLayout ly) {
		this.context=context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);

		hasImg = false;

		// Gestures come from touches on the passed layout, not on img. Returning true keeps the
		// whole gesture coming to this listener.
		final GestureDetector detector = new GestureDetector(context,this);
		ly.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				detector.onTouchEvent(e);
				return true;
			}
		});
	}
	
	public void setImageURL(String url) {
		
		imageURL = url;
		hasImg = true;
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without loading pixels. Both sides must be non-zero
		// for the divisions below.
		BitmapFactory.decodeFile(url, opt);
		src_width = opt.outWidth;
		src_height = opt.outHeight;
		
		// At density 2 (IMAGE_SIZE 320, MIN_SIZE 400), a 3000×2000 file gives a 600×400 view, and
		// pinching stops at 480×320.
		if(opt.outWidth>=opt.outHeight) {
			init_height = MIN_SIZE;
			init_width = opt.outWidth*MIN_SIZE / opt.outHeight;
			MIN_WIDTH = init_width * IMAGE_SIZE / init_height;
			MIN_HIGHT = IMAGE_SIZE;
		}
		
		if(opt.outWidth<opt.outHeight) {
			init_width = MIN_SIZE;
			init_height = opt.outHeight*MIN_SIZE / opt.outWidth;
			MIN_WIDTH = IMAGE_SIZE;
			MIN_HIGHT = init_height * IMAGE_SIZE / init_width;
		}

		new AQuery(img).image(new File(url),init_width);

		hasImg = true;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(init_width, init_height);
		lp.gravity = Gravity.TOP|Gravity.LEFT;
		lp.leftMargin = tag_l;
		lp.topMargin = tag_t;
		img.setLayoutParams(lp);
		Log.printE(6);
	}
	
	public void move(int x,int y) {
		// A step is kept only if the new margin stays below zero and the picture still reaches
		// past the frame's far edge. With width 600, IMAGE_SIZE 320 and tag_l -100, an x of 50
		// gives -150, which is kept because 150+320 < 600.
		boolean checked_left = Math.abs(tag_l-x)+IMAGE_SIZE < img.getWidth();
		boolean checked_top = Math.abs(tag_t-y)+IMAGE_SIZE < img.getHeight();
		if((tag_l-x<0) && checked_left)		tag_l -= x;
		if((tag_t-y<0) && checked_top)		tag_t -= y;
			
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(img.getWidth(), img.getHeight());
		lp.gravity = Gravity.TOP|Gravity.LEFT;
		lp.leftMargin = tag_l;
		lp.topMargin = tag_t;
		img.setLayoutParams(lp);
	}

	/**
	 * 
	 * @param SDFileName	target file path
	 * @param i		cell index, from 0~3
	 * @param tag	0 plain, 1 with cover, 2 copy the cover file instead of saving
	 * @param waterMark	whether to draw the watermark
	 */
	public void save(String SDFileName,int i,int tag,boolean waterMark) {

		// src_width/img.getWidth() converts view pixels to source pixels, and the frame less one
		// gap, halved, is a cell side. With src_width 3000, width 600, IMAGE_SIZE 320 and
		// Const.SPACE at 4, space is 20 and the cell is (1600-20)/2 = 790. Cell 3 at tag_l -100
		// then starts at x 500+810 = 1310.
		int space = Const.SPACE * this.src_width / img.getWidth();
		int s_s_w = ((this.src_width * IMAGE_SIZE / img.getWidth()) - space) / 2;

		//Get bitmap RGB data
		Bitmap b1 = BitmapFactory.decodeFile(imageURL);
		// The column is i%2 and the row is i/2. The crop must lie inside this full-size bitmap, or
		// createBitmap throws IllegalArgumentException.
		Bitmap b2 = Bitmap.createBitmap(b1,
				-tag_l*this.src_width/img.getWidth()+i%2*(s_s_w+space), 
				-tag_t*this.src_width/img.getWidth()+i/2*(s_s_w+space),
				s_s_w, s_s_w);

		b2 = Bitmap.createScaledBitmap(b2, Const.JIU_Width, Const.JIU_Width, true);

		//Create a new 200*200 RGB_565 bitmap
		Bitmap bt = Bitmap.createBitmap(Const.JIU_Width, Const.JIU_Width, Bitmap.Config.RGB_565);
		
		//Set action in bitmap
		Canvas canvas = new Canvas(bt);
		canvas.drawBitmap(b2, 0, 0, paint);
		
		// Tag 1 draws cover1 over the tile. Tag 2 copies the raw cover3 resource to SDFileName,
		// and the final check then skips writing the tile.
		if(tag!=0) {
			if(tag==1) {
				// Add cover
				Bitmap bt_cover =BitmapFactory.decodeResource(context.getResources(), R.drawable.cover1);
				canvas.drawBitmap(bt_cover, 0 , 0, paint);
				bt_cover.recycle();
			}else {
				Tools.copyResToSdcard(context, R.raw.cover3, SDFileName);
			}
		}
		if(waterMark){
			// Add watermark
				Bitmap bt_watermark =BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_s);
				Rect src_rect = new Rect(0, 0, bt_watermark.getWidth(), bt_watermark.getHeight());
				Rect dst_rect = new Rect(120, 157, 200, 200);
				canvas.drawBitmap(bt_watermark, src_rect, dst_rect, paint);
			}
		if(tag!=2) Tools.saveFile(SDFileName, bt);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Clearing the baseline makes the next two-finger scroll start a fresh pinch.
		lastDis=0;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	private float lastDis = 0;
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		//Ondrag Event
		if(e2.getPointerCount()<=1) {
			// GestureDetector passes distances as the previous position minus the current one, and
			// move subtracts them from the margins.
			move((int)distanceX,(int)distanceY);
		}
		//scale view
		else {
			// The first two-finger event only records the baseline. Each later event adds the
			// change since the one before it, and onDown clears the baseline.
			if(lastDis==0) {
				lastDis = Tools.getDistance(e2.getX(0), e2.getX(1), e2.getY(0),e2.getY(1));
			}else{
				// Get two points Distance
				float nowDis = Tools.getDistance(e2.getX(0),e2.getX(1),e2.getY(0),e2.getY(1)) - lastDis;
				lastDis += nowDis;
				// The spread change is divided by density. At density 2, fingers spreading 40 px
				// further grow the width by 20, and the height follows the current aspect, so
				// 600×400 becomes 620×413.
				nowDis = nowDis/ SystemParams.DENSITY;
				//Width
				int tag_w = (int) (img.getLayoutParams().width + nowDis);
				//Height
				int tag_h = img.getLayoutParams().height * tag_w / img.getLayoutParams().width;
				
				if(tag_w<MIN_WIDTH) {
					tag_w = MIN_WIDTH;
					tag_h = MIN_HIGHT;
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tag_w, tag_h);
				lp.gravity = Gravity.TOP|Gravity.LEFT;
				// Half the growth is added to the offsets, as far as the image still reaches the
				// frame's far edges. If either offset would go negative, both snap to 0.
				int new_l = (int) (-tag_l+nowDis/2);
				int new_t = (int) (-tag_t+nowDis/2);
				new_l = Math.min(new_l, tag_w - IMAGE_SIZE);
				new_t = Math.min(new_t, tag_h - IMAGE_SIZE);
				if(new_l<0||new_t<0) {
					new_t = 0;
					new_l = 0;
				}
				tag_l = -new_l;
				tag_t = -new_t;
				lp.topMargin = -new_t;
				lp.leftMargin = -new_l;
				img.setLayoutParams(lp);
			}
		}
	
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		int ex,ey,cell;
		
		ex = (int) e.getX();
		ey = (int) e.getY();
		cell = IMAGE_SIZE/2;
		
		// cell is half the frame, so the index is column + 2×row. With IMAGE_SIZE 320, a tap on
		// the layout at (200, 50) gives 1 and at (50, 200) gives 2.
		int p = ((ex/cell)+((ey/cell)*2));		
		Intent broad = new Intent("com.ralsafen.cutimage.activity.NineFragment");
		broad.putExtra("CLICK_INDEX", p);
		broad.putExtra("CLICK_IS_ADD_PIC", !hasImg);
		// This view sends true, where SmallImageView sends false.
		broad.putExtra("CLICK_IS_BIG", true);
		context.sendBroadcast(broad);
		
		return false;
	}

}

/*
 * A single-cell pan-and-crop widget: the picture is shown with its shorter side at MIN_SIZE behind
 * a square of IMAGE_SIZE pixels, dragging pans it, and save cuts that square out of the source.
 * There is no pinch, so the view keeps its load size. If setInitSize is used, it must come before
 * setImageURL, which reads both sizes. Taps broadcast index 0 to two receivers.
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
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.Log;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.tools.Tools;

import java.io.File;

public class SmallImageView implements GestureDetector.OnGestureListener{
	
	public ImageView img;
	
	//Init data
	public int IMAGE_SIZE = (int) (80 * SystemParams.DENSITY);
	public int MIN_SIZE = (int) (100 * SystemParams.DENSITY);
	/**
	 * These start from IMAGE_SIZE at construction. setInitSize does not change them; only
	 * setImageURL does.
	 */
	public int init_height = IMAGE_SIZE;
	public int init_width = IMAGE_SIZE;
	
	//Critical data
	public int src_width,src_height;
	private String imageURL; 	
	public int tag_l=0,tag_t=0; // top and left margine
	public boolean hasImg = false;
	
	private Context context;
	private Paint paint;

	
	public SmallImageView(Context context,LinearLayout ly) {
		this.context=context;
		
		img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);

		hasImg = false;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final GestureDetector detector = new GestureDetector(context,this);
		ly.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				detector.onTouchEvent(e);
				return true;
			}
		});

	}
	
	/**
	 * Overrides the frame side and the shorter-side length. Both values are used as pixels, not
	 * dp.
	 */
	public void setInitSize(int with,int min) {
		IMAGE_SIZE = with;
		MIN_SIZE = min;
	}
	
	public void setImageURL(String url) {
		
		imageURL = url;
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, opt);
		src_width = opt.outWidth;
		src_height = opt.outHeight;
		
		if(opt.outWidth>=opt.outHeight) {
			init_height = MIN_SIZE;
			// A 3000×2000 file at MIN_SIZE 200 gives a 300×200 view.
			init_width = opt.outWidth*MIN_SIZE / opt.outHeight;
		}
		
		if(opt.outWidth<opt.outHeight) {
			init_width = MIN_SIZE;
			init_height = opt.outHeight*MIN_SIZE / opt.outWidth;
		}

		new AQuery(img).image(new File(url),init_width);
		
		hasImg = true;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(init_width, init_height);
		lp.gravity = Gravity.TOP|Gravity.LEFT;
		lp.leftMargin = tag_l;
		lp.topMargin = tag_t;
		img.setLayoutParams(lp);
	}
	
	public void move(int x,int y) {
		// A step is kept only while the new margin stays below zero and the picture still spans
		// past the frame's far edge.
		boolean checked_left = Math.abs(tag_l-x)+IMAGE_SIZE < img.getWidth();
		boolean checked_top = Math.abs(tag_t-y)+IMAGE_SIZE < img.getHeight();
		if((tag_l-x<0) && checked_left)		tag_l -= x;
		if((tag_t-y<0) && checked_top)		tag_t -= y;
			
		// The size comes from the load-time values rather than the measured view, so a move never
		// changes the size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(init_width, init_height);
		lp.gravity = Gravity.TOP|Gravity.LEFT;
		lp.leftMargin = tag_l;
		lp.topMargin = tag_t;
		img.setLayoutParams(lp);
	}

	/**
	 * 
	 * @param SDFileName	target file path
	 * @param tag	0 plain, 1 with cover, 2 copy the cover file instead of saving
	 * @param waterMark	whether to draw the watermark
	 */
	public void save(String SDFileName ,int tag,boolean waterMark) {
		//Get bitmap RGB data
		Bitmap b2 = UIImage.getBitmap(imageURL);
		
		Log.printE(-tag_l*this.src_width/img.getWidth()+","+this.src_width*IMAGE_SIZE/img.getWidth()+","+b2.getWidth());
		
		// The crop assumes the decoded bitmap is src_width wide. With src_width 1200, view width
		// 300, IMAGE_SIZE 160 and tag_l -40, it starts at x 160 and is 640 px square. It must fit
		// inside the bitmap, or createBitmap throws.
		b2 = Bitmap.createBitmap(b2,
				-tag_l*this.src_width/img.getWidth(), 
				-tag_t*this.src_width/img.getWidth(),
				this.src_width*IMAGE_SIZE/img.getWidth(),
				this.src_width*IMAGE_SIZE/img.getWidth());
		
		b2 = Bitmap.createScaledBitmap(b2, Const.JIU_Width, Const.JIU_Width, true);

		//Create a new 200*200 RGB_565 bitmap
		Bitmap bt = Bitmap.createBitmap(Const.JIU_Width, Const.JIU_Width, Bitmap.Config.RGB_565);
		
		//Set action in bitmap
		Canvas canvas = new Canvas(bt);
		canvas.drawBitmap(b2, 0, 0, paint);
		
		// Freed after drawing, since the canvas bitmap now holds its pixels.
		b2.recycle();

		// Tag 1 draws cover1 over the tile. Tag 2 copies the raw cover3 resource to SDFileName,
		// and the final check skips writing the tile.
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

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
			// Every scroll pans, whatever the pointer count.
			move((int)distanceX,(int)distanceY);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// The index is always 0 because the widget has one cell, and CLICK_IS_BIG is false, where
		// FourImageView sends true.
		Intent broad = new Intent("com.ralsafen.cutimage.activity.NineFragment");
		broad.putExtra("CLICK_INDEX", 0);
		broad.putExtra("CLICK_IS_ADD_PIC", !hasImg);
		broad.putExtra("CLICK_IS_BIG", false);
		context.sendBroadcast(broad);
		
		//Send to EightFragment
		Intent broad_8 = new Intent("com.ralsafen.cutimage.activity.EightFragment");
		broad_8.putExtra("CLICK_INDEX", 0);
		broad_8.putExtra("CLICK_IS_ADD_PIC", !hasImg);
		broad_8.putExtra("CLICK_IS_BIG", false);
		context.sendBroadcast(broad_8);

		return false;
	}

}

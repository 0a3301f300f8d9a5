/*
 * Lets the user position a picture behind a fixed frame, screen width by 336/640 of it, and cut
 * that frame into eight square tiles. setImageURL sizes the ImageView to cover more than the frame
 * and sets the pinch floor. Touches on the parent layout go through a GestureDetector to this
 * listener: one finger pans via move, two fingers zoom, and a tap broadcasts which tile was hit.
 * tag_l and tag_t hold the image's offset inside the frame; save and the cover code read them to
 * map frame positions back to source pixels.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.tools.Tools;

import java.io.File;

public class EightImageView implements GestureDetector.OnGestureListener{
	
	private Context context;
	public ImageView img;
	private Paint paint;
	
	private String imageURL;
	/**
	 * These are the image's left and top margins in the frame. Pans and zooms keep them at 0 or
	 * below, so the image's top-left never moves inside the frame.
	 */
	public int tag_l,tag_t;
	public final int IMAGE_SIZE_W=SystemParams.SCREEN_WIDTH;
	public final int IMAGE_SIZE_H=SystemParams.SCREEN_WIDTH*336/640;
	
	/**
	 * The initial display target is 1.5 frame widths with the frame's 640:336 shape, which is
	 * 960x504 on a 640 screen.
	 */
	private final int MIN_SIZE_W=SystemParams.SCREEN_WIDTH*3/2;
	private final int MIN_SIZE_H=MIN_SIZE_W*336/640;
	
	public int init_height=IMAGE_SIZE_H;
	public int init_width=IMAGE_SIZE_W;
	
	/**
	 * Smallest size a pinch may shrink the image to; set in setImageURL.
	 */
	public int MIN_WIDTH;
	public int MIN_HIGHT;
	public boolean hasImg=false;
	public int src_width,src_height;
	public EightImageView(Context context,FrameLayout ly){
		this.context=context;
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		
		img=new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		hasImg=false;
		
		final GestureDetector detector=new GestureDetector(context, this);
		ly.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				// Consuming every event, ACTION_DOWN included, keeps the rest of the stream coming
				// to ly so the detector can report scrolls and taps.
				return true;
			}
		});
	}
	public void setImageURL(String imageURL) {
		this.imageURL=imageURL;
		hasImg=true;
 		BitmapFactory.Options opt=new BitmapFactory.Options();
 		opt.inJustDecodeBounds=true;
 		BitmapFactory.decodeFile(imageURL,opt);
 		src_width=opt.outWidth;
 		src_height=opt.outHeight;
				
		// Both sides are integer ratios and MIN_SIZE_W/MIN_SIZE_H is 1, so this holds for any
		// image at least as wide as it is tall. A 4000x1000 picture gets 2016x504 with a floor of
		// 1344x336, and the check below leaves it unchanged.
		if(src_width/src_height>=MIN_SIZE_W/MIN_SIZE_H){
			init_height=MIN_SIZE_H;
			init_width=src_width*MIN_SIZE_H/src_height;
			
			MIN_WIDTH=src_width*IMAGE_SIZE_H/src_height;
			MIN_HIGHT=IMAGE_SIZE_H;
		}
		// This runs after the branch above and overrides it. Anything narrower than the frame's
		// 640:336, e.g. 3000x2000, ends up fitted by width instead.
		if(src_width*MIN_SIZE_H<src_height*MIN_SIZE_W){
			init_width=MIN_SIZE_W;
			init_height=src_height*MIN_SIZE_W/src_width;
			MIN_WIDTH=IMAGE_SIZE_W;
			MIN_HIGHT=init_height*MIN_WIDTH/init_width;
		}
		
		// AQuery loads the file into img with init_width as its target width.
		new AQuery(img).image(new File(imageURL),init_width);
		
		hasImg=true;
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(init_width,init_height);
		flp.gravity=Gravity.TOP|Gravity.LEFT;
		// The previous pan offsets are kept, not reset, when a new image is set.
		flp.leftMargin=tag_l;
		flp.topMargin=tag_t;
		img.setLayoutParams(flp);
	}
	/**
	 * onScroll passes distances as previous minus current position, so subtracting them moves the
	 * image with the finger. A step is taken only if the new offset is negative and the image
	 * still reaches past the frame's far edge; otherwise that axis does not move at all. Example:
	 * width 960, frame 640, tag_l -300 and distanceX 30 give -330, and 960 is not above 970, so
	 * tag_l stays.
	 */
	public void move(int distanceX,int distanceY){
		boolean checked_left=false;
		boolean checked_top=false;
		if(tag_l-distanceX<0){
			if(img.getWidth()>IMAGE_SIZE_W+Math.abs(tag_l-distanceX))
				checked_left=true;
		}
		
		if(tag_t-distanceY<0){
			if(img.getHeight()>IMAGE_SIZE_H+Math.abs(tag_t-distanceY))
				checked_top=true;
		}
			
		if(tag_l-distanceX<0&&checked_left)
			tag_l=tag_l-distanceX;
		if(tag_t-distanceY<0&&checked_top)
			tag_t=tag_t-distanceY;
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(img.getWidth(),img.getHeight());
		layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
		layoutParams.leftMargin=tag_l;
		layoutParams.topMargin=tag_t;
		img.setLayoutParams(layoutParams);
	}
	/**
	 * Index 0-3 is the top row and 4-7 the bottom. In frame pixels a tile is an s_s_w square at
	 * s_space plus column or row times s_s_w+space. On a 640 screen that is 143 px at 20+153*col
	 * and 20+153*row, so index 6 starts at (326,173). That position is shifted by -tag_l and
	 * -tag_t, then scaled by src_width over the displayed width into source pixels.
	 */
	public void save(String filename,int index,int state){
		int space=SystemParams.SCREEN_WIDTH/64;
		int s_space=SystemParams.SCREEN_WIDTH/32;
		int s_s_w=SystemParams.SCREEN_WIDTH*143/640;
		Bitmap draw=Bitmap.createBitmap(UIImage.getBitmap(imageURL),
				(-tag_l+s_space)*src_width/img.getWidth()+(index%4)*(s_s_w+space)*src_width/img.getWidth(),
				(-tag_t+s_space)*src_width/img.getWidth()+(index/4)*(s_s_w+space)*src_width/img.getWidth(),
				(src_width*s_s_w)/img.getWidth(),
				(src_width*s_s_w)/img.getWidth());
		draw=Bitmap.createScaledBitmap(draw, Const.BA_Width, Const.BA_Width, true);
		Bitmap target=Bitmap.createBitmap(Const.BA_Width, Const.BA_Width, Bitmap.Config.RGB_565);
		Canvas canvas=new Canvas(target);
		
		canvas.drawBitmap(draw, 0, 0, paint);
		
		// Any nonzero state puts cover1, stretched to the tile size, over the tile.
		if(state!=0){
			Bitmap small=BitmapFactory.decodeResource(context.getResources(), R.drawable.cover1);
			small=Bitmap.createScaledBitmap(small, Const.BA_Width, Const.BA_Width, true);
			canvas.drawBitmap(small, 0, 0, paint);
		}
		
		// Only the last tile gets the watermark.
		if(index==7){
			Bitmap water_bt=BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_s);
			Rect rect=new Rect(0, 0, water_bt.getWidth(),  water_bt.getHeight());
			Rect tag=new Rect(220, 304, 400, 400);
			canvas.drawBitmap(water_bt, rect, tag,paint);
		}
			
		Tools.saveFile(filename, target);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// Clearing the baseline makes each new gesture take a fresh one on its first two-finger
		// event.
		lastDis=0; 
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)  {
		
		
	}

	private float lastDis=0; 
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(e2.getPointerCount()<=1){
			move((int)distanceX,(int)distanceY);
		}else{
			// The baseline distance is taken on the first two-finger event of a gesture and then
			// follows each event; onDown resets it.
			if(lastDis==0){
				lastDis=Tools.getDistance(e2.getX(0),e2.getX(1),e2.getY(0),e2.getY(1));
			}else{
				float distance=Tools.getDistance(e2.getX(0),e2.getX(1),e2.getY(0),e2.getY(1));
				// The change in finger spread, divided by density, is added to the width, and the
				// height keeps the current aspect. At density 2, a spread going from 300 to 330
				// gives 15, so 960x640 becomes 975x650.
				float dis=(distance-lastDis)/SystemParams.DENSITY;
				lastDis=distance;
				int tag_w=(int) (img.getLayoutParams().width+dis);
				int tag_h=img.getLayoutParams().height*tag_w/img.getLayoutParams().width;

				// Below the floor, both sides jump to the floor size set in setImageURL.
				if(tag_w<MIN_WIDTH){
					tag_w=MIN_WIDTH;
					tag_h=MIN_HIGHT;
				}
				
				FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(tag_w,tag_h);
				layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
				
				// Half the change shifts the offsets so growth spreads to both sides, as far as
				// the image still reaches the frame's far edges. If either offset would turn
				// positive, both snap to 0, pinning the image to the frame's top-left.
				int tag_ll=(int) (-tag_l+(dis)/2);
				int tag_tt=(int) (-tag_t+(dis)/2);
				tag_ll=Math.min(tag_ll,tag_w-IMAGE_SIZE_W);
				tag_tt=Math.min(tag_tt,tag_h-IMAGE_SIZE_H);
				
				if(tag_ll<0||tag_tt<0){
					tag_ll=0;
					tag_tt=0;
				}
				tag_l=-tag_ll;
				tag_t=-tag_tt;
				layoutParams.topMargin=-tag_tt;
				layoutParams.leftMargin=-tag_ll;
				
				img.setLayoutParams(layoutParams);
				
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		 
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int x=(int)e.getX();
		int y=(int)e.getY();
		
		int s_space=SystemParams.SCREEN_WIDTH/32;
		// Maps a tap to a tile index 0-7. On a 640 screen s_w is 155 and s_h is 158, so a tap at
		// (400,200) gives 2 + 1*4 = 6. A tap in the last few pixels at the right or bottom edge
		// counts for the last column or row.
		int s_w=(IMAGE_SIZE_W-s_space)/4;
		int s_h=(IMAGE_SIZE_H-s_space)/2;
		
		int index=Math.min((x-s_space/2)/s_w,3)
				+Math.min((y-s_space/2)/s_h,1)*4;
		
		
        // The intent carries CLICK_IS_ADD_PIC as true while no image is loaded, and CLICK_IS_BIG
        // marks the tap as coming from this big view.
        Intent intent=new Intent("com.ralsafen.cutimage.activity.EightFragment");
        intent.putExtra("CLICK_INDEX",index);
        intent.putExtra("CLICK_IS_ADD_PIC",!hasImg);
        intent.putExtra("CLICK_IS_BIG", true);
        //发送自定义广播
        context.sendBroadcast(intent);
		return false;
	}

}

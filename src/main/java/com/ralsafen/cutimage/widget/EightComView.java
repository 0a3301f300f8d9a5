/*
 * Builds an editing frame for an eight-tile layout: a FrameLayout holding the pannable, zoomable
 * big image and, for type 1, a small square inset near the top-left holding a second image. The
 * two setters prepare a picture file on the calling thread, then post the view update and the
 * callback to the Handler's thread, so setOnCallback must be called first. canSave reports whether
 * every image the type needs is loaded. save then writes a cover and eight tiles as PNGs under one
 * timestamp prefix and hands their paths to the media scanner.
 */
package com.ralsafen.cutimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.dialog.ToastDialog;
import com.ralsafen.cutimage.listener.CMD;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.tools.Tools;

import java.io.File;
import java.util.Date;

public class EightComView{
	
	public FrameLayout ly_base;
	private LinearLayout ly_small;
	
	private EightImageView im_big;
	private SmallImageView im_small;
	
	/**
	 * 0 shows the big image alone and 1 adds the small inset; only type 1 builds ly_small and
	 * im_small.
	 */
	private int type=0;
	private String smallUrl,bigUrl;
	private Paint paint;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object;
	 * posted view updates run there even when a setter is called from a worker thread.
	 */
	private Handler handler = new Handler();
	private Context context;

	private OnCallback onCallback;
	public EightComView(final Context context,int type){
		this.context=context;
		this.type=type;
		
		ly_base=new FrameLayout(context);
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		
		im_big=new EightImageView(context, ly_base);
		// MIN_WIDTH and MIN_HIGHT are still 0 here because only setImageURL assigns them; the real
		// size arrives when setImageURL replaces these layout params.
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(im_big.MIN_WIDTH, im_big.MIN_HIGHT);
		ly_base.addView(im_big.img,flp);
		
		if(type==1){
			ly_small=new LinearLayout(context);
			ly_small.setBackgroundResource(R.drawable.bahead_img);
			// The inset is a square 143/640 of the screen width, placed 21/640 from the left and
			// 20/640 from the top; on a 640 px screen that is a 143 px square at (21, 20).
			flp=new FrameLayout.LayoutParams(SystemParams.SCREEN_WIDTH*143/640, SystemParams.SCREEN_WIDTH*143/640);
			flp.topMargin=SystemParams.SCREEN_WIDTH * 20 / 640;
			flp.leftMargin=SystemParams.SCREEN_WIDTH * 21 / 640;
			ly_base.addView(ly_small,flp);
		
			im_small=new SmallImageView(context,ly_small);
			im_small.setInitSize(SystemParams.SCREEN_WIDTH * 143 / 640, SystemParams.SCREEN_WIDTH / 4);
			ly_small.addView(im_small.img,new LinearLayout.LayoutParams(im_small.IMAGE_SIZE,im_small.IMAGE_SIZE));
		}
		
	}
	/**
	 * EXIF-rotated images, and unrotated images of 4096 px or more on a side halved, go to a new
	 * temp file named by the current millis, and smallUrl then points there. The source file is
	 * left alone. onCallback must be set before the posted runnable runs.
	 */
	public void setSmallIMage(String url){
		smallUrl=url;
		Bitmap bm=UIImage.getBitmap(smallUrl);
		int angle = Tools.getExifOrientation(smallUrl);
		if(angle!=0){
			bm = Tools.rotateBitmap(bm, angle);
			new File(Const.PATH_IMG+"temp/").mkdirs();
			smallUrl=Const.PATH_IMG+"temp/"+System.currentTimeMillis();
			Tools.saveFile(smallUrl, bm, 100);
			bm.recycle();
		}else{
			// Example: an unrotated 5000x3000 picture is saved at 2500x1500, while a 4000x4000 one
			// is under the limit and is used as is.
			if(bm.getWidth()>=4096||bm.getHeight()>=4096){
				Bitmap temp=Bitmap.createScaledBitmap(bm, bm.getWidth()/2, bm.getHeight()/2, true);
				new File(Const.PATH_IMG+"temp/").mkdirs();
				smallUrl=Const.PATH_IMG+"temp/"+System.currentTimeMillis();
				Tools.saveFile(smallUrl, temp, 100);
				bm.recycle();
			}
		}
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				im_small.setImageURL(smallUrl);
				onCallback.onCallback();
			}
		});
	}
	/**
	 * Does the same preparation as setSmallIMage, but for the big image: EXIF rotation or halving
	 * at 4096 px, a temp copy under Const.PATH_IMG temp, then a posted im_big update and
	 * onCallback.
	 */
	public void setBigIMage(String url){
		bigUrl=url;
		Bitmap bm=UIImage.getBitmap(bigUrl);
		int angle = Tools.getExifOrientation(bigUrl);
		if(angle!=0){
			bm = Tools.rotateBitmap(bm, angle);
			new File(Const.PATH_IMG+"temp/").mkdirs();
			bigUrl=Const.PATH_IMG+"temp/"+System.currentTimeMillis();
			Tools.saveFile(bigUrl, bm, 100);
			bm.recycle();
		}else{
			if(bm.getWidth()>=4096||bm.getHeight()>=4096){
				Bitmap temp=Bitmap.createScaledBitmap(bm, bm.getWidth()/2, bm.getHeight()/2, true);
				new File(Const.PATH_IMG+"temp/").mkdirs();
				bigUrl=Const.PATH_IMG+"temp/"+System.currentTimeMillis();
				Tools.saveFile(bigUrl, temp, 100);
				bm.recycle();
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				im_big.setImageURL(bigUrl);
				onCallback.onCallback();
			}
		});
	}

	/**
	 * Type 0 needs only the big image; type 1 also needs the small one.
	 */
	public boolean canSave(){
		if(type==0){
			return im_big.hasImg;
		}else{
			return im_big.hasImg&&im_small.hasImg;
		}
	}
	
	/**
	 * state needs at least 8 entries, one per tile. Each entry goes to that tile's save, and a
	 * value of 1 also marks the tile on the cover. All files share the millisecond prefix: 09 is
	 * the cover and 11 to 18 are tiles 0 to 7.
	 */
	public void save(int[] state){
		long time=new Date().getTime();
		String PATH_SAVE = Const.PATH_IMG;
		new File(PATH_SAVE).mkdirs();
		
		savePre(PATH_SAVE+time+"09.png",state);
		// With the small inset, tile 0 is cut from the small image instead of the big one.
		if(type==1){
			im_small.save(PATH_SAVE+time+"11.png", state[0],false);
		}else{
			im_big.save(PATH_SAVE+time+"11.png",0,state[0]);
		}
		// Tile i gets the name digit i+1 after the 1, so index 1 becomes 12.png and index 7
		// becomes 18.png.
		for(int i=1;i<8;i++){
			im_big.save(PATH_SAVE+time+"1"+(i+1)+".png",i,state[i]);
		}
		
		String[] ps=new String[11];
		ps[0]=PATH_SAVE+time+"09.png";
		ps[1]=PATH_SAVE+time+"10.png";
		ps[2]=PATH_SAVE+time+"11.png";
		ps[3]=PATH_SAVE+time+"12.png";
		ps[4]=PATH_SAVE+time+"13.png";
		ps[5]=PATH_SAVE+time+"14.png";
		ps[6]=PATH_SAVE+time+"15.png";
		ps[7]=PATH_SAVE+time+"16.png";
		ps[8]=PATH_SAVE+time+"17.png";
		ps[9]=PATH_SAVE+time+"18.png";
		ps[10]=PATH_SAVE+time+"19.png";

		// The scan list uses the same prefix, and the ToastDialog onClose call comes only after
		// every file is written and the scan is requested.
		MediaScannerConnection.scanFile(context, ps, null, null);
		CMD.I(context).CALL(ToastDialog.class, "onClose");
	}
	/**
	 * Renders a 400x210 cover in this drawing order: the part of the big image visible in the
	 * frame, the small inset when present, a cover1 mark on each tile whose state is 1, then the
	 * ba_float overlay and the watermark.
	 */
	private void savePre(String filename,int[] states){
		//封面
		Bitmap target=Bitmap.createBitmap(400, 210, Bitmap.Config.RGB_565);
		Canvas canvas=new Canvas(target);
		// Maps the frame's visible area back to source pixels by scaling offsets by src_width over
		// the displayed width; the top offset uses that same width ratio. With src_width 3000
		// shown 960 wide, tag_l -100 and a 640 frame, the crop starts at x 312 and is 2000 wide.
		Bitmap tmp=Bitmap.createBitmap(UIImage.getBitmap(bigUrl),
				-im_big.tag_l*im_big.src_width/im_big.img.getWidth(), 
				-im_big.tag_t*im_big.src_width/im_big.img.getWidth(), 
				(im_big.src_width*im_big.IMAGE_SIZE_W)/im_big.img.getWidth(), 
				(im_big.src_height*im_big.IMAGE_SIZE_H)/im_big.img.getHeight());
		tmp=Bitmap.createScaledBitmap(tmp, 400, 210, true);
		canvas.drawBitmap(tmp, 0, 0, paint);
		tmp.recycle();
		
		if(type!=0){
			tmp=Bitmap.createBitmap(UIImage.getBitmap(smallUrl),
					-im_small.tag_l*im_small.src_width/im_small.img.getWidth(), 
					-im_small.tag_t*im_small.src_width/im_small.img.getWidth(), 
					(im_small.src_width*im_small.IMAGE_SIZE)/im_small.img.getWidth(), 
					(im_small.src_width*im_small.IMAGE_SIZE)/im_small.img.getWidth());
			Rect src_rect=new Rect(0, 0, im_small.src_width*im_small.IMAGE_SIZE/im_small.img.getWidth(), im_small.src_width*im_small.IMAGE_SIZE/im_small.img.getWidth());
			// The small crop lands at (13,12)-(102,101), an 89 px square on the 400x210 cover.
			Rect tag_rect=new Rect(13, 12, 102, 101);
			canvas.drawBitmap(tmp, src_rect, tag_rect,paint);
			tmp.recycle();
		}
		
		for(int i=0;i<8;i++){
			if(states[i]==1){
				Bitmap small=BitmapFactory.decodeResource(context.getResources(), R.drawable.cover1);
				Rect rect=new Rect(0, 0, small.getWidth(),  small.getHeight());
				// Cells are 96x100 in a 4x2 grid starting at (12,5), with i in column i%4 and row
				// i/4; i 5 covers (108,105)-(204,205).
				Rect dst=new Rect(12+(i%4)*96, 5+(i/4)*100, 12+(i%4)*96+96, 5+(i/4)*100+100);
				canvas.drawBitmap(small, rect, dst,paint);
				small.recycle();
			}
		}
		
		Bitmap black_cover=BitmapFactory.decodeResource(context.getResources(), R.drawable.ba_float);
		Rect src_rect=new Rect(0, 0, black_cover.getWidth(),  black_cover.getHeight());
		Rect tag_rect=new Rect(0, 0, 400, 210);
		canvas.drawBitmap(black_cover, src_rect, tag_rect,paint);
		black_cover.recycle();
		
		Bitmap water_bt=BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_s);
		Rect rect=new Rect(0, 0, water_bt.getWidth(),  water_bt.getHeight());
		Rect tag=new Rect(346, 176, 386, 197);
		canvas.drawBitmap(water_bt, rect, tag,paint);
		water_bt.recycle();
		
		Tools.saveFile(filename, target);
	}
	public void setOnCallback(OnCallback onCallback){
		this.onCallback=onCallback;
	}
	public interface OnCallback{
		public void onCallback();
	}
}

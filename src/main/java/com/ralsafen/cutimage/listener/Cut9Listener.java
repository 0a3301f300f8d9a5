/*
 * Cuts a picture into grid tiles and saves them as PNG files. Callers hand over the source with
 * setSourceImage and the frames with addFrame, then call save. The sketch step reads the states of
 * the first nine frames, so both must be set before save. save writes each file under
 * Const.PATH_IMG with the construction timestamp as the name prefix, builds a 120-pixel grid
 * thumbnail from the tile files, asks the media scanner to index them and passes the paths to the
 * subclass's onComplete.
 */
package com.ralsafen.cutimage.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;

import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.algor.SourceImage;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.tools.Tools;
import com.ralsafen.cutimage.widget.Cut;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("SdCardPath")
public abstract class Cut9Listener {
	private Context context;
	/**
	 * Frames in the order added. Position i is grid cell i, row by row, in the sketch, and the
	 * frame at position 8 gets a watermark.
	 */
	private List<Cut> list = new LinkedList<Cut>();
	private SourceImage image;
	private Paint paint;
	/**
	 * Milliseconds at construction, used as the prefix of every file name, so each save from one
	 * instance writes the same names.
	 */
	private long stamp;

	public Cut9Listener(Context context) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stamp = new Date().getTime();
	}

	public void setSourceImage(SourceImage image) {
		this.image = image;
	}

	public void addFrame(Cut cut) {
		list.add(cut);
	}

	/**
	 * Writes <stamp>09 sketch, 10 cover, one file per cut, 20, and the 21 grid thumbnail under
	 * PATH_IMG, then scans them and reports the paths in that order. The frames are used up, so
	 * the next save draws the frames added for it.
	 */
	public void save() {
		String path = Const.PATH_IMG;
		File dir = new File(path);
		dir.mkdirs();
		// Drawn first, from the frames' states, as file 09.
		drawSourceImage(path + stamp + "09.png");
		// 封面
		Bitmap bitmap_cover = BitmapFactory.decodeResource(context.getResources(), R.drawable.number01_624_01);
		Tools.saveFile(path + stamp + "10.png", bitmap_cover);

		for (int i = 0; i < list.size(); i++) {
			Cut cut = list.get(i);
			int width=cut.getWidth();
			int height=cut.getHeight();
			// Frame coordinates are relative to the image's offset in the source bitmap, so that
			// offset is added.
			int startx=cut.getX() + image.getX();
			int starty=cut.getY() + image.getY();
			// Clipping keeps the crop inside the source: with a source 1000 high, starty 900 and
			// height 200, height becomes 100.
			if(starty+height>image.getSource().getHeight()){
				height=image.getSource().getHeight()-starty;
			}
			if(startx+width>image.getSource().getWidth()){
				width=image.getSource().getWidth()-startx;
			}
			
			
			Bitmap bitmap = Bitmap.createBitmap(image.getSource(), startx, starty, width, height);
			// Each crop is stretched to a JIU_Width square whatever its aspect ratio.
			bitmap = Bitmap.createScaledBitmap(bitmap, Const.JIU_Width, Const.JIU_Width, true);
			Bitmap newb = Bitmap.createBitmap(Const.JIU_Width, Const.JIU_Width, Bitmap.Config.RGB_565);
			// 创建画布
			Canvas cv = new Canvas(newb);
			// State 0 draws the crop, and 1 draws it under the cover1 overlay. State 2 copies the
			// raw cover3 resource straight to the frame's file, so the canvas for that frame is
			// not saved.
			switch (cut.getState()) {
			case 0:
				cv.drawBitmap(bitmap, 0, 0, paint);
				break;
			case 1:
				cv.drawBitmap(bitmap, 0, 0, paint);
				Bitmap tmp_snow = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover1);
				cv.drawBitmap(tmp_snow, 0, 0, paint);
				tmp_snow.recycle();
				break;
			case 2:
				Tools.copyResToSdcard(context, R.raw.cover3, path + stamp + cut.getName());
				break;
			default:
				break;
			}
			// Only the ninth frame gets the watermark, squeezed into the 80 by 43 box at the
			// tile's lower right corner.
			if (i == 8) {
				// 加水印
				Bitmap bt_watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_s);
				Rect src_rect = new Rect(0, 0, bt_watermark.getWidth(), bt_watermark.getHeight());
				Rect scale_rect = new Rect(120, 157, 200, 200);
				cv.drawBitmap(bt_watermark, src_rect, scale_rect, paint);
				bt_watermark.recycle();
			}
			if (cut.getState() != 2) {
				Tools.saveFile(path + stamp + cut.getName(), newb);
			}
			bitmap.recycle();
			newb.recycle();
		}
		Bitmap bitmap_C = BitmapFactory.decodeResource(context.getResources(), R.drawable.number09_438_02);
		Tools.saveFile(path + stamp + "20.png", bitmap_C);
		// 合成九宫格
		drawOutOrder(path + stamp);
		// Suffixes 11 to 19 are the tile files drawOutOrder reads back. The array lists files in
		// the order they were written.
		String[] paths = new String[] { path + stamp + "09.png", path + stamp + "10.png",
				path + stamp + "11.png", path + stamp + "12.png",
				path + stamp + "13.png", path + stamp + "14.png",
				path + stamp + "15.png", path + stamp + "16.png",
				path + stamp + "17.png", path + stamp + "18.png",
				path + stamp + "19.png", path + stamp + "20.png",
				path + stamp + "21.png" };
		// wait until the current time reaches a whole second
		while (new Date().getTime() % 1000 != 0)
			;
		MediaScannerConnection.scanFile(context, paths, null, null);
		// Clearing after the scan means the next save draws only frames added after this one.
		list.clear();
		onComplete(paths);

	}

	// 按指定顺序画
	private void drawOutOrder(String path) {
		// A gap of 6 density units. At density 2 it is 12 pixels, so the canvas is 2*12 + 3*200 =
		// 624 pixels square.
		int space = (int) (6 * SystemParams.DENSITY);
		int w = space * 2 + Const.JIU_Width * 3;
		Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		// Cell i shows file 1s[i], so the top left cell holds tile 15 and the bottom right cell
		// holds tile 16.
		int s[] = new int[] { 5, 3, 8, 2, 7, 4, 1, 9, 6 };
		for (int i = 0; i < 9; i++) {
			try {
				InputStream inputStream = new FileInputStream(new File(path + "1" + s[i] + ".png"));
				Bitmap b = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				int x = i % 3;
				int y = i / 3;
				// Cell (x, y) starts at x tile widths plus x gaps, e.g. the centre cell at (212,
				// 212) with 12-pixel gaps.
				c.drawBitmap(b, x * Const.JIU_Width + space * x, y * Const.JIU_Width + space * y, paint);
				b.recycle();
			} catch (Exception e) {
				// A file that cannot be opened or decoded stops the loop, leaving that cell and
				// every later cell undrawn.
				break;
			}
		}
		int ww = 120;
		// The grid is shrunk to 120 by 120 before it is saved as file 21.
		bitmap = Bitmap.createScaledBitmap(bitmap, ww, ww, true);
		Tools.saveFile(path + "21.png", bitmap);
		bitmap.recycle();
	}

	// 草图
	@SuppressWarnings("deprecation")
	private void drawSourceImage(String path) {
		Bitmap bit_all = Bitmap.createBitmap(Const.JIU_Width, Const.JIU_Width, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bit_all);

		Bitmap source = image.getSource();
		// The source is halved first, so the image rectangle's position and size are halved too.
		Bitmap b = Bitmap.createScaledBitmap(source, source.getWidth() / 2, source.getHeight() / 2, true);
		int height = image.getHeight() / 2;
		if (image.getY() / 2 + height > b.getHeight()) {
			height = b.getHeight() - image.getY() / 2;
		}
		b = Bitmap.createBitmap(b, image.getX() / 2, image.getY() / 2, image.getWidth() / 2, height);
		b = Bitmap.createScaledBitmap(b, Const.JIU_Width, Const.JIU_Width, true);
		canvas.drawBitmap(b, 0, 0, paint);
		b.recycle();

		Bitmap bitmap_bgnine = BitmapFactory.decodeResource(context.getResources(), R.drawable.jiu_float);
		bitmap_bgnine = Bitmap.createScaledBitmap(bitmap_bgnine, Const.JIU_Width, Const.JIU_Width, true);
		canvas.drawBitmap(bitmap_bgnine, 0, 0, paint);
		bitmap_bgnine.recycle();
		for (int i = 0; i < 9; i++) {
			int state = list.get(i).getState();
			Bitmap bitmap_black;
			if (state != 0) {
				// State 1 covers the cell with cover1, and any other non-zero state uses cover2.
				if (state == 1)
					bitmap_black = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover1);
				else
					bitmap_black = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover2);
				Rect src_rect = new Rect(0, 0, bitmap_black.getWidth(), bitmap_black.getHeight());
				// Cell side is a third of the tile plus one, 67 pixels, so cell 5 (column 2, row
				// 1) covers (134, 67) to (201, 134).
				int size = Const.JIU_Width / 3 + 1;
				Rect scale_rect = new Rect(i % 3 * size, i / 3 * size, i % 3 * size + size, i / 3 * size + size);
				canvas.drawBitmap(bitmap_black, src_rect, scale_rect, paint);
				bitmap_black.recycle();
			}
		}
		// 加水印
		Bitmap bt_watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_s);
		Rect src_rect = new Rect(0, 0, bt_watermark.getWidth(), bt_watermark.getHeight());
		// Watermark squeezed into the 27 by 15 box at the sketch's lower right.
		Rect scale_rect = new Rect(173, 185, 200, 200);
		canvas.drawBitmap(bt_watermark, src_rect, scale_rect, paint);
		Tools.saveFile(path, bit_all);
		source.recycle();
		b.recycle();
		bit_all.recycle();
		bitmap_bgnine.recycle();
		bt_watermark.recycle();
	}

	/**
	 * Receives the thirteen paths, sketch first and thumbnail last, after the scan is requested.
	 */
	public abstract void onComplete(String[] paths);
}

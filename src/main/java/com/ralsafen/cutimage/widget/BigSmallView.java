/*
 * Builds a square layout with a large image box and a small one in diagonally opposite corners of
 * a three-by-three grid, then cuts the two images into nine tile files plus one preview.
 * setSmallIMage and setBigIMage load a file and rotate it upright or halve it if it is too large.
 * They then post to the handler, which shows the image and fires onCallback. cut calls savePre for
 * the preview, then cut0 to cut8 for the cells, and opens ShareDialog with the paths. Each cell
 * gets a quarter of fourView, smallView or a blank resource, depending on type. setOnCallback must
 * run before either setter, and both setters must run before cut, because savePre reads bigUrl and
 * smallUrl.
 */
package com.ralsafen.cutimage.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.dialog.ShareDialog;
import com.ralsafen.cutimage.dialog.ToastDialog;
import com.ralsafen.cutimage.listener.CMD;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.tools.Tools;

import java.io.File;
import java.util.Date;

public class BigSmallView {
	/**
	 * 80 dp in pixels: at density 2.0 the small box is 160 px and the big box, twice that per
	 * side, 320 px, so the big box covers two grid cells per side and the small box one.
	 */
	public final int SMALL_IMAGE_SIZE = (int) (80 * SystemParams.DENSITY);

	/**
	 * A value outside 1 to 4 leaves both boxes at default gravity, and cut0 to cut8 then write no
	 * cell files.
	 */
	private int type;// 1西北 2东南 3西南 4东北
	public FrameLayout layout;
	public SmallImageView smallView;
	public FourImageView fourView;
	private Context context;
	private String smallUrl;
	private String bigUrl;
	private Paint paint;

	public BigSmallView(Context context, int type) {
		this.context = context;
		this.type = type;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		layout = new FrameLayout(context);

		LinearLayout ly_small = new LinearLayout(context);
		// Each view's image sits inside its own LinearLayout; the container gets the box size
		// while the image inside gets the view's init_width and init_height.
		smallView = new SmallImageView(context, ly_small);
		FrameLayout.LayoutParams small_ly_lp = new FrameLayout.LayoutParams(SMALL_IMAGE_SIZE,
				SMALL_IMAGE_SIZE);
		LinearLayout.LayoutParams small_lp = new LinearLayout.LayoutParams(smallView.init_width,
				smallView.init_height);

		LinearLayout ly_big = new LinearLayout(context);
		fourView = new FourImageView(context, ly_big);
		FrameLayout.LayoutParams big_ly_lp = new FrameLayout.LayoutParams(SMALL_IMAGE_SIZE * 2,
				SMALL_IMAGE_SIZE * 2);
		LinearLayout.LayoutParams big_lp = new LinearLayout.LayoutParams(fourView.init_width,
				fourView.init_height);

		// The small box always takes the corner diagonally opposite the big one, e.g. type 1 puts
		// the big box top-left and the small box bottom-right.
		if (type == 1) {// 西北
			big_ly_lp.gravity = Gravity.LEFT | Gravity.TOP;
			small_ly_lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		} else if (type == 2) {// 东南
			big_ly_lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			small_ly_lp.gravity = Gravity.LEFT | Gravity.TOP;
		} else if (type == 3) {// 西南
			big_ly_lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			small_ly_lp.gravity = Gravity.RIGHT | Gravity.TOP;
		} else if (type == 4) {// 东北
			big_ly_lp.gravity = Gravity.RIGHT | Gravity.TOP;
			small_ly_lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		}

		// The big container is added after the small one, so a FrameLayout draws it on top
		// wherever the two overlap.
		layout.addView(ly_small, small_ly_lp);
		ly_small.addView(smallView.img, small_lp);

		layout.addView(ly_big, big_ly_lp);
		ly_big.addView(fourView.img, big_lp);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructed this
	 * object, and the setters' view updates and callbacks run there.
	 */
	private Handler handler = new Handler();

	/**
	 * onCallback must already be set: the posted runnable calls it without a null check.
	 */
	public void setSmallIMage(String url) {
		smallUrl = url;
		Bitmap bm = UIImage.getBitmap(smallUrl);
		int degree = Tools.getExifOrientation(smallUrl);
		// A rotated or halved image is written as a new file under temp/, named by the current
		// millis. smallUrl moves to that file, so savePre later reads those pixels and the source
		// file is left alone.
		if (degree != 0) {
			// A rotated image is not halved afterwards, whatever its size.
			bm = Tools.rotateBitmap(bm, degree);
			new File(Const.PATH_IMG + "temp/").mkdirs();
			smallUrl = Const.PATH_IMG + "temp/" + System.currentTimeMillis();
			Tools.saveFile(smallUrl, bm, 100);
			bm.recycle();
		} else {
			// If either side is 4096 or more, a half-size copy is used: 5000x3000 becomes
			// 2500x1500.
			if (bm.getWidth() >= 4096 || bm.getHeight() >= 4096) {
				Bitmap temp = Bitmap.createScaledBitmap(bm, bm.getWidth() / 2, bm.getHeight() / 2, true);
				new File(Const.PATH_IMG + "temp/").mkdirs();
				smallUrl = Const.PATH_IMG + "temp/" + System.currentTimeMillis();
				Tools.saveFile(smallUrl, temp, 100);
				bm.recycle();
			}

		}
		// The view update and the callback run only after the file work above has finished and
		// smallUrl holds its final path.
		handler.post(new Runnable() {

			@Override
			public void run() {
				smallView.setImageURL(smallUrl);
				onCallback.onCallback();
			}
		});
	}

	/**
	 * Follows the same steps as setSmallIMage, for bigUrl and fourView, with the same 4096
	 * threshold and the same temp/ naming.
	 */
	public void setBigIMage(String url) {
		bigUrl = url;
		Bitmap bm = UIImage.getBitmap(bigUrl);

		int degree = Tools.getExifOrientation(bigUrl);
		if (degree != 0) {
			bm = Tools.rotateBitmap(bm, degree);
			new File(Const.PATH_IMG + "temp/").mkdirs();
			bigUrl = Const.PATH_IMG + "temp/" + System.currentTimeMillis();
			Tools.saveFile(bigUrl, bm, 100);
			bm.recycle();
		} else {
			if (bm.getWidth() >= 4096 || bm.getHeight() >= 4096) {
				Bitmap temp = Bitmap.createScaledBitmap(bm, bm.getWidth() / 2, bm.getHeight() / 2, true);
				new File(Const.PATH_IMG + "temp/").mkdirs();
				bigUrl = Const.PATH_IMG + "temp/" + System.currentTimeMillis();
				Tools.saveFile(bigUrl, temp, 100);
				bm.recycle();
			}
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				fourView.setImageURL(bigUrl);
				onCallback.onCallback();
			}
		});
	}

	public interface OnCallback {
		void onCallback();
	}

	/**
	 * Fired once for each setter call, after that view has received its image.
	 */
	private OnCallback onCallback;

	public void setOnCallback(OnCallback onCallback) {
		this.onCallback = onCallback;
	}

	/**
	 * True only when both views report hasImg; cut itself does not check this.
	 */
	public boolean canCut() {
		return this.smallView.hasImg && this.fourView.hasImg;
	}

	/**
	 * state needs at least nine entries; state[i] belongs to grid cell i, counted row by row from
	 * the top-left. All files share one millisecond prefix: suffix 09 is the preview and 11 to 19
	 * are cells 0 to 8. For type 1, cells 0, 1, 3 and 4 get fourView quarters 0 to 3, cell 8 gets
	 * smallView, and cells 2, 5, 6 and 7 are blank.
	 */
	public void cut(int[] state) {
		long stamp = new Date().getTime();

		String dir = Const.PATH_IMG;
		new File(dir).mkdirs();
		// The preview is written first, under suffix 09.
		savePre(dir + stamp + "09.png", state);
		cut0(dir + stamp + "11.png", state[0]);
		cut1(dir + stamp + "12.png", state[1]);
		cut2(dir + stamp + "13.png", state[2]);

		cut3(dir + stamp + "14.png", state[3]);
		cut4(dir + stamp + "15.png", state[4]);
		cut5(dir + stamp + "16.png", state[5]);

		cut6(dir + stamp + "17.png", state[6]);
		cut7(dir + stamp + "18.png", state[7]);
		cut8(dir + stamp + "19.png", state[8]);

		// The twelve paths run from suffix 09 to 20 in order and use the same stamp as the files
		// above.
		String[] ps = { dir + stamp + "09.png", dir + stamp + "10.png", dir + stamp + "11.png",
				dir + stamp + "12.png", dir + stamp + "13.png", dir + stamp + "14.png", dir + stamp + "15.png",
				dir + stamp + "16.png", dir + stamp + "17.png", dir + stamp + "18.png", dir + stamp + "19.png",
				dir + stamp + "20.png" };

		// The toast dialog is closed through CMD before the share screen opens; cangame is passed
		// as false.
		CMD.I(context).CALL(ToastDialog.class, "onClose");

		Intent intent = new Intent(context, ShareDialog.class);
		intent.putExtra("files", ps);
		intent.putExtra("cangame", false);
		context.startActivity(intent);
	}

	/**
	 * Each cutN writes grid cell N. The final save argument is true only for the last filled cell
	 * in row order: cell 8 for types 1 and 2, cell 7 for type 3, and cell 6 for type 4.
	 */
	private void cut0(String filename, int state) {
		if (type == 1) {// 西北
			fourView.save(filename, 0, state, false);
		} else if (type == 2) {// 东南
			smallView.save(filename, state, false);
		} else if (type == 3) {// 西南
			saveWhite(filename);
		} else if (type == 4) {// 东北
			saveWhite(filename);
		}
	}

	private void cut1(String filename, int state) {
		if (type == 1) {// 西北
			fourView.save(filename, 1, state, false);
		} else if (type == 2) {// 东南
			saveWhite(filename);
		} else if (type == 3) {// 西南
			saveWhite(filename);
		} else if (type == 4) {// 东北
			fourView.save(filename, 0, state, false);
		}
	}

	private void cut2(String filename, int state) {
		if (type == 1) {// 西北
			saveWhite(filename);
		} else if (type == 2) {// 东南
			saveWhite(filename);
		} else if (type == 3) {// 西南
			smallView.save(filename, state, false);
		} else if (type == 4) {// 东北
			fourView.save(filename, 1, state, false);
		}
	}

	private void cut3(String filename, int state) {
		if (type == 1) {// 西北
			fourView.save(filename, 2, state, false);
		} else if (type == 2) {// 东南
			saveWhite(filename);
		} else if (type == 3) {// 西南
			fourView.save(filename, 0, state, false);
		} else if (type == 4) {// 东北
			saveWhite(filename);
		}
	}

	private void cut4(String filename, int state) {
		if (type == 1) {// 西北
			fourView.save(filename, 3, state, false);
		} else if (type == 2) {// 东南
			fourView.save(filename, 0, state, false);
		} else if (type == 3) {// 西南
			fourView.save(filename, 1, state, false);
		} else if (type == 4) {// 东北
			fourView.save(filename, 2, state, false);
		}
	}

	private void cut5(String filename, int state) {
		if (type == 1) {// 西北
			saveWhite(filename);
		} else if (type == 2) {// 东南
			fourView.save(filename, 1, state, false);
		} else if (type == 3) {// 西南
			saveWhite(filename);
		} else if (type == 4) {// 东北
			fourView.save(filename, 3, state, false);
		}
	}

	/**
	 * For type 4 the small box sits in cell 6, the last filled cell, so it is the one saved with
	 * true.
	 */
	private void cut6(String filename, int state) {
		if (type == 1) {// 西北
			saveWhite(filename);
		} else if (type == 2) {// 东南
			saveWhite(filename);
		} else if (type == 3) {// 西南
			fourView.save(filename, 2, state, false);
		} else if (type == 4) {// 东北
			smallView.save(filename, state, true);
		}
	}

	/**
	 * For type 3, quarter 3 of the big box lands in cell 7, the last filled cell, hence true.
	 */
	private void cut7(String filename, int state) {
		if (type == 1) {// 西北
			saveWhite(filename);
		} else if (type == 2) {// 东南
			fourView.save(filename, 2, state, false);
		} else if (type == 3) {// 西南
			fourView.save(filename, 3, state, true);
		} else if (type == 4) {// 东北
			saveWhite(filename);
		}
	}

	private void cut8(String filename, int state) {
		if (type == 1) {// 西北
			smallView.save(filename, state, true);
		} else if (type == 2) {// 东南
			fourView.save(filename, 3, state, true);
		} else if (type == 3) {// 西南
			saveWhite(filename);
		} else if (type == 4) {// 东北
			saveWhite(filename);
		}
	}

	/**
	 * Fills a cell that neither box covers with a copy of the raw cover3 resource.
	 */
	private void saveWhite(String filename) {
		Tools.copyResToSdcard(context, R.raw.cover3, filename);
	}

	/**
	 * Composes a JIU_Width square in RGB_565 in this order: the cover2 background, the cropped big
	 * image, the cropped small image, the per-cell overlays, the jiu_float frame and the
	 * watermark. Each later layer paints over the earlier ones.
	 */
	private void savePre(String filename, int[] state) {
		Bitmap target = Bitmap.createBitmap(Const.JIU_Width, Const.JIU_Width, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(target);

		Bitmap back = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover2);

		canvas.drawBitmap(back, 0, 0, paint);

		Bitmap tmp = Tools.getBitmap(bigUrl);
		// Converts the view's pan offset and box size into source pixels, using src_width over the
		// displayed width for both axes, so the crop is square. Example: src_width 2000, view
		// width 1000, tag_l -100 and IMAGE_SIZE 160 give a crop at x 200 that is 320 px wide.
		tmp = Bitmap.createBitmap(tmp, -fourView.tag_l * fourView.src_width / fourView.img.getWidth(), -fourView.tag_t
				* fourView.src_width / fourView.img.getWidth(), fourView.src_width * fourView.IMAGE_SIZE
				/ fourView.img.getWidth(), fourView.src_width * fourView.IMAGE_SIZE / fourView.img.getWidth());
		Rect src_rect = new Rect(0, 0, fourView.src_width * fourView.IMAGE_SIZE / fourView.img.getWidth(), fourView.src_width
				* fourView.IMAGE_SIZE / fourView.img.getWidth());

		// Grid lines fall at 0, 67 and 134 px. The last column is closed at 200 rather than 201.
		// These are fixed pixels, not scaled by JIU_Width.
		final int unit = 67;
		int l = 0;
		int t = 0;
		int r = 0;
		int b = 0;

		// The big image spans two cells, e.g. type 2 draws it into (67, 67, 200, 200), the
		// lower-right block.
		if (type == 1) {// 西北
			r = unit * 2;
			b = unit * 2;
		} else if (type == 2) {// 东南
			l = unit;
			t = unit;
			r = 200;
			b = 200;
		} else if (type == 3) {// 西南
			t = unit;
			r = unit * 2;
			b = 200;
		} else if (type == 4) {// 东北
			l = unit;
			r = 200;
			b = unit * 2;
		}

		Rect tag_rect = new Rect(l, t, r, b);

		canvas.drawBitmap(tmp, src_rect, tag_rect, paint);
		tmp.recycle();

		tmp = Tools.getBitmap(smallUrl);
		tmp = Bitmap.createBitmap(tmp, -smallView.tag_l * smallView.src_width / smallView.img.getWidth(), -smallView.tag_t
				* smallView.src_width / smallView.img.getWidth(), smallView.src_width * smallView.IMAGE_SIZE
				/ smallView.img.getWidth(), smallView.src_width * smallView.IMAGE_SIZE / smallView.img.getWidth());
		src_rect = new Rect(0, 0, smallView.src_width * smallView.IMAGE_SIZE / smallView.img.getWidth(), smallView.src_width
				* smallView.IMAGE_SIZE / smallView.img.getWidth());

		l = 0;
		t = 0;
		r = 0;
		b = 0;

		// The small image fills the one cell opposite, e.g. type 1 draws it into (134, 134, 200,
		// 200).
		if (type == 1) {// 西北
			l = unit * 2;
			t = unit * 2;
			r = 200;
			b = 200;
		} else if (type == 2) {// 东南
			r = unit;
			b = unit;
		} else if (type == 3) {// 西南
			l = unit * 2;
			r = 200;
			b = unit;
		} else if (type == 4) {// 东北
			t = unit * 2;
			r = unit;
			b = 200;
		}

		Rect tag_rect1 = new Rect(l, t, r, b);
		canvas.drawBitmap(tmp, src_rect, tag_rect1, paint);

		Bitmap small;
		// Cell i sits at column i % 3 and row i / 3, so i = 5 covers (134, 67, 201, 134). A state
		// of 0 draws nothing, 1 draws cover1, and any other value draws cover2.
		for (int i = 0; i < 9; i++) {
			if (state[i] == 0) {
				continue;
			} else if (state[i] == 1) {
				small = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover1);
			} else {
				small = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover2);
			}
			Rect tmp1 = new Rect(0, 0, small.getWidth(), small.getHeight());
			Rect tmp2 = new Rect(i % 3 * unit, i / 3 * unit, i % 3 * unit + unit, i / 3 * unit + unit);

			canvas.drawBitmap(small, tmp1, tmp2, paint);
			small.recycle();
		}
		// The frame is scaled to the full canvas and drawn over all cells.
		Bitmap cover = BitmapFactory.decodeResource(context.getResources(), R.drawable.jiu_float);
		cover = Bitmap.createScaledBitmap(cover, Const.JIU_Width, Const.JIU_Width, true);
		canvas.drawBitmap(cover, 0, 0, paint);

		Bitmap waterMark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_s);
		src_rect = new Rect(0, 0, waterMark.getWidth(), waterMark.getHeight());
		Rect dst_rect;
		// The watermark sits at the bottom of column 2 for types 0 to 2, column 1 for type 3, and
		// column 0 for any other type.
		if (type == 0 || type == 1 || type == 2) {
			dst_rect = new Rect(173, 185, 200, 200);
		} else if (type == 3) {
			dst_rect = new Rect(106, 185, 133, 200);
		} else {
			dst_rect = new Rect(40, 185, 66, 200);
		}
		canvas.drawBitmap(waterMark, src_rect, dst_rect, paint);

		// The composed bitmap is saved before the source bitmaps are recycled.
		Tools.saveFile(filename, target);
		cover.recycle();
		back.recycle();
		tmp.recycle();
	}
}

/*
 * Builds an eight-cell picture from a gallery image and lets the user cover cells before saving
 * it. A ViewPager offers two templates: the full image (type 0) and a template split into tap
 * areas (type 1). Tapping either one sets type, is_new and isBig, then opens the gallery.
 * onActivityResult reads those fields to build a new EightComView or to swap a picture in the
 * current one. Broadcasts on BROAD either ask for another picture or toggle one cover cell, and
 * the save button passes the cover flags to the view.
 */
package com.ralsafen.cutimage.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIQuery;
import com.zaltalia.sdk.SDKManage;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.adapter.SlideAdapter;
import com.ralsafen.cutimage.dialog.ToastDialog;
import com.ralsafen.cutimage.listener.CMDGetImageAndMsg;
import com.ralsafen.cutimage.listener.CMDMenuAnim;
import com.ralsafen.cutimage.listener.OnClick;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.widget.EightButton;
import com.ralsafen.cutimage.widget.EightComView;
import com.ralsafen.cutimage.widget.TemplateImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EightFragment extends BindFragment {

	/**
	 * Intent action the receiver below listens on; its extras are CLICK_IS_ADD_PIC, CLICK_IS_BIG
	 * and CLICK_INDEX.
	 */
	public static final String BROAD = "com.ralsafen.cutimage.activity.EightFragment";
	/**
	 * Request code shared by openImage and onActivityResult, so a gallery pick is matched to this
	 * fragment.
	 */
	private static final int RESULT_LOAD_IMAGE = 0;
	@XML(id = R.id.top_ly)
	private RelativeLayout ly_top;
	@XML(id = R.id.we_ly)
	private FrameLayout ly_we;
	@XML(id = R.id.cut_ly)
	private FrameLayout ly_cut;
	@XML(id = R.id.covers_ly)
	private FrameLayout ly_covers;

	@XML(id = R.id.top_im)
	private ImageView im_top;
	@XML(id = R.id.title_pb)
	private ProgressBar pb_title;
	@XML(id = R.id.content_xt)
	private TextView xt_content;
	@XML(id = R.id.version_xt)
	private TextView xt_version;

	@XML(id = R.id.content_vp)
	private ViewPager vp;

	private ImageView[] covers;

	private CMDMenuAnim cmdMenuAnim;

	@XML(id = R.id.save_ly)
	private View ly_save;

	@XML(adapt = Adaptation.ADAPT_ALL_BYWIDTH, id = R.id.new_bt)
	private EightButton bt_new;
	@XML(adapt = Adaptation.ADAPT_ALL_BYWIDTH, id = R.id.about_bt)
	private EightButton bt_about;

	/**
	 * One flag per cover cell, where 0 is clear and 1 is covered; it is indexed by CLICK_INDEX and
	 * handed to view.save. Each template tap replaces it with a fresh all-zero array.
	 */
	private int[] states;

	/**
	 * Template kind passed to the EightComView constructor: 0 after tapping fullImage, 1 after
	 * tapping ltImage.
	 */
	private int type = 0;

	private TemplateImage ltImage;

	/**
	 * is_new is true when a template tap started the pick, so the result builds a new view; the
	 * receiver clears it so the result only replaces a picture. isBig chooses the big or the small
	 * picture slot.
	 */
	private boolean is_new = true;
	private boolean isBig = true;

	@XML(id = R.id.water_im)
	private ImageView im_water;
	@XML(id = R.id.img_ly)
	private LinearLayout ly_image;
	private TemplateImage fullImage;

	@XML(adapt = Adaptation.ADAPT_ALL_BYWIDTH, id = R.id.save_bt)
	private EightButton bt_save;
	@XML(id = R.id.imaging)
	private View imaging;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("CLICK_IS_ADD_PIC", false)) {
				is_new = false;
				isBig = intent.getBooleanExtra("CLICK_IS_BIG", true);
				openImage();
			} else {
				// The index defaults to 0 and must fall in 0..7, because states and covers each
				// hold eight entries; each broadcast flips that one cell between the cover
				// drawable and transparent.
				int index = intent.getIntExtra("CLICK_INDEX", 0);
				if (states[index] == 0) {
					covers[index].setBackgroundResource(R.drawable.cover1);
					states[index] = 1;
				} else {
					covers[index].setBackgroundColor(Color.TRANSPARENT);
					states[index] = 0;
				}
			}
		}
	};
	private EightComView view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(inflater, R.layout.activity_eight, container);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onBindView; cmdMenuAnim is set in onBindData, so both
		// bind steps must have run first.
		getActivity().unregisterReceiver(receiver);
		cmdMenuAnim.destory();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Asks the content resolver for the file path column of the picked image.
			Cursor cursor = getActivity().getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			// A file link gives no cursor; its own path is the picture's.
			String picturePath = selectedImage.getPath();
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
				cursor.close();
			}
			// A new pick hides the template pager and builds the composed view; a repeat pick only
			// reloads one slot of the existing view, and only the big slot shows the watermark.
			if (is_new) {
				vp.setVisibility(View.GONE);
				createCut8Image(picturePath);
				setBack();
			} else {
				if (isBig) {
					view.setBigIMage(picturePath);
					im_water.setVisibility(View.VISIBLE);
				} else {
					view.setSmallIMage(picturePath);
				}
			}
		}
	}

	@Override
	public void onBindView() throws Exception {
		super.onBindView();
		IntentFilter filter = new IntentFilter(BROAD);
		getActivity().registerReceiver(receiver, filter);
		Adaptation.execute(Adaptation.ADAPT_MARGIN_LEFT, bt_about);
		Adaptation.execute(Adaptation.ADAPT_MARGIN_LEFT, bt_new);
		Adaptation.execute(Adaptation.ADAPT_MARGIN_LEFT, bt_save);
		UIQuery query = new UIQuery(getActivity()).findL("container_eight");
		fullImage = (TemplateImage) query.findI("ba_im").getView();
		ltImage = (TemplateImage) query.findI("lt_im").getView();
		query.clearViews();
		// Sizes are scaled from a 640-pixel-wide design: on a 720 px screen scale is 1.125 and the
		// cut area is 336 × 1.125 = 378 px high.
		float scale = SystemParams.SCREEN_WIDTH / 640f;
		int cutHeight = (int) (336 * scale);
		ly_cut.getLayoutParams().height = cutHeight;
		// The cover grid is 31/32 of the screen width by half of it; a 640 px screen gives 620 by
		// 320.
		FrameLayout.LayoutParams lp_covers = new FrameLayout.LayoutParams(
				SystemParams.SCREEN_WIDTH * 31 / 32,
				SystemParams.SCREEN_WIDTH / 2);
		lp_covers.gravity = Gravity.CENTER;
		ly_covers.setLayoutParams(lp_covers);
		states = new int[8];
		covers = new ImageView[8];
		// Eight cells are laid out in two rows of four, cell i at row i / 4 and column i % 4. On
		// 640 px each cell is 155 by 160, so cell 5 sits at top 160 and left 155.
		for (int i = 0; i < 8; ++i) {
			int cover_w = SystemParams.SCREEN_WIDTH * 31 / 128;
			int cover_h = SystemParams.SCREEN_WIDTH / 4;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cover_w,
					cover_h);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.topMargin = i / 4 * cover_h;
			lp.leftMargin = i % 4 * cover_w;
			covers[i] = new ImageView(getActivity());
			covers[i].setBackgroundResource(0);
			ly_covers.addView(covers[i], lp);
		}
		// The watermark is 1/10 by 17/320 of the screen width, pinned bottom right; 640 px gives
		// 64 by 34 with margins of 20 and 21.
		FrameLayout.LayoutParams lp_water = new FrameLayout.LayoutParams(
				SystemParams.SCREEN_WIDTH / 10, SystemParams.SCREEN_WIDTH * 17
						/ 320);
		lp_water.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		lp_water.bottomMargin = SystemParams.SCREEN_WIDTH / 32;
		lp_water.rightMargin = SystemParams.SCREEN_WIDTH * 21 / 640;
		im_water.setLayoutParams(lp_water);
		im_water.setVisibility(View.GONE);
	}

	@Override
	public void onBindData() {
		xt_version.setText(getString(R.string.version_xt) + SystemParams.VERSION);
		$.registe(CMDGetImageAndMsg.I(pb_title, ly_top,
				im_top, xt_content));
		List<View> list = new ArrayList<View>();
		list.add(fullImage);
		list.add(ltImage);
		// Page order matters: fullImage is page 0 (type 0) and ltImage is page 1 (type 1).
		vp.setAdapter(new SlideAdapter(list));
		SharedPreferences share = getActivity().getSharedPreferences(
				"cut_image_8", Context.MODE_PRIVATE);
		// The result is kept in a field so onDestroy can call destory on it; the 8 and the
		// cut_image_8 preferences are handed over unchanged.
		cmdMenuAnim = CMDMenuAnim.I(vp, null, share, 8);
		$.registe(cmdMenuAnim);
	}

	@Override
	public void onBindListener() {
		fullImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 0;
				is_new = true;
				states = new int[8];
				isBig = true;
				openImage();
			}
		});
		// w is a quarter of the screen width (160 on 640 px). A tap inside the rect tagged small
		// loads the small slot, and a tap inside either rect tagged big loads the big slot.
		int w = SystemParams.SCREEN_WIDTH / 4;
		ltImage.addClickRect(0, 0, w, w, "small");
		ltImage.addClickRect(w, 0, w * 3, w, "big");
		ltImage.addClickRect(0, w, w * 4, w, "big");
		ltImage.setOnClickTarget(new TemplateImage.OnClickTarget() {

			@Override
			public void onTarget(Object tag) {
				type = 1;
				is_new = true;
				states = new int[8];
				if ("big".equals(tag)) {
					isBig = true;
				} else {
					isBig = false;
				}
				openImage();
			}
		});
		bt_save.setClick(new OnClick() {

			@Override
			public void click(View v) {
				// Saving needs a composed view that reports itself ready; after bt_new clears
				// view, the toast is shown instead.
				if (view != null && view.canSave()) {
					// Every plain file directly in Const.PATH_IMG is deleted, and each path is
					// rescanned so the media store drops it. Subfolders are left.
					new File(Const.PATH_IMG).mkdirs();
					File[] files = new File(Const.PATH_IMG).listFiles();
					for (File f : files) {
						if (f.isFile()) {
							f.delete();
							MediaScannerConnection.scanFile(context(),
									new String[] { f.getAbsolutePath() }, null,
									null);
						}
					}
					Intent intent = new Intent(getActivity(), ToastDialog.class);
					intent.putExtra("text", getString(R.string.working));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.staticanim,
							R.anim.staticanim);
					// The save waits 500 ms on the handler so the working dialog can appear first.
					// The save notice then stays up for 10 s.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							view.save(states);
							ly_save.setVisibility(View.VISIBLE);
							$.delay(new Runnable() {

								@Override
								public void run() {
									ly_save.setVisibility(View.GONE);
								}
							}, 10000);
						}
					}, 500);
					// Runs at once, before the delayed save has happened.
					SDKManage.recordCut(1);
				} else {
					Toast.makeText(getActivity(), "您还没有编辑完图片哦^_^",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// This returns to the template pager and drops the composed view and its covers. Save is
		// refused until a new image is picked.
		bt_new.setClick(new OnClick() {

			@Override
			public void click(View v) {
				vp.setVisibility(View.VISIBLE);
				ly_image.removeAllViews();
				for (ImageView cover : covers) {
					cover.setBackgroundColor(Color.TRANSPARENT);
				}
				view = null;
			}
		});
		bt_about.setClick(new OnClick() {

			@Override
			public void click(View v) {
				ly_we.setVisibility(View.VISIBLE);
				$.delay(new Runnable() {

					@Override
					public void run() {
						ly_we.setVisibility(View.GONE);
					}
				}, 3000);
			}
		});

	}

	/**
	 * Builds a view of the current type into ly_image and loads the picture on a background
	 * thread. The imaging indicator is shown until the view's callback hides it.
	 */
	private void createCut8Image(final String path) {
		view = new EightComView(getActivity(), type);
		view.setOnCallback(new EightComView.OnCallback() {

			@Override
			public void onCallback() {
				imaging.setVisibility(View.GONE);
			}
		});
		ly_image.addView(view.ly_base, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		$.thread(new Runnable() {

			@Override
			public void run() {
				if (isBig) {
					view.setBigIMage(path);
				} else {
					view.setSmallIMage(path);
				}
			}
		});
		if (isBig) {
			im_water.setVisibility(View.VISIBLE);
		}
		imaging.setVisibility(View.VISIBLE);
	}

	private void setBack() {
		if (type == 0) {
			ly_image.setBackgroundResource(R.drawable.baback_img);
		} else {
			ly_image.setBackgroundResource(R.drawable.baback_img);
		}
	}

	/**
	 * Opens the gallery picker; the chosen image returns to onActivityResult under
	 * RESULT_LOAD_IMAGE.
	 */
	private void openImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, RESULT_LOAD_IMAGE);
	}
}

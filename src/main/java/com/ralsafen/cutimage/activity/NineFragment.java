/*
 * Builds a cut-up picture on a fixed 3x3 grid. The user picks one of five templates in a pager,
 * which sets type (0 for the full grid, 1 to 4 for a big/small split) and isBig, and then picks a
 * gallery picture that a MoveImageView or BigSmallView lays out. Broadcasts with BROAD toggle a
 * cover state per cell in states, cycling 0, 1, 2, and Save hands states to the active view's cut.
 * onBindView must create covers, states and the five template views before onBindData and
 * onBindListener use them. The receiver registered in onBindData is unregistered in onDestroy.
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIQuery;
import com.zaltalia.sdk.SDKManage;
import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.adapter.SlideAdapter;
import com.ralsafen.cutimage.dialog.ToastDialog;
import com.ralsafen.cutimage.listener.CMDGetImageAndMsg;
import com.ralsafen.cutimage.listener.CMDMenuAnim;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.widget.BigSmallView;
import com.ralsafen.cutimage.widget.MoveImageView;
import com.ralsafen.cutimage.widget.MoveImageView.OnCallback;
import com.ralsafen.cutimage.widget.TemplateImage;
import com.ralsafen.cutimage.widget.TemplateImage.OnClickTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NineFragment extends BindFragment {
	/**
	 * Request code for the gallery pick; onActivityResult only reacts to this code when the result
	 * is RESULT_OK and data is not null.
	 */
	private static final int RESULT_LOAD_IMAGE = 0;// 打开图库
	/**
	 * Action the receiver listens for; a broadcast with it either asks for another picture or
	 * toggles a cell cover.
	 */
	public static final String BROAD = "com.ralsafen.cutimage.activity.NineFragment";// 广播mark

	@XML(id = R.id.top_ly)
	private RelativeLayout ly_top;
	@XML(id = R.id.top_im)
	private ImageView im_top;
	@XML(id = R.id.title_pb)
	private ProgressBar pb_title;
	@XML(id = R.id.we_ly)
	private ViewGroup ly_we;
	@XML(id = R.id.head_im)
	private ImageView im_head;

	@XML(id = R.id.imaging)
	private View imaging;// 正在制作图
	
	@XML(id = R.id.version_xt)
	private TextView xt_version;

	@XML(id = R.id.logo_im)
	private ImageView im_logo;

	@XML(id = R.id.watermark_im)
	private ImageView im_watermark;

	@XML(id = R.id.cover_ly)
	private RelativeLayout ly_cover;

	@XML(id = R.id.covers_ly)
	private FrameLayout ly_covers;

	@XML(id = R.id.image_ly)
	private ViewGroup ly_image;

	@XML(id = R.id.content_vp)
	private ViewPager vp;

	@XML(id = R.id.show_ly)
	private ViewGroup ly_show;
	@XML(id = R.id.show_bt)
	private Button bt_show;

	@XML(id = R.id.save_bt)
	private Button bt_save;

	@XML(id = R.id.new_bt)
	private Button bt_new;

	/**
	 * Layout view for type 0; it is made anew for each picked picture in createCut9Image and cut
	 * in cutImage.
	 */
	private MoveImageView view;// 移动的view
	/**
	 * Layout view for types 1 to 4; it is replaced on each new pick, while a pick with is_new
	 * false only swaps its big or small picture.
	 */
	private BigSmallView bsView;// 大小图的view

	/**
	 * Nine overlays, one per grid cell, with index i placed at row i / 3 and column i % 3.
	 */
	private ImageView[] covers;// 不同部分的覆盖层

	private CMDMenuAnim cmdMenuAnim; 

	/**
	 * 0 means the full nine-grid template, and 1 to 4 follow ltImage, rbImage, lbImage and
	 * rtImage; it drives the cell mapping, the background and the watermark.
	 */
	private int type = 0;// 不同图片的类型
	/**
	 * Whether the next picked picture goes to the big or the small part; it is set from the
	 * template tag or from the broadcast.
	 */
	private boolean isBig = true;

	/**
	 * Cover state of each of the nine cells: 0 is none, 1 is cover1, 2 is cover2; it is reset to
	 * zeros whenever a template is chosen or New is pressed.
	 */
	private int[] states;// 不同部分状态

	private TemplateImage fullImage;
	private TemplateImage ltImage;
	private TemplateImage rbImage;
	private TemplateImage lbImage;
	private TemplateImage rtImage;

	/**
	 * True when a pick starts a new picture from a template; false when the broadcast asks to add
	 * a picture to the current one.
	 */
	private boolean is_new = true;

	public NineFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(inflater, R.layout.activity_nine, container);
	}

	/**
	 * Resolves the picked picture to a file path, then either builds a new layout (is_new) or
	 * swaps the big or small picture in the current BigSmallView; the watermark is updated in both
	 * cases.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A file link gives no cursor; its own path is the picture's.
			String picturePath = selectedImage.getPath();
			// When there is a cursor, the DATA column of its first row replaces the URI path.
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
				cursor.close();
			}
			if (is_new) {
				// Hiding the pager is what Save later checks to know that a picture exists.
				vp.setVisibility(View.GONE);
				createCut9Image(picturePath);
				setBack();
			} else {
				if (isBig) {
					bsView.setBigIMage(picturePath);
				} else {
					bsView.setSmallIMage(picturePath);
				}
			}
			setWaterMark();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onBindData.
		getActivity().unregisterReceiver(receiver);
		cmdMenuAnim.destory();
	}

	// 各个view布局初始化
	@Override
	public void onBindView() throws Exception {
		super.onBindView();
		im_watermark.setVisibility(View.GONE);

		// The five template views come from the container_nine layout and feed the pager in
		// onBindData.
		UIQuery q = new UIQuery(getActivity()).findL("container_nine");
		fullImage = (TemplateImage) q.findI("jiu_im").getView();
		ltImage = (TemplateImage) q.findI("lt_im").getView();
		rbImage = (TemplateImage) q.findI("rb_im").getView();
		lbImage = (TemplateImage) q.findI("lb_im").getView();
		rtImage = (TemplateImage) q.findI("rt_im").getView();
		q.clearViews();

		states = new int[9];
		covers = new ImageView[9];
		for (int i = 0; i < 9; i++) {
			// Each cell is a third of 240 scaled by density; for example, density 2 gives 480 / 3
			// = 160 px, so cell 5 sits at top 160 and left 320.
			int w = (int) (240 * SystemParams.DENSITY) / 3;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, w);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.topMargin = i / 3 * w;
			lp.leftMargin = i % 3 * w;
			covers[i] = new ImageView(getActivity());
			covers[i].setBackgroundResource(0);
			ly_covers.addView(covers[i], lp);
		}
	}

	// 数据/UI布局适配装载
	@Override
	public void onBindData() {
		xt_version.setText(getString(R.string.version_xt) + SystemParams.VERSION);
		$.registe(CMDGetImageAndMsg.I(pb_title, ly_top, im_top));
		List<View> list = new ArrayList<View>();
		list.add(fullImage);
		list.add(ltImage);
		list.add(rbImage);
		list.add(lbImage);
		list.add(rtImage);
		// Page order is the full grid, then ltImage, rbImage, lbImage and rtImage.
		vp.setAdapter(new SlideAdapter(list));

		SharedPreferences share = getActivity()
				.getSharedPreferences("cut_image_9", Context.MODE_PRIVATE);
		// Menu animation over the pager and the show bar, with its own preferences file; it is
		// destroyed in onDestroy.
		cmdMenuAnim = CMDMenuAnim.I(vp, ly_show, share, 9);
		$.registe(cmdMenuAnim);

		IntentFilter filter = new IntentFilter(BROAD);
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onBindListener() {
		// The whole 240 area is one target with a null tag, and choosing it starts a type 0 pick.
		fullImage.addClickRect(0, 0, $.dp(240), $.dp(240), null);
		fullImage.setOnClickTarget(new OnClickTarget() {
			@Override
			public void onTarget(Object tag) {
				type = 0;
				is_new = true;
				states = new int[9];
				openImage();
			}
		});

		// Template 1: its onTarget sets type 1, marks the pick as new, resets states and sets
		// isBig from the tag, where only "big" gives true; templates 2 to 4 below follow the same
		// steps.
		ltImage.addClickRect(0, 0, $.dp(160), $.dp(160), "big");
		ltImage.addClickRect($.dp(160), $.dp(160), $.dp(240), $.dp(240), "small");
		ltImage.setOnClickTarget(new OnClickTarget() {
			@Override
			public void onTarget(Object tag) {
				type = 1;
				is_new = true;
				states = new int[9];
				if ("big".equals(tag)) {
					isBig = true;
				} else {
					isBig = false;
				}
				openImage();
			}
		});
		
		rbImage.addClickRect(0, 0, $.dp(80), $.dp(80), "small");
		rbImage.addClickRect($.dp(80), $.dp(80), $.dp(160), $.dp(160), "big");
		rbImage.setOnClickTarget(new OnClickTarget() {
			@Override
			public void onTarget(Object tag) {
				type=2;
				is_new = true;
				states = new int[9];
				if ("big".equals(tag)) {
					isBig = true;
				} else {
					isBig = false;
				}
				openImage();
			}
		});

		lbImage.addClickRect($.dp(160), 0, $.dp(80), $.dp(80), "small");
		lbImage.addClickRect(0, $.dp(80), $.dp(160), $.dp(160), "big");
		lbImage.setOnClickTarget(new OnClickTarget() {
			@Override
			public void onTarget(Object tag) {
				type = 3;
				is_new = true;
				states = new int[9];
				if ("big".equals(tag)) {
					isBig = true;
				} else {
					isBig = false;
				}
				openImage();
			}
		});

		rtImage.addClickRect(0, $.dp(160), $.dp(80), $.dp(80), "small");
		rtImage.addClickRect($.dp(80), 0, $.dp(160), $.dp(160), "big");
		rtImage.setOnClickTarget(new OnClickTarget() {
			@Override
			public void onTarget(Object tag) {
				type = 4;
				is_new = true;
				states = new int[9];
				if ("big".equals(tag)) {
					isBig = true;
				} else {
					isBig = false;
				}
				openImage();
			}
		});

		bt_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible pager means no picture has been created since the start or since the
				// last New.
				if (vp.getVisibility() == View.VISIBLE) {
					Toast.makeText(getActivity(), "您还没有创建图片哦^_^",
							Toast.LENGTH_SHORT).show();
				} else if (type != 0 && !bsView.canCut()) {
					// Big/small layouts must also report canCut before the cut may start.
					Toast.makeText(getActivity(), "您还没有编辑完图片哦^_^",
							Toast.LENGTH_SHORT).show();
				} else {
					// Shows a working dialog activity with a static transition, then starts the
					// cut and the bar animation.
					Intent intent = new Intent(getActivity(),
							ToastDialog.class);
					intent.putExtra("text", getString(R.string.working));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.staticanim,
							R.anim.staticanim);

					cutImage();
					cmdMenuAnim.startBarAnim();
				}
			}
		});

		bt_new.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Clears both picture layers and all nine covers and states, then shows the pager
				// again, so Save refuses until a new picture is made.
				ly_cover.removeAllViews();
				ly_image.removeAllViews();
				ly_image.setBackgroundColor(Color.TRANSPARENT);
				for (int i = 0; i < 9; i++) {
					states[i] = 0;
					covers[i].setBackgroundColor(Color.TRANSPARENT);
				}
				vp.setVisibility(View.VISIBLE);
				im_watermark.setVisibility(View.GONE);
				cmdMenuAnim.startBarAnim();
			}
		});

		im_head.setOnClickListener(onLogoClick);
		im_logo.setOnClickListener(onLogoClick);
		ly_we.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ly_we.setVisibility(View.GONE);
			}
		});
		bt_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cmdMenuAnim.startBarAnim();
			}
		});
	}

	/**
	 * Gallery pick; its answer arrives in onActivityResult under RESULT_LOAD_IMAGE.
	 */
	private void openImage() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// CLICK_IS_ADD_PIC true means adding a picture to the current layout, so the pick
			// keeps the current BigSmallView instead of building a new one.
			boolean isNew = intent.getBooleanExtra("CLICK_IS_ADD_PIC", false);
			if (isNew) {
				is_new = false;
				isBig = intent.getBooleanExtra("CLICK_IS_BIG", true);
				openImage();
			} else {
				// Otherwise CLICK_INDEX is a position within the clicked part, and it is mapped
				// below to a grid cell; under type 0 it is used as is.
				int tmp = intent.getIntExtra("CLICK_INDEX", 0);
				int index = 0;
				// 将点击位置映射到九宫格中的格子
				if (type == 0) {
					index = tmp;
				} else if(type == 1) {
					// Type 1: big positions 0, 1, 2, 3 map to cells 0, 1, 3, 4, the top-left 2x2
					// block; the small part is cell 8.
					if (intent.getBooleanExtra("CLICK_IS_BIG", true)) {
						if (tmp < 2) {
							index = tmp;
						} else {
							index = tmp + 1;
						}
					} else {
						index = 8;
					}
				} else if(type == 2) {
					// Type 2: big positions 0 to 3 map to cells 4, 5, 7, 8, the bottom-right
					// block; the small part is cell 0.
					if (intent.getBooleanExtra("CLICK_IS_BIG", true)) {
						if (tmp < 2) {
							index = tmp + 4;
						} else {
							index = tmp + 5;
						}
					} else {
						index = 0;
					}
				} else if(type == 3) {
					// Type 3: big positions map to cells 3, 4, 6, 7, the bottom-left block; the
					// small part is cell 2.
					if (intent.getBooleanExtra("CLICK_IS_BIG", true)) {
						if (tmp < 2) {
							index = tmp + 3;
						} else {
							index = tmp + 4;
						}
					} else {
						index = 2;
					}
				} else if(type == 4) {
					// Type 4: big positions map to cells 1, 2, 4, 5, the top-right block; the
					// small part is cell 6.
					if (intent.getBooleanExtra("CLICK_IS_BIG", true)) {
						if (tmp < 2) {
							index = tmp + 1;
						} else {
							index = tmp + 2;
						}
					} else {
						index = 6;
					}
				}

				// Out-of-range indexes, such as CLICK_INDEX 9 under type 0, are ignored.
				if (index < 0 || index >= states.length
						|| index >= covers.length) {
					return;
				}

				// Each click advances the cell 0 to 1 to 2 and back to 0, swapping its overlay to
				// match.
				if (states[index] == 0) {
					covers[index]
							.setBackgroundResource(R.drawable.cover1);
					states[index] = 1;
				} else if (states[index] == 1) {
					covers[index]
							.setBackgroundResource(R.drawable.cover2);
					states[index] = 2;
				} else {
					covers[index].setBackgroundColor(Color.TRANSPARENT);
					states[index] = 0;
				}
			}
		}
	};

	// 执行裁剪任务
	private final void cutImage() {
		// Deletes the files in the output folder, leaving subfolders, before the new pieces are
		// written.
		File dir = new File(Const.PATH_IMG);
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			if (f.isFile())
				f.delete();
		}
		// The cut runs 500 ms later on handler and uses the states as they are at that moment;
		// type 0 cuts with view, the other types with bsView.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (type == 0) {
					view.cut(states);
				} else {
					bsView.cut(states);
				}
			}
		}, 500);
		SDKManage.recordCut(0);
	}

	/**
	 * Renders the type 0 view; it is passed to $.thread in createCut9Image.
	 */
	private Runnable onChosedImage = new Runnable() {
		@Override
		public void run() {
			view.onRender();
		}
	};

	// 创建待裁剪的图片
	private void createCut9Image(final String picturePath) {
		// Type 0: the callback adds the picture at index 0 of ly_image and its cover to ly_cover,
		// both at the view's initial size, then hides the imaging indicator.
		if (type == 0) {
			// 九宫格分割
			view = new MoveImageView(getActivity(), picturePath);
			view.setOnCallback(new OnCallback() {
				@Override
				public void onCallback(ImageView v, String imageURL, int width) {
					ly_image.addView(v, 0, new FrameLayout.LayoutParams(
							view.getInitWidth(), view.getInitHeight()));
					ly_cover.addView(view.cover, new FrameLayout.LayoutParams(
							view.getInitWidth(), view.getInitHeight()));
					imaging.setVisibility(View.GONE);
				}
			});
			$.thread(onChosedImage);
			imaging.setVisibility(View.VISIBLE);
		} else {
			// 大小图分割
			bsView = new BigSmallView(getActivity(), type);
			bsView.setOnCallback(new BigSmallView.OnCallback() {
				@Override
				public void onCallback() {
					imaging.setVisibility(View.GONE);
				}
			});
			ly_image
					.addView(
							bsView.layout,
							0,
							new FrameLayout.LayoutParams(
									bsView.SMALL_IMAGE_SIZE * 3,
									bsView.SMALL_IMAGE_SIZE * 3));

			$.thread(new Runnable() {
				@Override
				public void run() {
					// isBig is read when this runnable runs, not when it is posted.
					if (isBig) {
						bsView.setBigIMage(picturePath);
					} else {
						bsView.setSmallIMage(picturePath);
					}
				}
			});

			imaging.setVisibility(View.VISIBLE);
		}
	}

	// 设置图片背景
	private void setBack() {
		// Background picture for the chosen template; a type outside 0 to 4 leaves the background
		// unchanged.
		switch (type) {
		case 0:
			ly_image.setBackgroundResource(R.drawable.jiudefault_img);
			break;
		case 1:
			ly_image.setBackgroundResource(R.drawable.ltfault_img);
			break;
		case 2:
			ly_image.setBackgroundResource(R.drawable.rbfault_img);
			break;
		case 3:
			ly_image.setBackgroundResource(R.drawable.lbfault_img);
			break;
		case 4:
			ly_image.setBackgroundResource(R.drawable.rtfault_img);
			break;
		}
	}

	// 设置水印
	private void setWaterMark() {
		// Watermark box of 32 by 17 scaled by density, anchored bottom-right in its parent.
		FrameLayout.LayoutParams water_lp = new FrameLayout.LayoutParams(
				(int) (32 * SystemParams.DENSITY),
				(int) (17 * SystemParams.DENSITY));
		water_lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// Type 1 big, type 2 small, type 3 small and type 4 big return before anything is applied,
		// so the watermark keeps its earlier visibility; type 3 big shifts it left by 80 and type
		// 4 small by 160, both scaled by density.
		switch (type) {
		case 1:
			if (isBig) {
				return;
			}
			break;
		case 2:
			if (!isBig) {
				return;
			}
			break;
		case 3:
			if (isBig) {
				water_lp.rightMargin = (int)(80 * SystemParams.DENSITY);
			} else {
				return;
			}
			break;
		case 4:
			if (!isBig) {
				water_lp.rightMargin = (int)(160 * SystemParams.DENSITY);
			} else {
				return;
			}
			break;
		}
		im_watermark.setLayoutParams(water_lp);
		im_watermark.setVisibility(View.VISIBLE);
	}

	// 点击logo显示3秒
	private OnClickListener onLogoClick = new OnClickListener() {
		// Shows ly_we and schedules hiding it with a 3000 ms delay; a tap on ly_we hides it
		// sooner.
		@Override
		public void onClick(View v) {
			ly_we.setVisibility(View.VISIBLE);
			$.delay(new Runnable() {
				@Override
				public void run() {
					ly_we.setVisibility(View.GONE);
				}
			}, 3000L);
		}
	};

}

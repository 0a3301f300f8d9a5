/*
 * Splash screen that shows a background image and resets the two Const flags to true. After 2 s it
 * opens UseActivity on the first launch and MainActivity on later launches, then finishes with a
 * fade-out.
 */
package com.ralsafen.cutimage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.zaltalia.frame.BindActivity;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIView;
import com.zaltalia.sdk.SDKManage;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.tools.Const;

public class LoadingActivity extends BindActivity {

	@XML(id = R.id.bg_im)
	private ImageView im_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_loading);
	}

	@Override
	public void onBindData() {
		Const.IS_FIRST_STATE_8 = true;
		Const.IS_FIRST_STATE_9 = true;
		$.find(im_bg).image(R.raw.loading_bg, UIView.MATCH_PARENT);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SharedPreferences share = getSharedPreferences("cut_image",
						MODE_PRIVATE);
				// The flag in the cut_image preferences defaults to true and is written false
				// right after UseActivity starts, so that screen opens only once.
				if (share.getBoolean("isfirst", true)) {
					startActivity(new Intent(context, UseActivity.class));
					share.edit().putBoolean("isfirst", false).commit();
				} else {
					startActivity(new Intent(context, MainActivity.class));
				}
				finish();
			}
		}, 2000);
	}

	@Override
	public void onBindListener() {
		SDKManage.recordStart();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.staticanim, R.anim.alph_out);
	}
}

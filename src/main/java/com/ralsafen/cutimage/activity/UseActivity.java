/*
 * Shows a three-page usage guide in a pager, with each page's source_im filled from a raw help
 * picture. The start button is looked up on the third page in onBindData and wired in
 * onBindListener, so data binding must come first. The button opens MainActivity and closes this
 * screen.
 */
package com.ralsafen.cutimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zaltalia.frame.BindActivity;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIView;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.adapter.SlideAdapter;

import java.util.ArrayList;
import java.util.List;

public class UseActivity extends BindActivity {
	@XML(id = R.id.content_vp)
	private ViewPager vp;
	private Button bt_start;

	/**
	 * Finds viewID inside parent and hands it to $.find to load resID with UIView.MATCH_PARENT.
	 */
	public void fillImage(View parent, int viewID, int resID) {
		View v = parent.findViewById(viewID);
		$.find(v).image(resID, UIView.MATCH_PARENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_use);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBindData() {
		List<View> list = new ArrayList<View>();
		LayoutInflater f = getLayoutInflater();
		list.add(f.inflate(R.layout.paper_use_1, null));
		list.add(f.inflate(R.layout.paper_use_2, null));
		list.add(f.inflate(R.layout.paper_use_3, null));
		vp.setAdapter(new SlideAdapter(list));
		vp.setCurrentItem(0);
		// Only the last page carries the start button.
		bt_start = (Button) list.get(2).findViewById(R.id.start_bt);
		fillImage(list.get(0), R.id.source_im, R.raw.help_1);
		fillImage(list.get(1), R.id.source_im, R.raw.help_2);
		fillImage(list.get(2), R.id.source_im, R.raw.help_3);
	}

	@Override
	public void onBindListener() {
		bt_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MainActivity.class));
				// finish removes the guide from the back stack, so Back from MainActivity does not
				// return here.
				finish();
			}
		});
	}

}

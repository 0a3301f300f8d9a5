/*
 * Inflates activity_x and, in onBindData, registers CMDGetImageAndMsg with its top layout, top
 * image and title progress bar, the same way NineFragment does; it sets up no listeners.
 */
package com.ralsafen.cutimage.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.tag.XML;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.listener.CMDGetImageAndMsg;

public class XFragment extends BindFragment {

	/**
	 * Top bar views bound through the XML annotation and handed to CMDGetImageAndMsg.
	 */
	@XML(id = R.id.top_ly)
	private RelativeLayout ly_top;
	@XML(id = R.id.top_im)
	private ImageView im_top;
	@XML(id = R.id.title_pb)
	private ProgressBar pb_title;

	public XFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return setContentView(inflater, R.layout.activity_x, container);
	}

	@Override
	public void onBindData() {
		$.registe(CMDGetImageAndMsg.I(pb_title, ly_top, im_top));
	}

	@Override
	public void onBindListener() {
	}

}

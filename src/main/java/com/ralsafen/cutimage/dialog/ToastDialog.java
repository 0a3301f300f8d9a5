/*
 * Shows the TEXT extra as white 12sp centered text on a toast-style background in the middle of
 * the dimmed frame, and closes without a transition animation when CMD.CLOSE is broadcast to it.
 */
package com.ralsafen.cutimage.dialog;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltalia.system.SystemParams;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.listener.CMD;

public class ToastDialog extends DialogActivity implements CMD.Script
{
	public static final String TEXT="text";
	
	@Override
	public void initView()
	{
		FrameLayout layout=new FrameLayout(this);
		layout.setBackgroundResource(R.drawable.bg_toast);
		// The padding is 20 by 15 density units turned into pixels, so at density 2 it is 40 px
		// across and 30 px down.
		layout.setPadding((int)(20*SystemParams.DENSITY), (int)(15*SystemParams.DENSITY),
				(int)(20*SystemParams.DENSITY), (int)(15*SystemParams.DENSITY));
		TextView xt=new TextView(this);
		xt.setText(getString(TEXT));
		xt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		xt.setTextColor(0xFFFFFFFF);
		xt.setGravity(Gravity.CENTER);
		layout.addView(xt);
		addViewCenter(layout);
	}
	
	@Override
	public void onClose()
	{
		finish();
		overridePendingTransition(R.anim.staticanim, R.anim.staticanim);
	}

}

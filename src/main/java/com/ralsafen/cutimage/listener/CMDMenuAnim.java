/*
 * Runs a first-visit hint on a pager. On the first run for a flag in the process, and while the
 * stored open_count is below 3, it jumps to page 1 and counts the visit. It then slides back to
 * page 0 after 1.5 s and toggles ly_show with a scale animation after 2 s; otherwise ly_show is
 * made invisible. A flag of 9 has its own first-run switch, and any other value uses the 8 switch.
 */
package com.ralsafen.cutimage.listener;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ralsafen.cutimage.tools.Const;

public class CMDMenuAnim extends CMD.AQuote
{
	private ViewGroup ly_show;
	private ViewPager vp;
	private SharedPreferences share;
	private int flag;
	
	public static CMDMenuAnim I(ViewPager vpShow,ViewGroup lyShow,SharedPreferences share,int flag){
		CMDMenuAnim instance=new CMDMenuAnim();
		instance.vp=vpShow;
		instance.ly_show=lyShow;
		instance.share=share;
		instance.flag=flag;
		return instance;
	}
	@Override
	public void destory()
	{
		vp=null;
		ly_show=null;
	}
	@Override
	public void run()
	{
		int count=share.getInt("open_count", 0);
		boolean cangoto=flag==9?Const.IS_FIRST_STATE_9:Const.IS_FIRST_STATE_8;
		if(cangoto&&count<3){
			vp.setCurrentItem(1);
			// The count is saved at once, so across launches the hint runs at most three times.
			share.edit().putInt("open_count", ++count).commit();
			$.delay(new Runnable() {
				@Override
				public void run()
				{
					if(ly_show!=null)startBarAnim();
				}
			},2000);
			$.delay(new Runnable() {
				@Override
				public void run()
				{
					if(vp!=null)vp.setCurrentItem(0,true);
				}
			},1500);
		}else{
			if(ly_show!=null)ly_show.setVisibility(View.INVISIBLE);
		}
		if(flag==9)Const.IS_FIRST_STATE_9=false;
		else Const.IS_FIRST_STATE_8=false;
	}
	public void startBarAnim() {
		// The bar scales horizontally from its right edge: a visible bar shrinks from 1 to 0 and
		// is then gone, while a hidden one becomes visible at the start and grows from 0 to 1.
		final boolean show=(ly_show.getVisibility()==View.VISIBLE);
		float fs = show ? 1 : 0;
		float fe = show ? 0 : 1;
		ScaleAnimation anim = new ScaleAnimation(fs, fe, 1, 1,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		anim.setDuration(350);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				if (!show)
					ly_show.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (show)
					ly_show.setVisibility(View.GONE);
			}
		});
		ly_show.startAnimation(anim);
	}

}

/*
 * Animation listener with empty start and repeat callbacks, so subclasses implement only
 * onAnimationEnd.
 */
package com.zaltalia.frame.listener;

import android.view.animation.Animation;

public abstract class EndAnimListener implements Animation.AnimationListener{

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}

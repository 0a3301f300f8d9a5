/*
 * Tests how the splash routes by the isfirst flag in shared preferences: the first run goes to the
 * guide and clears the flag, and later runs go to the main screen. The splash must also finish
 * when reading the phone state is denied, and the guide's start button must open the main screen
 * and close the guide.
 */
package com.ralsafen.cutimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.activity.LoadingActivity;
import com.ralsafen.cutimage.activity.MainActivity;
import com.ralsafen.cutimage.activity.UseActivity;
import com.zaltalia.system.SystemParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: splash, guide on the first launch, main screen. Run alone, it is the app's start here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() throws Exception {
		TestApp.startServer();
	}

	@Test
	public void splashOpensTheGuideOnceThenTheMainScreen() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestApp.idleUntil(() -> splash.isFinishing());
		assertEquals(UseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(splash.getSharedPreferences("cut_image", Context.MODE_PRIVATE).getBoolean("isfirst", true));
		// The startup event record must carry version 1.0.
		TestApp.recorded("startup .*version=1\\.0");

		// A second splash in the same test sees isfirst as false and routes to MainActivity.
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestApp.idleUntil(() -> again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSplashStartsWithoutThePhoneStatePermission() throws Exception {
		// Clears isInit before denying the permission and building the splash.
		SystemParams.isInit = false;
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		TestApp.idleUntil(() -> splash.isFinishing());
	}

	@Test
	public void guideStartButtonOnTheLastPageOpensTheMainScreen() throws Exception {
		UseActivity guide = Robolectric.buildActivity(UseActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.content_vp);
		assertEquals(3, pager.getAdapter().getCount());
		// The start button is on the last of the three guide pages, index 2.
		pager.setCurrentItem(2);
		guide.findViewById(R.id.start_bt).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}

/*
 * Robolectric tests of the main screen: switching tabs and the button colours, the exit on a
 * second back press and its counter thread, the cover and message fetched from the test server,
 * the spinner when the server is down, the menu-bar demo capped by an open count in shared
 * preferences, and the about layer timing out. screen() reads whatever fragment sits in
 * content_ly, and tab() waits until that fragment has been replaced by one of the wanted class.
 */
package com.ralsafen.cutimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.activity.EightFragment;
import com.ralsafen.cutimage.activity.MainActivity;
import com.ralsafen.cutimage.activity.NineFragment;
import com.ralsafen.cutimage.activity.XFragment;
import com.ralsafen.cutimage.tools.Const;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		TestApp.startServer();
		main = TestApp.main();
	}

	private Object screen() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_ly);
	}

	/** Taps the tab and waits for its screen. */
	private void tab(int id, Class<?> screen) throws Exception {
		Object before = screen();
		TestApp.tap(main.findViewById(id), 5, 5);
		// Comparing with the fragment from before the tap means even a tab whose screen is already
		// showing waits for a new instance.
		TestApp.idleUntil(() -> screen() != before && screen.isInstance(screen()));
	}

	private void back() {
		// Sends the down and then the up of one back press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwapTheScreenAndTheSelectionAndBackLeavesOnTheSecondPress() throws Exception {
		assertTrue(screen() instanceof NineFragment);
		Button nine = main.findViewById(R.id.nine_bt);
		Button eight = main.findViewById(R.id.eight_bt);
		assertEquals(0xff303537, nine.getCurrentTextColor());
		tab(R.id.eight_bt, EightFragment.class);
		assertEquals(0xff303537, eight.getCurrentTextColor());
		assertEquals(0xffffffff, nine.getCurrentTextColor());
		tab(R.id.x_bt, XFragment.class);

		back();
		assertEquals("再次按下返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Counted between the two presses, so the drop after the activity finishes can be
		// measured.
		long counters = counters();
		back();
		assertTrue(main.isFinishing());
		// its back counter ends with it, within the counter's 3 s
		for (int i = 0; i < 50 && counters() == counters; i++) {
			Thread.sleep(100);
		}
		assertTrue(counters() < counters);
	}

	/** The threads that count back presses, one for each main screen still open. */
	private static long counters() {
		// Counts the live threads with a frame of a method named fortime anywhere in their stack.
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("fortime"))).count();
	}

	@Test
	public void theCoverIsShownInTheTopBarAndTheMessageOnTheEightScreen() throws Exception {
		View spinner = main.findViewById(R.id.title_pb);
		ImageView top = main.findViewById(R.id.top_im);
		TestApp.idleUntil(() -> spinner.getVisibility() == View.GONE && top.getDrawable() != null);
		// The fetched cover is also cached as a non-empty file under the title folder.
		assertTrue(new File(Const.PATH_IMG + "title/cover").length() > 0);

		tab(R.id.eight_bt, EightFragment.class);
		TextView message = main.findViewById(R.id.content_xt);
		// The expected message is the trimmed text of message.txt in the test data folder.
		String expected = new String(Files.readAllBytes(new File(TestApp.DATA, "message.txt").toPath()), StandardCharsets.UTF_8).trim();
		TestApp.idleUntil(() -> expected.equals(message.getText().toString()));
	}

	@Test
	public void withTheServerDownTheSpinnerHides() throws Exception {
		// Deletes the cached title files first, so the screen must try the server rather than show
		// a cached cover.
		File[] cached = new File(Const.PATH_IMG + "title").listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
		TestApp.withServerDown(() -> {
			try {
				// A fresh activity, created and started but not resumed, shows the spinner until
				// the failed fetch hides it.
				View spinner = Robolectric.buildActivity(MainActivity.class).create().start().get().findViewById(R.id.title_pb);
				assertEquals(View.VISIBLE, spinner.getVisibility());
				TestApp.idleUntil(() -> spinner.getVisibility() == View.GONE);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void theMenuBarDemoRunsThreeTimesAtMostAndTheShowButtonTogglesTheBar() throws Exception {
		// Seeds the count at 2, so this visit raises it to 3, the cap the test name gives; setting
		// the flag lets the demo run again.
		main.getSharedPreferences("cut_image_9", Context.MODE_PRIVATE).edit().putInt("open_count", 2).commit();
		Const.IS_FIRST_STATE_9 = true;
		tab(R.id.nine_bt, NineFragment.class);
		// The demo moves the pager to page 1 and later back to 0, then hides the bar with GONE.
		TestApp.idleUntil(() -> ((ViewPager) main.findViewById(R.id.content_vp)).getCurrentItem() == 1);
		assertEquals(3, main.getSharedPreferences("cut_image_9", Context.MODE_PRIVATE).getInt("open_count", 0));
		TestApp.idleUntil(() -> ((ViewPager) main.findViewById(R.id.content_vp)).getCurrentItem() == 0
				&& main.findViewById(R.id.show_ly).getVisibility() == View.GONE);

		// A second visit with the flag set but the count at 3: the pager stays on page 0 and the
		// bar is left INVISIBLE, not GONE.
		Const.IS_FIRST_STATE_9 = true;
		tab(R.id.eight_bt, EightFragment.class);
		tab(R.id.nine_bt, NineFragment.class);
		View bar = main.findViewById(R.id.show_ly);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.content_vp)).getCurrentItem());
		assertEquals(View.INVISIBLE, bar.getVisibility());

		// show_bt toggles the bar: the first click shows it, the second hides it with GONE.
		main.findViewById(R.id.show_bt).performClick();
		TestApp.idleUntil(() -> bar.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.show_bt).performClick();
		TestApp.idleUntil(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void theAboutLayerHidesAfterThreeSeconds() throws Exception {
		View about = main.findViewById(R.id.we_ly);
		// The layer shows at once on the logo click and hides by itself; the eight screen's about
		// button behaves the same.
		main.findViewById(R.id.logo_im).performClick();
		assertEquals(View.VISIBLE, about.getVisibility());
		TestApp.idleUntil(() -> about.getVisibility() == View.GONE);

		tab(R.id.eight_bt, EightFragment.class);
		View eightAbout = main.findViewById(R.id.we_ly);
		TestApp.tap(main.findViewById(R.id.about_bt), 5, 5);
		assertEquals(View.VISIBLE, eightAbout.getVisibility());
		TestApp.idleUntil(() -> eightAbout.getVisibility() == View.GONE);
	}
}

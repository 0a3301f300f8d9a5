/*
 * Robolectric tests of the eight-tile screen. Each test opens it from the main screen, taps a
 * template on the pager and picks a generated picture, then taps, pinches and drags before it
 * saves. template and coverAndSave are the shared steps: coverAndSave checks the names and pixel
 * sizes of the nine saved files and the type 1 event record. events.log is deleted after the
 * screen opens, so each test starts with an empty log.
 */
package com.ralsafen.cutimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.activity.EightFragment;
import com.ralsafen.cutimage.activity.MainActivity;
import com.ralsafen.cutimage.dialog.ToastDialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EightTest {
	private MainActivity main;
	private ViewPager pager;

	@Before
	public void start() throws Exception {
		TestApp.startServer();
		main = TestApp.main();
		TestApp.tap(main.findViewById(R.id.eight_bt), 5, 5);
		// Waits until the content area holds an EightFragment, because the tab tap does not switch
		// the screen at once.
		TestApp.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_ly) instanceof EightFragment);
		pager = main.findViewById(R.id.content_vp);
		new File(TestApp.DATA, "events.log").delete();
	}

	/** Taps the template on the pager page at (x, y) and picks a w x h picture for it. */
	private ViewGroup template(int page, int id, int x, int y, int w, int h) throws Exception {
		TestApp.template(pager, page, id, x, y);
		// pick answers the picker request, so the test waits until that request has been started.
		TestApp.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		TestApp.pick(main, TestApp.picture("big.png", w, h, 0xff2255aa));
		ViewGroup base = (ViewGroup) ((ViewGroup) main.findViewById(R.id.img_ly)).getChildAt(0);
		// The picture is ready once the imaging indicator is gone and its view has been laid out
		// with a width.
		TestApp.idleUntil(() -> main.findViewById(R.id.imaging).getVisibility() == View.GONE && base.getChildAt(0).getWidth() > 0);
		return base;
	}

	/** Covers tile 5, saves, and checks the preview and the eight tiles; the first one is first x first. */
	private void coverAndSave(ViewGroup base, int first) throws Exception {
		TestApp.tap(base, 100, 100);
		TestApp.idleUntil(() -> ((ViewGroup) main.findViewById(R.id.covers_ly)).getChildAt(5).getBackground() != null);
		// Clears earlier saves, so the count of nine belongs to this save only.
		TestApp.removeSaved();
		TestApp.tap(main.findViewById(R.id.save_bt), 5, 5);
		// The save starts a ToastDialog; building it lets it run and finish, after which the save
		// layout shows.
		ToastDialog toast = Robolectric.buildActivity(ToastDialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TestApp.idleUntil(() -> toast.isFinishing() && main.findViewById(R.id.save_ly).getVisibility() == View.VISIBLE);

		File[] files = TestApp.saved();
		// With a shared prefix, sorting puts the 09 file first and then 11 to 18, the order the
		// loop expects.
		Arrays.sort(files);
		assertEquals(9, files.length);
		for (int i = 0; i < 9; i++) {
			// The first 13 characters of each name are that prefix: i = 0 expects 09.png and i = 3
			// expects 13.png.
			assertEquals(i == 0 ? "09.png" : "1" + i + ".png", files[i].getName().substring(13));
			int side = i == 1 ? first : 400;
			// File 0 is the 400 x 210 preview, file 1 is first x first and the rest are 400 x 400;
			// with first = 200, i = 1 expects {200, 200}.
			assertArrayEquals(new int[] { i == 0 ? 400 : side, i == 0 ? 210 : side }, TestApp.size(files[i].getPath()));
		}
		TestApp.recorded("cutimage_type=1");
	}

	@Test
	public void eightTileCutOfTheFullTemplate() throws Exception {
		coverAndSave(template(0, R.id.ba_im, 10, 10, 800, 600), 400);
	}

	@Test
	public void aNewTemplateClearsTheCoversOfTheLastPicture() throws Exception {
		TestApp.tap(template(0, R.id.ba_im, 10, 10, 800, 600), 100, 100);
		View cover = ((ViewGroup) main.findViewById(R.id.covers_ly)).getChildAt(5);
		TestApp.idleUntil(() -> cover.getBackground() instanceof BitmapDrawable);
		TestApp.tap(main.findViewById(R.id.new_bt), 5, 5);
		TestApp.template(pager, 0, R.id.ba_im, 10, 10);
		// Checked straight after the new template is tapped, before any picture has been picked
		// for it.
		assertFalse(cover.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void theBigPictureFollowsPinchAndPanAndKeepsFillingTheFrame() throws Exception {
		// nearly twice as wide as high: 491 x 252 at first, at its smallest as high as the frame
		ViewGroup base = template(0, R.id.ba_im, 10, 10, 390, 200);
		// The picture starts at 491 x 252. The first pinch narrows it by 20 to 471; the second
		// pinch goes far enough that the height stops at its floor of 168.
		TestApp.pinch(base, 20, 20, 100, -2, -10, -10);
		assertEquals(471, base.getChildAt(0).getLayoutParams().width);
		TestApp.pinch(base, 20, 20, 250, -2, -200);
		assertEquals(168, base.getChildAt(0).getLayoutParams().height);

		// dragged to its lower right edge and pinched smaller, it still gives the eight tiles
		TestApp.tap(main.findViewById(R.id.new_bt), 5, 5);
		base = template(0, R.id.ba_im, 10, 10, 800, 600);
		TestApp.drag(base, 300, 150, -5, -5, 60);
		TestApp.pinch(base, 20, 20, 100, -2, -40);
		coverAndSave(base, 400);
	}

	@Test
	public void eightTileCutWithTheSmallHeadNeedsBothPictures() throws Exception {
		ViewGroup base = template(1, R.id.lt_im, 100, 40, 800, 600);
		// With only the big picture picked, saving shows a toast and starts no activity.
		TestApp.tap(main.findViewById(R.id.save_bt), 5, 5);
		assertEquals("您还没有编辑完图片哦^_^", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		ViewGroup head = (ViewGroup) base.getChildAt(1);
		// Tapping the head area opens the picker for its own picture.
		TestApp.tap(head, 10, 10);
		TestApp.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		TestApp.pick(main, TestApp.picture("head.png", 300, 300, 0xffaa2255));
		TestApp.idleUntil(() -> ((ImageView) head.getChildAt(0)).getDrawable() != null);
		// the head tile is cut by the small picture's own view, at its 200 x 200
		coverAndSave(base, 200);
	}
}

/*
 * Robolectric tests of the nine-cell screen, which the main screen opens on, so no tab is tapped.
 * Each test taps a template page and picks a generated picture, then taps cells to cycle their
 * covers, pinches and drags the picture, and saves. save() walks through the working ToastDialog
 * to the ShareDialog intent and returns it, so tests check the file list it carries. cover() reads
 * a cell's state from its background drawable, and pinchAndPan checks that the picture grows with
 * the fingers yet still covers the frame.
 */
package com.ralsafen.cutimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.activity.MainActivity;
import com.ralsafen.cutimage.activity.NineFragment;
import com.ralsafen.cutimage.dialog.ShareDialog;
import com.ralsafen.cutimage.dialog.ToastDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class NineTest {
	private MainActivity main;
	private ViewPager pager;

	@Before
	public void start() throws Exception {
		TestApp.startServer();
		main = TestApp.main();
		pager = main.findViewById(R.id.content_vp);
		new File(TestApp.DATA, "events.log").delete();
	}

	private void template(int page, int id, int x, int y) throws Exception {
		TestApp.template(pager, page, id, x, y);
	}

	/** What the cell's cover shows: 0 nothing, 1 cover1, 2 cover2. */
	private int cover(int cell) {
		Drawable d = ((ViewGroup) main.findViewById(R.id.covers_ly)).getChildAt(cell).getBackground();
		// No background, or a plain colour, counts as uncovered; any other drawable is told apart
		// by the resource it was made from.
		if (d == null || d instanceof ColorDrawable) return 0;
		// Any resource other than cover1 reads as 2.
		return shadowOf(d).getCreatedFromResId() == R.drawable.cover1 ? 1 : 2;
	}

	/** Saves, closes the working notice as it would show, and gives the files ShareDialog gets. */
	private Intent save() throws Exception {
		main.findViewById(R.id.save_bt).performClick();
		Intent working = shadowOf(main).getNextStartedActivity();
		assertEquals(ToastDialog.class.getName(), working.getComponent().getClassName());
		ToastDialog toast = Robolectric.buildActivity(ToastDialog.class, working).setup().get();
		// Waits for both: the toast has finished and the next activity, the share dialog, has been
		// started.
		TestApp.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null && toast.isFinishing());
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareDialog.class.getName(), share.getComponent().getClassName());
		return share;
	}

	/**
	 * Pinches the picture 20 px wider, then drags it to its lower right edge and pinches it 40 px
	 * smaller: it grows as far as the fingers spread and still fills the frame.
	 */
	private void pinchAndPan(View touch, View picture, int width, int frame) {
		TestApp.pinch(touch, 20, 20, 100, 2, 10, 10);
		// The first pinch widens the picture by the same 20 px the fingers spread: a width of 300
		// becomes 320.
		assertEquals(width + 20, picture.getLayoutParams().width);
		TestApp.drag(touch, 150, 150, -5, -5, 40);
		TestApp.pinch(touch, 20, 20, 100, -2, -40);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) picture.getLayoutParams();
		// Filling the frame means the right and bottom edges, size plus margin, reach the frame
		// side: with a frame of 240, width + leftMargin must be at least 240.
		assertTrue(lp.width + lp.leftMargin >= frame && lp.height + lp.topMargin >= frame);
	}

	private byte[] white() throws Exception {
		// Tiles that should be white are compared byte for byte with the raw cover3 resource.
		try (InputStream in = main.getResources().openRawResource(R.raw.cover3)) {
			return in.readAllBytes();
		}
	}

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void nineCellCutSavesThirteenFilesAndOpensTheShareDialog() throws Exception {
		TestApp.removeSaved();
		template(0, R.id.jiu_im, 10, 10);
		TestApp.pick(main, TestApp.picture("a.png", 600, 600, 0xff3366cc));
		View cell = main.findViewById(R.id.cover_ly);
		TestApp.idleUntil(() -> main.findViewById(R.id.imaging).getVisibility() == View.GONE
				&& ((ViewGroup) cell).getChildCount() == 1 && ((ViewGroup) cell).getChildAt(0).getWidth() > 0);
		View touch = ((ViewGroup) cell).getChildAt(0);
		// cells are 80 px: cell 0 once, cell 4 twice, cell 8 three times
		TestApp.tap(touch, 10, 10);
		TestApp.tap(touch, 100, 100);
		TestApp.tap(touch, 100, 100);
		TestApp.tap(touch, 200, 200);
		// Each tap cycles a cell's cover 0, 1, 2, 0: two taps leave cell 4 at 2, and cell 8 is
		// back at 0 after its third tap.
		TestApp.idleUntil(() -> cover(0) == 1 && cover(4) == 2 && cover(8) == 1);
		TestApp.tap(touch, 200, 200);
		TestApp.idleUntil(() -> cover(8) == 2);
		TestApp.tap(touch, 200, 200);
		TestApp.idleUntil(() -> cover(8) == 0);

		String[] files = save().getStringArrayExtra(ShareDialog.FILES);
		// The names end in 9.png through 21.png, from i + 9 for i = 0 to 12.
		assertEquals(13, files.length);
		for (int i = 0; i < 13; i++) {
			assertTrue(files[i], files[i].endsWith((i + 9) + ".png"));
			// Sizes by index: file 1 is 624 square, file 11 is 438, file 12 is 120 and all the
			// others are 200 px tiles; i = 5 expects {200, 200}.
			int side = i == 1 ? 624 : i == 11 ? 438 : i == 12 ? 120 : 200;
			assertArrayEquals(files[i], new int[] { side, side }, TestApp.size(files[i]));
		}
		// Tiles are files 2 to 10, with cell i in file i + 2: file 2 is covered cell 0 and file 3
		// is bare cell 1, so they must differ.
		assertFalse(java.util.Arrays.equals(bytes(files[2]), bytes(files[3])));
		// File 6 is cell 4, left at cover state 2, and must equal cover3 byte for byte.
		assertArrayEquals(white(), bytes(files[6]));
		TestApp.recorded("cutimage_type=0");
	}

	@Test
	public void aPictureFromAFileLinkFollowsPinchAndPanAndIsCut() throws Exception {
		template(0, R.id.jiu_im, 10, 10);
		// the gallery gives no cursor for a file link
		TestApp.pick(main, Uri.fromFile(new File(TestApp.picture("a.png", 600, 600, 0xff3366cc))));
		ViewGroup cell = main.findViewById(R.id.cover_ly);
		TestApp.idleUntil(() -> cell.getChildCount() == 1 && cell.getChildAt(0).getWidth() > 0);
		// 300 is the picture's first shown width and 240 the frame side for this template.
		pinchAndPan(cell.getChildAt(0), ((ViewGroup) main.findViewById(R.id.image_ly)).getChildAt(0), 300, 240);
		assertEquals(13, save().getStringArrayExtra(ShareDialog.FILES).length);
	}

	@Test
	public void bigAndSmallTemplateFollowsPinchAndPanAndSavesWhiteCellsAndNoGame() throws Exception {
		template(1, R.id.lt_im, 10, 10);
		TestApp.pick(main, TestApp.picture("big.png", 600, 600, 0xff33aa33));
		ViewGroup grid = main.findViewById(R.id.image_ly);
		TestApp.idleUntil(() -> grid.getChildCount() == 1 && main.findViewById(R.id.imaging).getVisibility() == View.GONE);
		main.findViewById(R.id.save_bt).performClick();
		// Saving while the small picture is still empty starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		ViewGroup big = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
		TestApp.idleUntil(() -> big.getChildAt(0).getWidth() > 0);
		// Here the big area's picture starts 200 wide in a 160 px frame.
		pinchAndPan(big, big.getChildAt(0), 200, 160);

		View small = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
		TestApp.idleUntil(() -> small.getWidth() > 0);
		TestApp.tap(small, 10, 10);
		TestApp.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		String tall = TestApp.picture("tall.png", 1024, 4096, 0xffaa3333);
		TestApp.pick(main, tall);
		TestApp.idleUntil(() -> ((ImageView) ((ViewGroup) small).getChildAt(0)).getDrawable() != null);
		// the view shows a half-size copy; the picked file stays whole
		assertArrayEquals(new int[] { 1024, 4096 }, TestApp.size(tall));

		Intent share = save();
		// The share intent marks this template as not playable as a game.
		assertFalse(share.getBooleanExtra(ShareDialog.CANGAME, true));
		String[] files = share.getStringArrayExtra(ShareDialog.FILES);
		assertArrayEquals(new int[] { 200, 200 }, TestApp.size(files[0]));
		for (int i = 2; i <= 10; i++) {
			// Cell i is in file i + 2, so white files 4, 7, 8 and 9 are cells 2, 5, 6 and 7, the
			// cells that template 1's map {0, 1, 3, 4, 8} leaves out.
			boolean white = i == 4 || i == 7 || i == 8 || i == 9;
			assertEquals(files[i], white, java.util.Arrays.equals(white(), bytes(files[i])));
			assertArrayEquals(new int[] { 200, 200 }, TestApp.size(files[i]));
		}
	}

	@Test
	public void eachTemplateMapsTheTappedPartToItsCells() throws Exception {
		int[] pages = { R.id.lt_im, R.id.rb_im, R.id.lb_im, R.id.rt_im };
		// For each template type, the cells that parts 0 to 3 of the big picture and then the
		// small picture map to; for example, type 2 part 1 covers cell 5 and its small picture
		// covers cell 0.
		int[][] cells = { { 0, 1, 3, 4, 8 }, { 4, 5, 7, 8, 0 }, { 3, 4, 6, 7, 2 }, { 1, 2, 4, 5, 6 } };
		for (int type = 1; type <= 4; type++) {
			template(type, pages[type - 1], 120, 120);
			for (int part = 0; part < 5; part++) {
				// The tap goes out as the broadcast the screen listens for: parts 0 to 3 are
				// big-picture indexes, and part 4 is sent as index 0 with CLICK_IS_BIG false.
				Intent tap = new Intent(NineFragment.BROAD).putExtra("CLICK_INDEX", part % 4).putExtra("CLICK_IS_BIG", part < 4);
				int cell = cells[type - 1][part];
				main.sendBroadcast(tap);
				TestApp.idleUntil(() -> cover(cell) == 1);
				// Two more taps move the cover from 1 through 2 back to 0, leaving the cell clear
				// for the next part.
				main.sendBroadcast(tap);
				main.sendBroadcast(tap);
				TestApp.idleUntil(() -> cover(cell) == 0);
			}
		}
	}

	@Test
	public void theSmallCornerOfEachTemplatePicksTheSmallPicture() throws Exception {
		int[] pages = { R.id.lt_im, R.id.rb_im, R.id.lb_im, R.id.rt_im };
		// The tap point of the small corner on each template page, in the page's own coordinates.
		int[][] corners = { { 200, 200 }, { 40, 40 }, { 200, 40 }, { 40, 200 } };
		ViewGroup grid = main.findViewById(R.id.image_ly);
		for (int type = 1; type <= 4; type++) {
			// Resets between types: the pager is shown again and the previous template's layout is
			// removed.
			pager.setVisibility(View.VISIBLE);
			grid.removeAllViews();
			template(type, pages[type - 1], corners[type - 1][0], corners[type - 1][1]);
			TestApp.pick(main, TestApp.picture("s.png", 300, 300, 0xff888888));
			TestApp.idleUntil(() -> grid.getChildCount() == 1 && main.findViewById(R.id.imaging).getVisibility() == View.GONE);
			ViewGroup layout = (ViewGroup) grid.getChildAt(0);
			TestApp.idleUntil(() -> ((ImageView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getDrawable() != null);
			// Only the small view, child 0, got the picture; the big one, child 1, is still empty.
			assertNull(((ImageView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0)).getDrawable());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSecondSaveDrawsItsOwnCoversAndWatermark() throws Exception {
		template(0, R.id.jiu_im, 10, 10);
		TestApp.pick(main, TestApp.picture("a.png", 600, 600, 0xff3366cc));
		ViewGroup cell = main.findViewById(R.id.cover_ly);
		TestApp.idleUntil(() -> cell.getChildCount() == 1 && cell.getChildAt(0).getWidth() > 0);
		String[] first = save().getStringArrayExtra(ShareDialog.FILES);
		// Point (100, 33) of the 200 px file 0 lies in the top middle cell, the one the tap at
		// (100, 10) covers in the 80 px touch grid.
		int uncovered = BitmapFactory.decodeFile(first[0]).getPixel(100, 33);
		TestApp.tap(cell.getChildAt(0), 100, 10);
		TestApp.idleUntil(() -> cover(1) == 1);
		String[] second = save().getStringArrayExtra(ShareDialog.FILES);
		assertTrue(uncovered != BitmapFactory.decodeFile(second[0]).getPixel(100, 33));
		for (String[] files : new String[][] { first, second }) {
			// the orange watermark, as RGB 565 keeps it
			assertEquals(0xf08000, BitmapFactory.decodeFile(files[10]).getPixel(160, 180) & 0xf0f0f0);
		}
	}
}

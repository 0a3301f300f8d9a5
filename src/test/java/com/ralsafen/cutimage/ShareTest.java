/*
 * Robolectric tests of the share dialog, opened on thirteen generated 200 px files with the game
 * option on. Sharing images must send files 2 to 10, the nine tiles, to the timeline share
 * activity. Sharing as a game must upload ten files to the test server under the id in the link it
 * sends. Close must finish the dialog.
 */
package com.ralsafen.cutimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.dialog.ShareDialog;
import com.ralsafen.cutimage.tools.Const;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private String[] files = new String[13];
	private ShareDialog dialog;

	@Before
	public void open() throws Exception {
		TestApp.startServer();
		for (int i = 0; i < 13; i++) {
			// Each file gets its own solid grey, so a mixed-up upload differs in its bytes; i = 2
			// gives 0xff262626.
			files[i] = TestApp.picture("1" + (i + 9) + ".png", 200, 200, 0xff000000 | i * 0x131313);
		}
		dialog = Robolectric.buildActivity(ShareDialog.class,
				new Intent().putExtra(ShareDialog.FILES, files).putExtra(ShareDialog.CANGAME, true)).setup().get();
		new File(TestApp.DATA, "events.log").delete();
	}

	@Test
	public void sharingTheImagesSendsTheNineTilesToTheTimeline() throws Exception {
		dialog.findViewById(R.id.shareImage_ly).performClick();
		Intent sent = shadowOf(dialog).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
		ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(9, uris.size());
		for (int i = 0; i < 9; i++) {
			assertEquals(files[i + 2], uris.get(i).getPath());
		}
		TestApp.recorded("share_id=1");
	}

	@Test
	public void sharingAsAGameUploadsTheTilesAndSendsTheShareUrl() throws Exception {
		dialog.findViewById(R.id.shareGame_ly).performClick();
		TestApp.idleUntil(() -> shadowOf(dialog).peekNextStartedActivity() != null);
		Intent sent = shadowOf(dialog).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		String url = sent.getStringExtra("webpageUrl");
		assertTrue(url, url.startsWith(Const.SERVER + "share?i="));
		assertEquals(dialog.getString(R.string.wx_title), sent.getStringExtra("title"));
		// The upload folder is named by the text after i= in the sent link.
		File uploads = new File(TestApp.DATA, "uploads/" + url.substring(url.indexOf("i=") + 2));
		TestApp.idleUntil(() -> uploads.list() != null && uploads.list().length == 10);
		for (int num = 0; num < 10; num++) {
			File file = new File(uploads, String.valueOf(num));
			// Uploads 0 to 8 are tiles files[2] to files[10], and upload 9 is files[0].
			byte[] tile = Files.readAllBytes(new File(files[num == 9 ? 0 : num + 2]).toPath());
			// Waits for each file to reach its full length, since the upload runs on another
			// thread.
			TestApp.idleUntil(() -> file.length() == tile.length);
			assertArrayEquals(tile, Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void closeFinishesTheDialog() throws Exception {
		dialog.findViewById(R.id.close_bt).performClick();
		TestApp.idleUntil(() -> dialog.isFinishing());
	}
}

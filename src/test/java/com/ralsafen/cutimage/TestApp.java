package com.ralsafen.cutimage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.activity.MainActivity;
import com.ralsafen.cutimage.tools.Const;

import imgcutserver.ImgCutServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the tests share: the server stand-in, the gallery, pictures and waiting for the app.
 */
public final class TestApp {
	public static final File DATA = new File("target/server-data");
	static ImgCutServer server;

	/** Starts the server stand-in once and points the app at it through imgcut.server. */
	public static void startServer() throws IOException {
		if (server == null) {
			new File(DATA, "cover").mkdirs();
			Files.copy(new File("stubs/server/data/cover/cover.png").toPath(), new File(DATA, "cover/cover.png").toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			Files.copy(new File("stubs/server/data/message.txt").toPath(), new File(DATA, "message.txt").toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			new File(DATA, "events.log").delete();
			server = new ImgCutServer(0, DATA);
			System.setProperty("imgcut.server", server.base());
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Stops the stand-in, runs the action, then serves again at the same address. */
	public static void withServerDown(Runnable action) throws IOException {
		int port = Integer.parseInt(server.base().replaceAll(".*:(\\d+)/.*", "$1"));
		server.stop();
		try {
			action.run();
		} finally {
			server = new ImgCutServer(port, DATA);
		}
	}

	/**
	 * Opens the main screen and waits for its cover request to end, so that a screen left at
	 * once does not get the answer after its views are released.
	 */
	public static MainActivity main() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View spinner = main.findViewById(R.id.title_pb);
		idleUntil(() -> spinner.getVisibility() == View.GONE);
		return main;
	}

	/** Waits for the stand-in to record an event that matches (regular expression). */
	public static void recorded(String event) throws InterruptedException {
		File log = new File(DATA, "events.log");
		idleUntil(() -> {
			try {
				return log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).matches("(?s).*" + event + ".*");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The width and height of the picture at path. */
	public static int[] size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { o.outWidth, o.outHeight };
	}

	/** Lets the main looper and the app's threads run until the condition holds (10 s at most). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		if (!done.getAsBoolean()) throw new AssertionError("the app did not get there");
	}

	/** A finger's tap at (x, y) in the view. */
	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** One finger from (x, y), moved by (dx, dy) the given number of times. */
	public static void drag(View view, float x, float y, float dx, float dy, int times) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= times; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + times * 100, MotionEvent.ACTION_UP, x + times * dx, y + times * dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Two fingers: the first stays at (x, y), the second starts gap to its right and moves right by
	 * each step in turn (left when negative).
	 */
	public static void pinch(View view, float x, float y, float gap, float... steps) {
		long now = SystemClock.uptimeMillis();
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | second, x, y, gap));
		for (float step : steps) {
			gap += step;
			view.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, x, y, gap));
		}
		view.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_UP | second, x, y, gap));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static MotionEvent fingers(long down, int action, float x, float y, float gap) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = x;
		at[0].y = y;
		at[1].x = x + gap;
		at[1].y = y;
		return MotionEvent.obtain(down, down, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Shows the pager's page and taps the template on it at (x, y). */
	public static void template(ViewPager pager, int page, int id, int x, int y) throws InterruptedException {
		pager.setCurrentItem(page, false);
		idleUntil(() -> pager.findViewById(id) != null);
		tap(pager.findViewById(id), x, y);
	}

	/** Writes a picture of one colour, w x h, and gives its path. */
	public static String picture(String name, int w, int h, int color) throws IOException {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		File file = new File(Files.createTempDirectory("pic").toFile(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Answers the gallery request that the activity started last with the picture at path. */
	public static void pick(Activity activity, String path) {
		Gallery.path = path;
		pick(activity, Uri.parse("content://media/external/images/media/1"));
	}

	/** Answers the gallery request that the activity started last with the link. */
	public static void pick(Activity activity, Uri link) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(link));
	}

	/** Removes cutimage/ with all it holds, as on a first use. */
	public static void removeSaved() throws IOException {
		if (new File(Const.PATH_IMG).exists()) {
			try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(new File(Const.PATH_IMG).toPath())) {
				all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** The files saved under cutimage/. */
	public static File[] saved() {
		File[] files = new File(Const.PATH_IMG).listFiles(f -> f.isFile());
		return files == null ? new File[0] : files;
	}

	/** The gallery: answers the _data column with the picked picture's path. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

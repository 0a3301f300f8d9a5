package com.zaltalia.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltetia.chaitu.R;
import com.zaltalia.frame.sqlite.DBControl;
import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.widget.WDialog;
import com.zaltalia.system.ConvertUtil;
import com.zaltalia.system.DateUtil;
import com.zaltalia.system.SystemParams;

import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The frame's library calls, used as a caller of the frame uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	static class Notes extends DBControl {
		Notes() {
			super("notes");
		}

		JSONArray write(Context context) throws Exception {
			exec("create table note (id integer, text varchar)", context);
			beginTransaction(context);
			exec("insert into note values (1, 'first')", context);
			exec("insert into note values (2, null)", context);
			endTransaction(context);
			return selectArray("select * from note order by id", context);
		}

		JSONArray reopen(Context context) throws Exception {
			close(getDB(context));
			return selectArray("select * from note order by id", context);
		}
	}

	public static class Popup extends WDialog {
		public Popup(Context context) {
			super(context, R.layout.widget_eight_btn);
		}
	}

	public static class Host extends BindActivity {
		Popup popup;
		WDialog other;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState, R.layout.activity_x);
		}

		@Override
		public void onBindData() {
			popup = new Popup(this);
			addContentView(popup, new android.view.ViewGroup.LayoutParams(-1, -1));
			other = new Popup(this);
			addContentView(other, new android.view.ViewGroup.LayoutParams(-1, -1));
		}

		@Override
		public void onBindListener() {
		}
	}

	@Test
	public void aDBControlCreatesInsertsInATransactionAndReadsRowsAsJson() throws Exception {
		Notes notes = new Notes();
		JSONArray rows = notes.write(RuntimeEnvironment.getApplication());
		assertEquals(2, rows.length());
		assertEquals("1", rows.getJSONObject(0).getString("id"));
		assertEquals("first", rows.getJSONObject(0).getString("text"));
		assertFalse(rows.getJSONObject(1).has("text"));
		// closed by its caller, the database opens again for the next query
		assertEquals(2, notes.reopen(RuntimeEnvironment.getApplication()).length());
	}

	@Test
	public void backHidesAShownDialogInsteadOfLeaving() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.popup.show();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(host.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, host.popup.getVisibility());
		assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// a field declared as WDialog itself
		host.other.show();
		assertFalse(host.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, host.other.getVisibility());
	}

	@Test
	public void adaptationScalesHeightAndTopMarginToTheScreenWidth() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		View tall = new View(host);
		View low = new View(host);
		FrameLayout box = new FrameLayout(host);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(40, 30);
		lp.topMargin = 10;
		box.addView(tall, new FrameLayout.LayoutParams(40, 30));
		box.addView(low, lp);
		host.addContentView(box, new ViewGroup.LayoutParams(-1, -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int width = SystemParams.SCREEN_WIDTH;
		// twice the 320 dp design
		SystemParams.SCREEN_WIDTH = 640;
		try {
			Adaptation.execute(Adaptation.ADAPT_HEIGHT_BYWIDTH, tall);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(60, tall.getHeight());
			Adaptation.execute(Adaptation.ADAPT_MARGIN_TOP, low);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(20, low.getTop());
		} finally {
			SystemParams.SCREEN_WIDTH = width;
		}
	}

	@Test
	public void convertUtilAndDateUtilConvertBothWays() {
		assertEquals(Integer.valueOf(12), ConvertUtil.convert("12", Integer.class));
		assertEquals("", ConvertUtil.convert(null, String.class));
		Date date = ConvertUtil.convert("2014-05-06 07:08:09", Date.class);
		assertEquals("2014-05-06 07:08:09", ConvertUtil.convert(date, String.class));
		assertEquals("2014/05/06", DateUtil.toString(ConvertUtil.convert("2014/05/06", Date.class), "yyyy/MM/dd"));
		assertEquals("a%2Bb", ConvertUtil.encode("a b"));
		assertEquals("a b", ConvertUtil.decode("a%2Bb"));
		assertEquals("2014-05-07", DateUtil.toString(DateUtil.nextDate(date, "yyyy-MM-dd"), "yyyy-MM-dd"));
		assertEquals("2014-04-30", DateUtil.toString(DateUtil.add(date, -6), "yyyy-MM-dd"));
		assertEquals(int.class, ConvertUtil.simpleConvert(Integer.class));
	}
}

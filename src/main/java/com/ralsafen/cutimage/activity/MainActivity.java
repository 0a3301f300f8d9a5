/*
 * Hosts one of three fragments in content_ly, starting with NineFragment and switching on the
 * three title buttons. It needs two back presses to exit and clears the temp image folder when
 * destroyed.
 */
package com.ralsafen.cutimage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaltalia.frame.BindFragmentActivity;
import com.zaltalia.frame.tag.XML;
import com.caltetia.chaitu.R;
import com.ralsafen.cutimage.listener.ButtonGroup;
import com.ralsafen.cutimage.tools.Const;
import com.ralsafen.cutimage.widget.Button;

import java.io.File;

public class MainActivity extends BindFragmentActivity {

	@XML(id = R.id.content_ly)
	private ViewGroup ly_content;

	@XML(id = R.id.nine_bt)
	private Button bt_nine;
	@XML(id = R.id.x_bt)
	private Button bt_x;
	@XML(id = R.id.eight_bt)
	private Button bt_eight;
	private int backTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_main);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only plain files directly inside the temp folder are deleted. When the folder is
		// missing, listFiles gives null and the loop is skipped.
		File file = new File(Const.PATH_IMG + "temp");
		if (file != null && file.listFiles() != null) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	@Override
	public void onBindData() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.content_ly, new NineFragment());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		// fortime blocks while it runs, so it gets its own thread; it keeps running until the
		// activity is finishing.
		new Thread() {

			@Override
			public void run() {
				fortime();
			}
		}.start();
	}

	@Override
	public void onBindListener() {
		// The three buttons are grouped with the same selected drawable, and nine is marked
		// selected to match the NineFragment added in onBindData.
		new ButtonGroup(bt_nine.lock(0, R.drawable.titleselbtn_bg),
				bt_eight.lock(0, R.drawable.titleselbtn_bg),
				bt_x.lock(0, R.drawable.titleselbtn_bg));
		bt_nine.setBackgroundSelected();
		bt_eight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				// replace removes the current fragment, so each switch creates a new fragment
				// instance with fresh state.
				ft.replace(R.id.content_ly, new EightFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_NONE);
				ft.commit();
			}
		});
		bt_nine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(R.id.content_ly, new NineFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_NONE);
				ft.commit();
			}
		});
		bt_x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(R.id.content_ly, new XFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_NONE);
				ft.commit();
			}
		});
	}

	/**
	 * The count of back presses is cleared every 3 s on this thread, until the activity finishes.
	 * A second press must therefore land before the next reset to exit.
	 */
	private void fortime() {
		while (!isFinishing()) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			backTime = 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first press raises the count to 1 and only shows the toast, returning false. A
		// second press before the reset makes it 2; the count is then zeroed and the key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backTime++;
			if (backTime == 2) {
				backTime = 0;
				handled = super.onKeyDown(keyCode, event);
			} else {
				Toast.makeText(context, "再次按下返回键退出", Toast.LENGTH_SHORT).show();
			}
			return handled;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}

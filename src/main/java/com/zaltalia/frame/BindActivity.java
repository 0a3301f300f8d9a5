/*
 * Base activity that builds a title-less, portrait window from a layout id, fills annotated view
 * fields, then runs the Bind hooks in order: view, data, listener. Subclasses call the
 * two-argument onCreate from their own onCreate. View binding walks the class chain by reflection,
 * from the concrete class up to this one. It assigns each @XML field from findViewById, applies
 * its adapt value, and records dialog fields so the back key can hide a shown dialog before the
 * activity handles it. The UIQuery helper is created after the content view is set and released in
 * onDestroy.
 */
package com.zaltalia.frame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIQuery;
import com.zaltalia.frame.widget.WDialog;
import com.zaltalia.system.SystemParams;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public abstract class BindActivity extends Activity implements Bind {
	protected UIQuery $;
	protected Context context;
	protected Handler handler = new Handler();
	private Set<Field> dialogs;

	/**
	 * requestWindowFeature must come before setContentView, because Android rejects window
	 * features once content is set.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutID) {
		super.onCreate(savedInstanceState);
		this.context = this;
		initSystem();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layoutID);
		// $ is created after the layout is set and before the hooks, so all three hooks can use
		// it.
		this.$ = new UIQuery(context);
		onBindView();
		onBindData();
		onBindListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		$.destory();
	}

	@Override
	public void onBindView() {
		try {
			autoBindView(getClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursion stops at BindActivity, so fields of this class and of Activity are never scanned;
	 * each subclass level is bound, most-derived first. A failure on one field is rethrown with
	 * the found view's text as its message, and it aborts the rest of the walk.
	 */
	private final void autoBindView(Class<?> clazz) throws Exception {
		if (clazz == BindActivity.class) return;
		Field[] fs = clazz.getDeclaredFields();
		for (Field f : fs) {
			XML xml = f.getAnnotation(XML.class);
			if (xml != null) {
				try {
					f.setAccessible(true);
					f.set(this, findViewById(xml.id()));
					int adaptation = xml.adapt();
					// The cast requires every @XML field to hold a View.
					Adaptation.execute(adaptation, (View) f.get(this));
				} catch (Exception e) {
					throw new Exception(findViewById(xml.id()).toString());
				}
			}
			// Fields of WDialog or any of its subclasses are tracked for the back key.
			if (WDialog.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				if (dialogs == null) dialogs = new HashSet<Field>();
				dialogs.add(f);
			}
		}
		autoBindView(clazz.getSuperclass());
	}

	protected void initSystem() {
		SystemParams.init(this);
	}

	@SuppressWarnings("unchecked")
	protected <A> A getApplication(Class<A> clazz) {
		return (A) getApplication();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super keeps the activity's own back handling from
			// running after a dialog was hidden.
			if (!closeWDialog()) return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false after hiding the first shown dialog it finds, and true when none is shown or
	 * reflection fails. HashSet order leaves unspecified which dialog is hidden when several are
	 * shown.
	 */
	private boolean closeWDialog() {
		boolean b = true;
		try {
			if (dialogs != null && dialogs.size() > 0) {
				for (Field f : dialogs) {
					WDialog d = (WDialog) f.get(this);
					if (d.isShown()) {
						d.hide();
						b = false;
						break;
					}
				}
			}
		} catch (Exception e) {}
		return b;
	}

	public void showToastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToastShort(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
}

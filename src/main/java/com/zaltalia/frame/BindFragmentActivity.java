/*
 * FragmentActivity counterpart of BindActivity, without UIQuery or dialog tracking. The
 * two-argument onCreate sets up a title-less portrait window and the layout, assigns @XML fields,
 * then runs the data and listener hooks, printing any exception and skipping the hooks after it.
 */
package com.zaltalia.frame;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.system.SystemParams;

import java.lang.reflect.Field;

public abstract class BindFragmentActivity extends FragmentActivity implements Bind {
	protected Context context;

	protected void onCreate(Bundle savedInstanceState, int layoutID) {
		super.onCreate(savedInstanceState);
		this.context = this;
		initSystem();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layoutID);
		try {
			onBindView();
			onBindData();
			onBindListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBindView() throws Exception {
		// Only fields declared on the concrete class are bound; superclass fields are skipped.
		Field[] fs = getClass().getDeclaredFields();
		for (Field f : fs) {
			XML xml = f.getAnnotation(XML.class);
			if (xml != null) {
				f.setAccessible(true);
				// Searches the content view, so this relies on setContentView having run first.
				f.set(this, findViewById(xml.id()));
				int adaptation = xml.adapt();
				Adaptation.execute(adaptation, (View) f.get(this));
			}
		}
	}

	protected void initSystem() {
		SystemParams.init(this);
	}

	@SuppressWarnings("unchecked")
	protected <A> A getApplication(Class<A> clazz) {
		return (A) getApplication();
	}

}

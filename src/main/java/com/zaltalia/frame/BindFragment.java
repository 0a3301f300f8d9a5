/*
 * Support-library fragment base that inflates its layout into a kept root view and, once the host
 * activity exists, binds @XML fields and then runs the data and listener hooks. The root is set
 * only by setContentView, so onCreateView has to return its result before onActivityCreated,
 * context() or findViewById read it. Dialog fields are collected so the host can call closeWDialog
 * to hide a shown one. UIQuery is built from the activity and released in onDestroy.
 */
package com.zaltalia.frame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIQuery;
import com.zaltalia.frame.widget.WDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public abstract class BindFragment extends Fragment implements Bind {
	protected UIQuery $;
	protected Handler handler = new Handler();
	private View container;
	private Set<Field> dialogs;

	protected Context context() {
		return container.getContext();
	}

	protected View setContentView(LayoutInflater inflater, int layoutID, ViewGroup container) {
		// With attachToRoot false, the parent only supplies layout params; the fragment manager
		// attaches the returned view.
		this.container = inflater.inflate(layoutID, container, false);
		return this.container;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		$ = new UIQuery(getActivity());
		// An exception from any hook is printed and skips the hooks after it; for example, a
		// binding failure means onBindData and onBindListener never run.
		try {
			onBindView();
			onBindData();
			onBindListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		$.destory();
	}

	@Override
	public void onBindView() throws Exception {
		// Only fields declared on the concrete class are scanned; inherited fields are left
		// unbound, unlike BindActivity's walk up the chain.
		Field[] fs = getClass().getDeclaredFields();
		for (Field f : fs) {
			XML xml = f.getAnnotation(XML.class);
			if (xml != null) {
				f.setAccessible(true);
				f.set(this, container.findViewById(xml.id()));
				int adaptation = xml.adapt();
				Adaptation.execute(adaptation, (View) f.get(this));
			}
			if (WDialog.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				if (dialogs == null) dialogs = new HashSet<Field>();
				dialogs.add(f);
			}
		}
	}

	/**
	 * No-op by default; subclasses may override it.
	 */
	public void refreshData() {}

	/**
	 * Returns false once it hides the first shown dialog, and true otherwise; reflection errors
	 * propagate to the caller.
	 */
	public boolean closeWDialog() throws Exception {
		if (dialogs != null && dialogs.size() > 0) {
			for (Field f : dialogs) {
				WDialog d = (WDialog) f.get(this);
				if (d.isShown()) {
					d.hide();
					return false;
				}
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	protected <A> A getApplication(Class<A> clazz) {
		return (A) getActivity().getApplication();
	}

	/**
	 * Searches the fragment's own root, not the activity's window.
	 */
	public View findViewById(int id) {
		return container.findViewById(id);
	}

}

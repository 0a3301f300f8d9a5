package com.zaltalia.frame;

/**
 * The three binding steps that BindActivity, BindFragment, BindFragmentActivity and Widget run in
 * this order: views, then data, then listeners.
 */
public interface Bind {

	void onBindView() throws Exception;

	void onBindData();

	void onBindListener();

}

/*
 * Single-method interface for handing one value of type T to a listener.
 */
package com.zaltalia.frame.listener;

public interface CallBack<T> {

	void onFinish(T t);
	
}

/*
 * Builds a POST request from an IHttp object. start copies each public field of that object into a
 * new WebHttp as a parameter named after the field, using the stored listener and exception
 * handler, then posts to ihttp.url().
 */
package com.zaltalia.frame.ui;

import com.zaltalia.frame.net.IHttp;
import com.zaltalia.frame.net.WebHttp;

import java.lang.reflect.Field;

public class UIAjax {
	private IHttp ihttp;
	private WebHttp.OnWebListener listener;
	private WebHttp.OnException exception;
	public UIAjax(IHttp ihttp){
		this.ihttp = ihttp;
	}
	
	public UIAjax callback(WebHttp.OnWebListener listener){
		this.listener = listener;
		return this;
	}
	
	public UIAjax exception(WebHttp.OnException ex){
		this.exception = ex;
		return this;
	}
	
	public void start(){
		WebHttp w = new WebHttp(listener, exception);
		Class<?> cls = ihttp.getClass();
		Field fs[] = cls.getFields();
		for(Field f:fs){
			try {
				// A field whose value cannot be read or set is skipped silently.
				w.setParameter(f.getName(), f.get(ihttp));
			} catch (Exception e) {
			}
		}
		w.postHttp(ihttp.url());
	}
	
	
}

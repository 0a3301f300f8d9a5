package com.zaltalia.sdk;

/**
 * sdk基础类
 */
public interface SDKBase {
	/**
	 * Base address that every event class appends its own uv.do method query to; the system
	 * property imgcut.server replaces it.
	 */
	public final static String URL = System.getProperty("imgcut.server", "http://203.0.113.1:8080/ImgCutServer/");

	public void record();
}

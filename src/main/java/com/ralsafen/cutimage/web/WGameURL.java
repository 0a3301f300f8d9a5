package com.ralsafen.cutimage.web;

import com.zaltalia.frame.net.IHttp;

public class WGameURL implements IHttp {

	public String version;

	public int user_id;

	public int os_type;

	public String device_id;

	public int channel_id;

	public String device_model;

	/**
	 * Always the weixinShareUrl method on the same host and port as WImageURL.
	 */
	@Override
	public String url() {
		return "http://203.0.113.10:8080/ImgCutServer/uv.do?method=weixinShareUrl";
	}

}

package com.ralsafen.cutimage.web;

import com.zaltalia.frame.net.IHttp;

public class WImageURL implements IHttp {

	/**
	 * Always the getCoverAndMessage method; this request type declares no fields.
	 */
	@Override
	public String url() {
		return "http://203.0.113.10:8080/ImgCutServer/uv.do?method=getCoverAndMessage";
	}

}

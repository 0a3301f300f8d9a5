/*
 * Implements IHttp by returning the weixinShareUrl method address on Const.SERVER, next to public
 * fields for version, user, OS type, device and channel.
 */
package com.ralsafen.cutimage.web;

import com.zaltalia.frame.net.IHttp;
import com.ralsafen.cutimage.tools.Const;

public class WGameURL implements IHttp {

	public String version;

	public int user_id;

	public int os_type;

	public String device_id;

	public int channel_id;

	public String device_model;

	@Override
	public String url() {
		return Const.SERVER + "uv.do?method=weixinShareUrl";
	}

}

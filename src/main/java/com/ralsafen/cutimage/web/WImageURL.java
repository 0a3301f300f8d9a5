/*
 * Implements IHttp with only url(), which returns the getCoverAndMessage method address on
 * Const.SERVER.
 */
package com.ralsafen.cutimage.web;

import com.zaltalia.frame.net.IHttp;
import com.ralsafen.cutimage.tools.Const;

public class WImageURL implements IHttp {

	@Override
	public String url() {
		return Const.SERVER + "uv.do?method=getCoverAndMessage";
	}

}

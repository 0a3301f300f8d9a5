/*
 * Reports one image-cut event: the constructor keeps the cut type, and record posts it with a
 * fixed user_id of 0 and the device fields of SystemParams to the cutimage method.
 */
package com.zaltalia.sdk;

import com.zaltalia.frame.net.WebHttp;
import com.zaltalia.system.SystemParams;

/**
 * 记录图片裁剪
 */
public class TCut implements SDKBase {
	
	private int cutImageType;

	/**
	 * A null argument throws here on unboxing.
	 */
	public TCut(Integer cutImageType) {
		this.cutImageType = cutImageType;
	}

	@Override
	public void record() {
		WebHttp http = new WebHttp();
		http.setParameter("user_id", 0);
		http.setParameter("channel_id", SystemParams.CHANNEL_ID);
		http.setParameter("os_type", SystemParams.OS_TYPE);
		http.setParameter("device_model", SystemParams.DEVICE_MODEL);
		http.setParameter("device_id", SystemParams.DEVICE_ID);
		http.setParameter("version", SystemParams.VERSION);
		http.setParameter("cutimage_type", this.cutImageType);
		http.postHttp(URL + "uv.do?method=cutimage");
	}
}

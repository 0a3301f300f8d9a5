/*
 * Reports app startup: record posts user_id 0 with the device and version fields of SystemParams,
 * which are only filled once SystemParams.init has run.
 */
package com.zaltalia.sdk;

import com.zaltalia.frame.net.WebHttp;
import com.zaltalia.system.SystemParams;

/**
 * 程序启动
 */
public class TStart implements SDKBase {

	@Override
	public void record() {
		WebHttp http = new WebHttp();
		http.setParameter("user_id", 0);
		http.setParameter("channel_id", SystemParams.CHANNEL_ID);
		http.setParameter("os_type", SystemParams.OS_TYPE);
		http.setParameter("device_model", SystemParams.DEVICE_MODEL);
		http.setParameter("device_id", SystemParams.DEVICE_ID);
		http.setParameter("version", SystemParams.VERSION);
		http.postHttp(URL + "uv.do?method=startup");
	}

}

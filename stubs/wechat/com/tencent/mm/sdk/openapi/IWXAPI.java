/*
 * Stand-in for the WeChat SDK (no WeChat here): only the calls that ShareDialog makes.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * Hands the message to WeChat; true once it was handed on.
	 */
	boolean sendReq(SendMessageToWX.Req req);

}

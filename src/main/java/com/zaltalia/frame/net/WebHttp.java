/*
 * Sends form-encoded HTTP POST requests on a background thread and delivers the JSON reply on the
 * thread that created the instance. Callers add parameters with setParameter and then call
 * postHttp. The worker posts the shared parameter list, clears it, and hands the body to the
 * Handler, which parses it and calls OnWebListener with the object and its integer "code" field. A
 * transport failure instead passes 9001 to OnException. checkNet reports whether mobile data or
 * Wi-Fi is connected or connecting.
 */
package com.zaltalia.frame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebHttp {
	/**
	 * The Handler binds to the Looper of the constructing thread, so construction needs a looper
	 * thread such as the main thread; all callbacks run there.
	 */
	private Handler handler = new Handler();
	private HttpClient httpclient;
	private List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
	private OnWebListener listener;
	private OnException exception;

	public WebHttp() {
	}

	public WebHttp(OnWebListener $listener) {
		this.listener = $listener;
	}

	public WebHttp(OnWebListener $listener, OnException exception) {
		this.listener = $listener;
		this.exception = exception;
	}

	/**
	 * Only String and Integer values keep their text; any other type, or null, is sent as an empty
	 * string, e.g. setParameter("n", 5L) sends n with an empty value.
	 */
	public void setParameter(String key, Object value) {
		String v = "";
		if (value instanceof String) v = (String) value;
		else if (value instanceof Integer) v = String.valueOf(value);
		nameValuePairs.add(new BasicNameValuePair(key, v));
	}

	private void postHandlerJson(final String json) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// A null body is ignored here, since post reports failures through its own
					// catch block.
					if (json != null) {
						JSONObject obj = new JSONObject(json);
						if (listener != null) {
							// getInt throws if "code" is missing or not numeric; that exception,
							// like a JSONException from the listener, is printed and dropped.
							listener.onReturn(obj, obj.getInt("code"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 失败后返回到主线程通知异常
	 */
	private void postHandlerException(final Exception e) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (exception != null) {
					exception.onException(9001);
				}
			}
		});
	}

	public void postHttp(final String url) {
		new Thread() {
			public void run() {
				String json = post(url);
				// Clearing after the request lets the same instance be reused for a fresh set of
				// parameters.
				nameValuePairs.clear();
				postHandlerJson(json);
			};
		}.start();
	}

	private String post(String url) {
		String json = null;
		httpclient = new DefaultHttpClient();
		// Sets a connection timeout of 5 * 1000 = 5000 ms under its raw parameter name.
		httpclient.getParams().setParameter("http.connection.timeout", 5 * 1000);
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			// The response's own charset is used; without one, the body is read as UTF-8.
			json = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			postHandlerException(e);
		}
		return json;
	}

	/**
	 * Acts on the client from the most recent post, so at least one request must have started
	 * first.
	 */
	public void shutdown() {
		httpclient.getConnectionManager().shutdown();
	}

	/**
	 * Logs the URL with each queued parameter appended, e.g. "u" with a=1 and b=2 logs
	 * "u&a=1&b=2".
	 */
	protected void print(String url) {
		String purl = url;
		for (NameValuePair n : nameValuePairs) {
			purl += "&" + n.getName() + "=" + n.getValue();
		}
		Log.e("", purl);
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile data network (absent on some devices)
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		// wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		// Mobile is checked before Wi-Fi; a null state, from a network type the device lacks,
		// matches neither branch.
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			return true;
		} else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			return true;
		}
		return false;
	}

	public interface OnWebListener {

		public void onReturn(JSONObject obj, int code) throws JSONException;

	}

	public interface OnException {

		public void onException(int code);

	}
}

package com.zaltalia.frame.net;

import android.content.Context;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebUpload {
	private String url;

	public WebUpload(String url) {
		this.url = url;
	}

	/**
	 * Posts the file at path as the multipart part "pic", named filename, on its own thread.
	 * Failures are only printed.
	 */
	public void upLoadImg(Context context, final String path, final String filename) {
		new Thread() {
			public void run() {
				HttpPost post = new HttpPost(url);
				post.setEntity(MultipartEntityBuilder.create()
						.addBinaryBody("pic", new File(path), ContentType.DEFAULT_BINARY, filename).build());
				try {
					EntityUtils.consume(new DefaultHttpClient().execute(post).getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}

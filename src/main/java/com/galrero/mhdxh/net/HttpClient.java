package com.galrero.mhdxh.net;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * HTTP GET on a worker thread; failed requests are tried again by RetryHandler. The reply text
 * goes to the callback on the main thread.
 */
public final class HttpClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public final void get(final String url, final ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				// https uses the platform's SSL socket factory, which checks the certificate and the
				// host name, through the scheme form that adapts it to this library.
				client.getConnectionManager().getSchemeRegistry().register(
						new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				client.setHttpRequestRetryHandler(new RetryHandler());
				try {
					HttpResponse response = client.execute(new HttpGet(url));
					final String text = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), "UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(text);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}, "HttpClient").start();
	}
}

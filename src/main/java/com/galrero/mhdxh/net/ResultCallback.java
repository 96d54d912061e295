package com.galrero.mhdxh.net;

/**
 * Receives the reply of an HttpClient request on the main thread. An empty reply counts as plain
 * success.
 */
public abstract class ResultCallback {
	public void onResponse(String response) {
		if (response == null || response.isEmpty()) {
			onSuccess();
		}
	}

	public void onSuccess() {
	}
}

/*
 * Sends the stored params as a URL-encoded form through a shared OkHttp client and reports the
 * outcome to a RequestListener. OkHttp runs each callback on its own thread, where the body and
 * headers are read. The listener call is then posted to the activity's UI thread together with the
 * caller's tag, so one listener can tell several requests apart.
 */
package com.my.chesterwf;

import android.app.Activity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one HTTP request off the UI thread and hands the answer to a listener on the activity's
 * UI thread. The params go as form fields.
 */
public class RequestNetwork {
	
	/**
	 * Static, so every instance shares one client and its connection pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	
	private final Activity activity;
	private HashMap<String, Object> params = new HashMap<>();
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	public void setParams(HashMap<String, Object> params, int requestType) {
		this.params = params;
	}
	
	public void startRequestNetwork(String method, String url, final String tag, final RequestListener listener) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Each value goes through String.valueOf, so a null value is sent as the text null.
			form.add(param.getKey(), String.valueOf(param.getValue()));
		}
		// OkHttp refuses a body for GET or HEAD, so method must be one that takes a body, such as
		// POST.
		Request request = new Request.Builder().url(url).method(method, form.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onErrorResponse(tag, e.getMessage());
					}
				});
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String body = response.body().string().trim();
				final HashMap<String, Object> headers = new HashMap<>();
				for (String name : response.headers().names()) {
					// header(name) gives only the last value of a repeated header, so each name
					// maps to one string.
					headers.put(name, response.header(name));
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(tag, body, headers);
					}
				});
			}
		});
	}
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		
		void onErrorResponse(String tag, String message);
	}
}

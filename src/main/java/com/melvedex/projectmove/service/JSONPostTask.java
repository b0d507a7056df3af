/*
 * Runs a JSON POST off the main thread and delivers the outcome to a caller held only by weak
 * reference. doInBackground sends the body, accepts only HTTP 200 or 201, and parses the reply
 * into a JSONObject. onPostExecute then passes the request code and that object, or null on any
 * failure, to runJSONResult. After a null result, getErrorMessage returns the message
 * doInBackground set.
 */
package com.melvedex.projectmove.service;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melvedex.projectmove.BaseActivity;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPostTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Echoed back unchanged in runJSONResult so one listener can tell several requests apart.
	 */
	private int code = -1;
	private String serverURL = "";
	private JSONObject INPUT_PARAMS;

	/**
	 * Weak so a pending request does not keep a closed activity alive; if it has been collected,
	 * the result is dropped.
	 */
	private WeakReference<JSONActivity> weak_activity;
	private String errorMessage = "";
	private BaseActivity parent;

	private String INVINTUS_API_KEY;

	public JSONPostTask(BaseActivity parent, int code, String serverURL,
			JSONObject params, JSONActivity activity, String INVINTUS_API_KEY) {
		this.code = code;
		this.serverURL = serverURL;
		this.parent = parent;
		this.INPUT_PARAMS = params;
		this.weak_activity = new WeakReference<JSONActivity>(activity);
		this.INVINTUS_API_KEY = INVINTUS_API_KEY;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void execute() {
		super.execute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		URL url;
		Log.v("API CALL :", "REST URL: " + serverURL);
		HttpURLConnection conn;
		try {
			url = new URL(serverURL);
			conn = NetCipher.getHttpsURLConnection(url);
			// Redirects are not followed, so a 3xx reply falls into the wrong-response-code branch
			// below.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(ApiConstants.TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", "melvedex");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.addRequestProperty("wsc-api-key", INVINTUS_API_KEY);
			conn.setUseCaches(false);

			// Writing the JSON text as UTF-8 through getOutputStream already opens the connection;
			// the exchange completes when the response code is read below.
			String body = INPUT_PARAMS.toString();
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			writer.write(body);
			writer.flush();
			writer.close();
			os.close();
			conn.connect();
		} catch (Exception e) {
			e.printStackTrace();

			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			return null;
		}

		int respCode;
		try {
			respCode = conn.getResponseCode();
			// Only 200 and 201 count as success; for example, a 204 or a 400 yields the processing
			// message and null.
			if (respCode == HttpURLConnection.HTTP_CREATED
					|| respCode == HttpURLConnection.HTTP_OK) {
				InputStream reader = conn.getInputStream();

				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int nRead;
				byte[] data = new byte[16384];

				while ((nRead = reader.read(data, 0, data.length)) != -1) {
					buffer.write(data, 0, nRead);
				}

				try {
					buffer.flush();
				} catch (IOException e) {
					errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
					e.printStackTrace();
					return null;
				}

				byte[] downloadedData = buffer.toByteArray();

				String result;
				try {
					result = new String(downloadedData, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
					e.printStackTrace();
					return null;
				}

				JSONObject object = null;
				try {
					// The reply must be a JSON object; a top-level array or plain text fails here
					// and is reported with the connectivity message.
					object = new JSONObject(result);
					System.out.println(object);

				} catch (JSONException e) {
					errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
					e.printStackTrace();
					return null;
				}

				conn.disconnect();

				return object;
			} else {
				System.out.println("WRONG RESPONSE CODE: " + respCode);
				errorMessage = "We could not process your request at this time. Please try again later.";
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			return null;
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (weak_activity != null) {
			JSONActivity activity = weak_activity.get();
			if (activity != null) {
				activity.runJSONResult(code, result);
			}
		}

	}

	public String getErrorMessage() {
		return errorMessage;
	}
}

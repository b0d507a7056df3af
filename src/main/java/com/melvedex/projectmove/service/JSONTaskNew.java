package com.melvedex.projectmove.service;

import com.melvedex.projectmove.utils.AppLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Configurable REST request (GET, or PUT or POST with a JSON body) for the Parse server. The result is
 * handed back the same way as JSONPostTask's: the reply is run through a JSONPostTask, whose
 * delivery calls JSONActivity.runJSONResult(code, result) on the UI thread with the parsed
 * JSONObject, or null on any failure (the error message is logged).
 */
public class JSONTaskNew {

    public enum METHOD {
        GET, PUT, POST
    }

    private final JSONActivity activity;
    private METHOD method = METHOD.GET;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HashMap<String, String> params;
    private int code = -1;
    private String serverUrl = "";
    private String errorMessage = "";
    private int connectTimeout = 15000;

    public JSONTaskNew(JSONActivity activity) {
        this.activity = activity;
    }

    public void setMethod(METHOD method) {
        this.method = method;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        headers.putAll(headerMap);
    }

    /** Sent as a JSON object body (PUT or POST). */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /** Echoed as the first argument of runJSONResult. */
    public void setCode(int code) {
        this.code = code;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** The message logged when the request fails. */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** In milliseconds. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Runs the request in the background. A JSONPostTask carries it, so the result reaches the
     * JSONActivity (held weakly) exactly as JSONPostTask's own replies do.
     */
    public void execute() {
        new JSONPostTask(null, code, serverUrl, null, activity, null) {
            @Override
            protected Object doInBackground(Object... ignored) {
                return request();
            }
        }.execute();
    }

    /**
     * The request itself: the parsed JSON object of a 2xx reply, else null.
     */
    private JSONObject request() {
        HttpURLConnection conn = null;
        try {
            // The callers build query strings with raw JSON and unencoded values; the URI quotes
            // what is not legal in a URL.
            URL url = new URL(serverUrl);
            URL encoded = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), url.getRef()).toURL();
            AppLog.v("API CALL :", method + " " + encoded);
            conn = (HttpURLConnection) encoded.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestMethod(method.name());
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null)
                    conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method != METHOD.GET) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                byte[] body = (params != null ? new JSONObject(params) : new JSONObject())
                        .toString().getBytes("UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int respCode = conn.getResponseCode();
            if (respCode < 200 || respCode > 299) {
                AppLog.v("API CALL :", "WRONG RESPONSE CODE: " + respCode + " " + errorMessage);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[16384];
            int nRead;
            while ((nRead = in.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            in.close();
            return new JSONObject(buffer.toString("UTF-8"));
        } catch (Exception e) {
            AppLog.v("API CALL :", errorMessage + " (" + e + ")");
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}

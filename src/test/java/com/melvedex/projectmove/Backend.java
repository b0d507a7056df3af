package com.melvedex.projectmove;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The tests' own line to the backend stand-in (stubs/server), with the master key: to read what
 * the app stored there and to set up the few rows a test changes.
 */
public final class Backend {

    private static final String SERVER = "http://127.0.0.1:1337/parse/";

    private Backend() {
    }

    /** The rows of a class that match a where clause (JSON), newest first. */
    public static JSONArray find(String className, String where) throws Exception {
        String url = SERVER + "classes/" + className + "?order=-createdAt&where=" + URLEncoder.encode(where, "UTF-8");
        return new JSONObject(call("GET", url, null)).getJSONArray("results");
    }

    /** Changes fields of one row. */
    public static void update(String className, String objectId, String fields) throws Exception {
        call("PUT", SERVER + "classes/" + className + "/" + objectId, fields);
    }

    /** Adds a row and gives its objectId. */
    public static String create(String className, String fields) throws Exception {
        return new JSONObject(call("POST", SERVER + "classes/" + className, fields)).getString("objectId");
    }

    /** Sets the class-level permissions of a class (null: leaves them) and gives those it had. */
    public static JSONObject permissions(String className, JSONObject set) throws Exception {
        String url = SERVER + "schemas/" + className;
        JSONObject had = new JSONObject(call("GET", url, null)).getJSONObject("classLevelPermissions");
        if (set != null) {
            call("PUT", url, new JSONObject().put("classLevelPermissions", set).toString());
        }
        return had;
    }

    private static String call(String method, String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("X-Parse-Application-Id", "projectmove-app");
        conn.setRequestProperty("X-Parse-Master-Key", "projectmove-master");
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        if (conn.getResponseCode() / 100 != 2) {
            throw new IllegalStateException(method + " " + url + " -> " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString("UTF-8");
        }
    }
}

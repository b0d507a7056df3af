package com.melvedex.projectmove;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** What Backend lacks for the coupon, event, volunteer and form tests: counting rows and removing the rows a test made. */
final class StubRows {

    private static final String SERVER = "http://127.0.0.1:1337/parse/";

    private StubRows() {
    }

    static int count(String className, JSONObject where) throws Exception {
        return new JSONObject(call("GET", SERVER + "classes/" + className + "?count=1&limit=0&where="
                + URLEncoder.encode(where.toString(), "UTF-8"))).getInt("count");
    }

    static void deleteAll(String className, JSONObject where) throws Exception {
        JSONArray rows = Backend.find(className, where.toString());
        for (int i = 0; i < rows.length(); i++) {
            call("DELETE", SERVER + "classes/" + className + "/" + rows.getJSONObject(i).getString("objectId"));
        }
    }

    /** A Parse date the given number of days from now, as JSON. */
    static String date(int days) throws Exception {
        java.time.Instant at = java.time.Instant.now().plus(java.time.Duration.ofDays(days));
        return new JSONObject().put("__type", "Date").put("iso", at.toString()).toString();
    }

    private static String call(String method, String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("X-Parse-Application-Id", "projectmove-app");
        conn.setRequestProperty("X-Parse-Master-Key", "projectmove-master");
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString("UTF-8");
        }
    }
}

package com.melvedex.projectmove;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What Backend and AppHost lack for the coupon, event, volunteer and form tests: changing rows for
 * a while, counting and removing rows, opening home, and reading the message bars the app shows
 * only briefly.
 */
final class StubKit {

    private static final String SERVER = "http://127.0.0.1:1337/parse/";

    private StubKit() {
    }

    /** Fields of rows changed for a while: undo() puts their old values back. */
    static final class Changes {
        private final List<String[]> old = new ArrayList<>();

        void change(String className, String id, String fields) throws Exception {
            JSONObject now = Backend.find(className, new JSONObject().put("objectId", id).toString()).getJSONObject(0);
            JSONObject was = new JSONObject();
            for (Iterator<String> keys = new JSONObject(fields).keys(); keys.hasNext(); ) {
                String key = keys.next();
                was.put(key, now.get(key));
            }
            old.add(new String[]{className, id, was.toString()});
            Backend.update(className, id, fields);
        }

        void undo() throws Exception {
            for (int i = old.size() - 1; i >= 0; i--) {
                Backend.update(old.get(i)[0], old.get(i)[1], old.get(i)[2]);
            }
            old.clear();
        }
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

    /** Launches the app and waits for the home screen with this tile. */
    static void openHome(AppHost host, String tile) {
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains(tile), 20000));
    }

    /** The view of the widget's shown screen (a detail screen's message bars are about it). */
    static View screen(AppHost host) {
        return ((BaseActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
    }

    /** The texts of the message bars about the anchor that show from now on, however briefly. */
    static List<String> messages(View anchor) {
        List<String> texts = new ArrayList<>();
        // Where such a bar shows: the anchor's nearest CoordinatorLayout, else the window's content.
        View content = anchor;
        while (!(content instanceof android.support.design.widget.CoordinatorLayout) && content.getId() != android.R.id.content) {
            content = (View) content.getParent();
        }
        ((ViewGroup) content).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                collect(child, texts);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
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

/*
 * Covers the manager path from the login screen through the app list to the design picker, against
 * the local Parse server. login fills both fields and taps the button, and openAppList adds the
 * wait for the list. Several tests add or change rows with REST calls that carry the master key,
 * and undo them in finally blocks. rows reads titles from the visible list children, so filtering
 * and reloads are checked through what is displayed. A design choice is checked both in the saved
 * preference and in the home screen's background.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.projectmove.utils.AppConfiguration;
import com.search.material.library.MaterialSearchView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The manager entry: LoginActivity, the app list, the design picker. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private final AppHost host = new AppHost().grantLocation();

    private void login(String email, String password) {
        ((EditText) host.find(R.id.et_user_name)).setText(email);
        ((EditText) host.find(R.id.et_password)).setText(password);
        // Taps the button through its view rather than its label, and leaves the wait for the
        // outcome to the caller.
        host.click(host.find(R.id.btn_log_in));
    }

    private void openAppList() {
        host.start(new Intent(host.app(), LoginActivity.class));
        login("manager@example.com", "secret123");
        host.await(AppListActivity.class, 15000);
        host.shows("Project Move");
    }

    @Test
    public void loginOpensTheAppListRemembersTheEmailAndSkipGoesHome() {
        host.start(new Intent(host.app(), LoginActivity.class));
        // Ticking the box before logging in is what makes the next login screen fill in the email.
        host.click("Remember me");
        login("manager@example.com", "secret123");
        host.await(AppListActivity.class, 15000);
        host.shows("Morgan  Lee");

        host.start(new Intent(host.app(), LoginActivity.class));
        assertEquals("manager@example.com", ((EditText) host.find(R.id.et_user_name)).getText().toString());
        // Skip leaves login without credentials and must still reach home with its tiles.
        host.click("Skip");
        host.await(HomeActivity.class, 30000);
        host.shows("News");
    }

    @Test
    public void withoutRememberMeThePasswordIsNotKept() {
        openAppList();
        // Checking for the key rather than its value shows the password was never written, not
        // just left blank.
        assertFalse(host.app().getSharedPreferences("LOGIN_PREFERNCE", 0).contains("Password"));
    }

    @Test
    public void aPasswordWithReservedCharactersLogsIn() throws Exception {
        // The characters &, =, #, space, + and % all carry meaning in URL or form encoding, so the
        // login must pass them through unchanged. The finally block restores the seeded password.
        Backend.update("_User", "mgrUser001", "{\"password\":\"s&c=r#e t+1%\"}");
        try {
            host.start(new Intent(host.app(), LoginActivity.class));
            login("manager@example.com", "s&c=r#e t+1%");
            host.await(AppListActivity.class, 15000);
        } finally {
            Backend.update("_User", "mgrUser001", "{\"password\":\"secret123\"}");
        }
    }

    @Test
    public void emptyMalformedAndWrongLoginsAreRefused() {
        host.start(new Intent(host.app(), LoginActivity.class));
        // The four attempts run in order on one screen and each is refused with its own message:
        // empty name, bad email format, empty password, then wrong password.
        login("", "");
        host.shows("Please enter UserName");
        login("manager", "secret123");
        host.shows("Please enter Valid Email Id");
        login("manager@example.com", "");
        host.shows("Please enter Password");
        login("manager@example.com", "wrong-password");
        host.shows("Login Failed.");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void appListShowsTheActiveAppsByNameFiltersAndReloadsOnPull() throws Exception {
        // The extra active app has a lowercase name, and the inactive app must not be listed at
        // all.
        String other = create("{\"appId\":\"other-app\",\"name\":\"aardvark Club\",\"isActive\":true}");
        String inactive = create("{\"appId\":\"old-app\",\"name\":\"Archived App\",\"isActive\":false}");
        try {
            openAppList();
        } finally {
            // The rows are deleted as soon as the list has loaded. They stay on screen until the
            // later pull-to-refresh fetches the list again.
            delete(other);
            delete(inactive);
        }
        ListView list = (ListView) host.find(R.id.listView);
        // "aardvark Club" sorts before "Project Move". A plain case-sensitive order would put the
        // capital P (80) ahead of the lowercase a (97), so the sort ignores case.
        assertEquals(Arrays.asList("aardvark Club", "Project Move"), rows(list));
        ImageView avatar = (ImageView) host.find(R.id.iv_user);
        Bitmap placeholder = BitmapFactory.decodeResource(host.app().getResources(), R.drawable.icon_user);
        // The avatar counts as loaded only once its bitmap differs from the icon_user placeholder
        // decoded here.
        assertTrue(host.runUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(placeholder), 10000));

        ((Toolbar) host.find(R.id.anim_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView search = (MaterialSearchView) host.find(R.id.search_view);
        // The search text field is taken to be the search view's first child.
        EditText query = (EditText) search.getChildAt(0);
        // "MOVE" in capitals still matches "Project Move", so the filter ignores case. Text that
        // matches nothing empties the list.
        query.setText("MOVE");
        assertTrue(host.runUntil(() -> rows(list).equals(Arrays.asList("Project Move")), 5000));
        query.setText("nothing like it");
        assertTrue(host.runUntil(() -> rows(list).isEmpty(), 5000));
        search.closeSearch();
        // Closing the search brings both rows back.
        assertTrue(host.runUntil(() -> rows(list).size() == 2, 5000));

        // Pulling down reloads: the rows deleted meanwhile are gone from the new list.
        Object before = list.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.find(R.id.swipe_container);
        // Reads the refresh listener from the layout's private field so onRefresh can be called
        // directly. setRefreshing(true) first sets the spinner state a real pull would leave.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A new adapter together with a stopped spinner marks the reload as finished.
        assertTrue(host.runUntil(() -> list.getAdapter() != before && !swipe.isRefreshing(), 15000));
        assertEquals(Arrays.asList("Project Move"), rows(list));
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // isShown sits in the loop condition, so a hidden list yields no names whatever children
        // it still holds.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_list_title)).getText().toString());
        }
        return names;
    }

    /** Adds an AppInfo row with the master key; returns its id. */
    private static String create(String fields) throws Exception {
        // Posts the JSON body to the AppInfo class and returns objectId from the created row in
        // the reply.
        HttpURLConnection conn = master("POST", "");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(fields.getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("objectId");
        }
    }

    private static void delete(String id) throws Exception {
        // Requires a 200 response, so a failed cleanup fails the test.
        assertEquals(200, master("DELETE", "/" + id).getResponseCode());
    }

    private static HttpURLConnection master(String method, String path) throws Exception {
        // Each call opens a new connection to the local server on port 1337 with the app id and
        // master key headers. path is empty for the class, or "/" plus an id for one row.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/classes/AppInfo" + path).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("X-Parse-Application-Id", "projectmove-app");
        conn.setRequestProperty("X-Parse-Master-Key", "projectmove-master");
        return conn;
    }

    @Test
    public void pickingADesignShowsItAndSchedulerLeavesTheChoiceToTheServer() {
        openAppList();
        host.click("Project Move");
        host.shows("Main Design");
        host.click("Night Design");
        // The choice is saved before home has finished opening.
        assertEquals("design0002", AppConfiguration.getSharedPrefStringData(host.app(), "DESIGN_ID_PREFERENCE"));
        View night = host.await(HomeActivity.class, 30000).findViewById(R.id.ll_home);
        // The night design's background is an image, so home shows it as a BitmapDrawable.
        assertTrue(host.runUntil(() -> night.getBackground() instanceof BitmapDrawable, 15000));

        openAppList();
        host.click("Project Move");
        host.shows("Night Design");
        // Scheduler leaves the choice to the server, which gives design0001. Its background is the
        // solid color F2F2F5, and that id is what ends up saved.
        host.click("Scheduler");
        View main = host.await(HomeActivity.class, 30000).findViewById(R.id.ll_home);
        assertTrue(host.runUntil(() -> main.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) main.getBackground()).getColor() == Color.parseColor("#F2F2F5"), 15000));
        assertEquals("design0001", AppConfiguration.getSharedPrefStringData(host.app(), "DESIGN_ID_PREFERENCE"));
    }
}

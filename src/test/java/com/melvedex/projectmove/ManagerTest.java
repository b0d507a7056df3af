package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvedex.projectmove.utils.AppConfiguration;
import com.search.material.library.MaterialSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J02-J04: the manager entry. LoginActivity, the app list, the design picker. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private final AppHost host = new AppHost().grantLocation();

    private void login(String email, String password) {
        ((EditText) host.find(R.id.et_user_name)).setText(email);
        ((EditText) host.find(R.id.et_password)).setText(password);
        host.click(host.find(R.id.btn_log_in));
    }

    private void shows(String text) {
        assertTrue(text + " not on " + host.describe(), host.runUntil(() -> host.texts().contains(text), 15000));
    }

    private AppListActivity openAppList() {
        host.start(new Intent(host.app(), LoginActivity.class));
        login("manager@example.com", "secret123");
        AppListActivity list = host.await(AppListActivity.class, 15000);
        shows("Project Move");
        return list;
    }

    @Test
    public void loginOpensTheAppListRemembersTheEmailAndSkipGoesHome() {
        host.start(new Intent(host.app(), LoginActivity.class));
        host.click("Remember me");
        login("manager@example.com", "secret123");
        host.await(AppListActivity.class, 15000);
        shows("Morgan  Lee");

        host.start(new Intent(host.app(), LoginActivity.class));
        assertEquals("manager@example.com", ((EditText) host.find(R.id.et_user_name)).getText().toString());
        host.click("Skip");
        host.await(HomeActivity.class, 30000);
        shows("News");
    }

    @Test
    public void emptyMalformedAndWrongLoginsAreRefused() {
        host.start(new Intent(host.app(), LoginActivity.class));
        login("", "");
        shows("Please enter UserName");
        login("manager", "secret123");
        shows("Please enter Valid Email Id");
        login("manager@example.com", "");
        shows("Please enter Password");
        login("manager@example.com", "wrong-password");
        shows("Login Failed.");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void appListFiltersBySearchAndReloadsOnPull() throws Exception {
        AppListActivity activity = openAppList();
        shows("1  App's");
        ((Toolbar) host.find(R.id.anim_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView search = (MaterialSearchView) host.find(R.id.search_view);
        EditText query = (EditText) search.getChildAt(0);
        query.setText("MOVE");
        shows("Project Move");
        query.setText("nothing like it");
        assertTrue(host.runUntil(() -> !host.texts().contains("Project Move"), 5000));
        search.closeSearch();
        shows("Project Move");

        ListView list = (ListView) host.find(R.id.listView);
        Object before = list.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.find(R.id.swipe_container);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(host.runUntil(() -> list.getAdapter() != before && !swipe.isRefreshing(), 15000));
        shows("Project Move");
    }

    @Test
    public void pickingADesignShowsItAndSchedulerLeavesTheChoiceToTheServer() {
        openAppList();
        host.click("Project Move");
        shows("Night Design");
        shows("Main Design");
        host.click("Scheduler");
        host.await(HomeActivity.class, 30000);
        shows("News");
        assertEquals("design0001", AppConfiguration.getSharedPrefStringData(host.app(), "DESIGN_ID_PREFERENCE"));

        openAppList();
        host.click("Project Move");
        shows("Night Design");
        host.click("Night Design");
        assertEquals("design0002", AppConfiguration.getSharedPrefStringData(host.app(), "DESIGN_ID_PREFERENCE"));
        HomeActivity home = host.await(HomeActivity.class, 30000);
        View background = home.findViewById(R.id.ll_home);
        assertTrue(host.runUntil(() -> background.getBackground() instanceof BitmapDrawable, 15000));
    }
}

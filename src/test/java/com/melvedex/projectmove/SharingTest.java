/*
 * Drives the app end to end under Robolectric against the local backend: the News tile's
 * favourites, searching categories and lists, sharing an item and the app by mail, SMS, Facebook
 * and Twitter, and carrying a category list through a Parcel. The helpers openHome and
 * openNewsCategories bring the app to a known screen, and each test then taps through the shared
 * AppHost. Results are checked on the chooser intents that left the app, on server rows read
 * through Backend, or on shown texts. Tests that change server rows restore them in a finally
 * block right after home has loaded, so the change is only in place while the app starts up.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.melvedex.projectmove.model.CategoryModel;

import com.parse.ParseInstallation;
import com.search.material.library.MaterialSearchView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Favourites, search, sharing an item and the app. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * Store link the shared texts must carry; item shares append #ios or #android to it.
     */
    private static final String STORE = "http://127.0.0.1:1337/files/pages/web.html";

    /**
     * Each test gets its own host with location granted before any activity is started.
     */
    private final AppHost host = new AppHost().grantLocation();

    /**
     * Every test reaches home through here, directly or through openNewsCategories: MainActivity
     * is launched, and the helper waits up to 30 seconds for HomeActivity and then for the News
     * tile.
     */
    private void openHome() {
        // Normal permissions are granted at install on a device; the Facebook SDK checks INTERNET.
        shadowOf(host.app()).grantPermissions(android.Manifest.permission.INTERNET);
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        host.shows("News");
    }

    /** Home, the News tile, the category screen. */
    private void openNewsCategories() {
        openHome();
        host.click("News");
        host.await(NewsWidgetActivity.class, 10000);
        host.shows("Club News");
    }

    /** Taps the "more" arrow of the list row showing the title. */
    private void rowMenu(String title) {
        // Climbs from the title's view to the ListView's direct child, which is the whole row, so
        // the arrow found next belongs to this row and not to another row built from the same
        // layout.
        View row = host.findText(title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_list_next).performClick();
        // Waiting for the menu entry makes sure the menu is open before the caller taps one of its
        // items.
        host.shows("Add to favourites");
    }

    /**
     * Fires the toolbar's search action and returns the MaterialSearchView's first child as the
     * query field; text set on it becomes the filter.
     */
    private EditText openSearch() {
        ((Toolbar) host.find(R.id.anim_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView search = (MaterialSearchView) host.find(R.id.search_view);
        return (EditText) search.getChildAt(0);
    }

    /** The titles in the list of the shown tab (the pager keeps its neighbours laid out too). */
    private List<String> shownTab() {
        ViewPager pager = (ViewPager) host.find(R.id.viewpager);
        // Takes the fragment of the current page only, because the pager's neighbouring pages also
        // hold laid-out lists with the same ids.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        ListView list = page.getView().findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        // The isShown test yields an empty list while the list is hidden, so the rows of a hidden
        // list are never counted.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_list_title)).getText().toString());
        }
        return titles;
    }

    /** What the n-th intent that left the app (a chooser) carries. */
    private Intent sent(int n) {
        // Share actions leave the app as a chooser, so the mail or SMS intent itself is the
        // chooser's EXTRA_INTENT; n counts the intents sent out in this test, starting at 0.
        return host.outsideIntents().get(n).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private int favourites() throws Exception {
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();
        // Counts only Favourite rows of this installation for the News widget, so rows left by
        // other installations do not change the count.
        return Backend.find("Favourite", "{\"InstallationId\":\"" + id + "\",\"WidgetName\":\"News\"}").length();
    }

    /**
     * Adding the same row twice must give one server row both times: first with the "Added" bar,
     * then with the "Already added" bar; afterwards the Favorite tab must list exactly that item.
     */
    @Test
    public void favouriteIsAddedOnceAndListedInTheFavoriteTab() throws Exception {
        openNewsCategories();
        host.click("Club News");
        host.shows("New Season Starts");
        // The bars come from the server's replies, which may take a while on a busy machine.
        List<String> bars = StubKit.messages(host.current().findViewById(android.R.id.content));
        // The bars list is filled only by the listener set just above, so it sees bars shown from
        // here on; the waits below poll it for up to 60 seconds each.
        rowMenu("New Season Starts");
        host.click("Add to favourites");
        assertTrue(host.runUntil(() -> bars.contains("Added to favorites"), 60000));
        assertEquals(1, favourites());
        rowMenu("New Season Starts");
        host.click("Add to favourites");
        assertTrue(host.runUntil(() -> bars.contains("Already added to favorites"), 60000));
        assertEquals(1, favourites());

        // Two back presses leave the item list and the category screen; News is then opened again
        // from home before the Favorite tab is read.
        host.back();
        host.back();
        host.await(HomeActivity.class, 10000);
        host.click("News");
        host.await(NewsWidgetActivity.class, 10000);
        host.click("Favorite");
        // Equality with a one-item list also proves that the second add left no duplicate row in
        // the tab.
        assertTrue(host.runUntil(() -> shownTab().equals(Arrays.asList("New Season Starts")), 10000));
    }

    /**
     * Matching ignores case: "CITY" finds "City News", and "sEaSoN" finds "New Season Starts". A
     * query that matches nothing empties the list, and closing the search brings "Club News" back.
     */
    @Test
    public void searchFiltersCategoriesAndListsByNameIgnoringCase() {
        openNewsCategories();
        EditText query = openSearch();
        query.setText("CITY");
        assertTrue(host.runUntil(() -> host.texts().contains("City News") && !host.texts().contains("Club News"), 5000));
        query.setText("no such category");
        assertTrue(host.runUntil(() -> !host.texts().contains("City News") && !host.texts().contains("Club News"), 5000));
        ((MaterialSearchView) host.find(R.id.search_view)).closeSearch();
        host.shows("Club News");

        host.click("Club News");
        // Waits until both items have loaded, so the single row left after filtering comes from
        // the search and not from a list still loading.
        assertTrue(host.runUntil(() -> shownTab().size() == 2, 10000));
        query = openSearch();
        query.setText("sEaSoN");
        assertTrue(host.runUntil(() -> shownTab().equals(Arrays.asList("New Season Starts")), 5000));
        query.setText("no such news");
        assertTrue(host.runUntil(() -> shownTab().isEmpty(), 5000));
    }

    /**
     * Shares the same item first by Email and then by SMS, opening the row menu again for each
     * choice, so sent(0) is the mail intent and sent(1) the SMS intent.
     */
    @Test
    public void itemSharesByMailAndSmsWithTheStoreLinks() {
        openNewsCategories();
        host.click("Club News");
        host.shows("New Season Starts");
        rowMenu("New Season Starts");
        host.click("Share");
        host.click("Email");
        rowMenu("New Season Starts");
        host.click("Share");
        host.click("SMS");

        // The expected tail of both messages: the store link once per platform, joined by a
        // newline, e.g. "iPhone: …#ios" followed by "Android: …#android".
        String links = "iPhone: " + STORE + "#ios\nAndroid: " + STORE + "#android";
        Intent mail = sent(0);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Check this out! New Season Starts", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the body is fixed here; the body is also the assertion message, so a
        // failure shows what was actually sent.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(links));
        Intent sms = sent(1);
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Check this out! New Season Starts\n Download their app here:\n" + links, sms.getStringExtra("sms_body"));
    }

    @Test
    public void appSharesByMailAndSmsAndOpensTheFacebookShareDialog() {
        openHome();
        host.click("Share App");
        host.click("Email");
        host.click("Share App");
        host.click("SMS");
        // Email is chosen before SMS, so sent(0) is the mail intent and sent(1) the SMS intent.
        assertEquals("Try the Project Move app", sent(0).getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Get the app: " + STORE, sent(0).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Get the Project Move app: " + STORE, sent(1).getStringExtra("sms_body"));

        host.click("Share App");
        host.click("Facebook");
        host.await(FacebookActivity.class, 10000);
        // The share reaches FacebookActivity as a bundle of method arguments on its intent, so the
        // feed action and its link can be checked without any network call to Facebook.
        Bundle args = host.current().getIntent().getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("feed", args.getString("action"));
        assertEquals(STORE, args.getBundle("params").getString("link"));
    }

    @Test
    public void twitterAuthorisesThenPostsTheCutStatusAndReusesTheStoredLogin() throws Exception {
        // The current time makes the status new on every run, so the first post is not refused as
        // a duplicate. The 140 '#' characters push it past 140 characters, and the check below
        // expects exactly its first 140 to be posted.
        String tweet = "I'm using the Project Move app! " + System.currentTimeMillis() + " " + "#".repeat(140);
        // The long text is stored before the app starts and restored in the finally block once
        // home has loaded, even when opening home fails.
        Backend.update("Share", "share00001", "{\"TwitterContent\":\"" + tweet + "\"}");
        try {
            openHome();
        } finally {
            Backend.update("Share", "share00001", "{\"TwitterContent\":\"I'm using the Project Move app!\"}");
        }
        host.click("Share App");
        host.click("Twitter");
        // The dialog is recognised by its class's simple name, compared as a string.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("TwitterDialog"), 10000));
        // The browser's part: the WebView shows the authorisation page, the user allows, and the
        // page sends the WebView to the callback URL.
        WebView web = findWeb(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Fetches the page the WebView was asked to load over HTTP, so the link behind the allow
        // button can be read from its HTML.
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        Matcher allow = Pattern.compile("id=\"allow\" href=\"([^\"]*)\"").matcher(page);
        assertTrue(page, allow.find());
        // HTML escapes '&' in attributes as "&amp;", so it is turned back into '&' before the URL
        // goes to the WebViewClient as if the page had navigated there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, allow.group(1).replace("&amp;", "&"));
        host.shows("Thank you for sharing on Twitter!");
        // Exactly one status row must hold the first 140 characters of the tweet.
        assertEquals(1, Backend.find("TwitterStatus", new JSONObject().put("text", tweet.substring(0, 140)).toString()).length());
        SharedPreferences user = host.app().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The login stored in the "user" preferences, a flag plus a non-empty token, is what the
        // second share below relies on.
        assertTrue(user.getBoolean("isTwitterLogedIn", false));
        assertFalse(user.getString("oauth_token", "").isEmpty());

        // Logged in now: the same status again goes straight to the server, which refuses it.
        host.click("Share App");
        host.click("Twitter");
        // The second share goes out with the stored login, and the server's refusal of the same
        // status is what the user sees.
        host.shows("Status is a duplicate.");
    }

    /**
     * The CategoryLinks row is changed to hold a single Weblink pointer, so the Links tile opens
     * WebLinkWidgetActivity. Its intent is then passed through a Parcel, and the parcelled
     * category must still carry the link's name and type.
     */
    @Test
    public void aOneLinkTileSendsItsCategoryWithTheLinkNameAsTheSystemCarriesIt() throws Exception {
        StubKit.Changes changes = new StubKit.Changes();
        changes.change("CategoryLinks", "lnkWebLinks", "{\"items\":[{\"__type\":\"Pointer\",\"className\":\"Weblink\",\"objectId\":\"weblink001\"}]}");
        try {
            openHome();
        } finally {
            changes.undo();
        }
        host.click("Links");
        host.await(WebLinkWidgetActivity.class, 10000);
        // Between processes an intent's extras travel in a Parcel.
        Parcel parcel = Parcel.obtain();
        host.current().getIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; reading from the write position would find no data.
        parcel.setDataPosition(0);
        Intent carried = Intent.CREATOR.createFromParcel(parcel);
        // Gives the extras the class loader that knows CategoryModel, so the parcelled list can be
        // rebuilt as CategoryModel objects.
        carried.setExtrasClassLoader(CategoryModel.class.getClassLoader());
        ArrayList<CategoryModel> categories = carried.getParcelableArrayListExtra("INTENT_KEY_CATEGORY_LIST_ID");
        assertEquals("Our Web Site", categories.get(0).getWebLinkName());
        assertEquals("Open In App", categories.get(0).getWebLinkType());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWeb(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Robolectric tests for the About screen and the web-link screens. They open the in-app WebView
 * from a tile, from a category list, from a banner item id and from a push notification. They also
 * check the intents sent outside the app for the browser, maps, mail, dialing and sharing, and the
 * error dialogs for a missing row or no network. Tests start with home() and then walk screens
 * through host. The loadedUrl, leave and lastOutside helpers read what the shadow WebView loaded,
 * wait before going back, and pick the most recent outside intent.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.notification.NotificationMessagingService;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** About and Web links: the in-app web view from a tile, a banner, a push, About and its menu. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkAboutTest {

    private final AppHost host = new AppHost().grantLocation();

    private void home() {
        // The app starts at MainActivity and must reach HomeActivity within 30 s. Waiting for the
        // "About Us" text then ensures the tiles have loaded before a test clicks one.
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("About Us"), 20000));
    }

    private boolean showsTextContaining(String part) {
        // Matches on a substring, for texts that hold more than the phrase being checked.
        return host.texts().stream().anyMatch(t -> t.contains(part));
    }

    /** The URL the in-app web view was asked to load, once it was. */
    private String loadedUrl() {
        host.await(WebLinkWidgetActivity.class, 5000);
        // The wait's result is ignored, so if nothing loads the method returns null and the
        // caller's endsWith fails.
        host.runUntil(() -> host.find(R.id.c3_wv_web_link) != null
                && shadowOf((WebView) host.find(R.id.c3_wv_web_link)).getLastLoadedUrl() != null, 10000);
        return shadowOf((WebView) host.find(R.id.c3_wv_web_link)).getLastLoadedUrl();
    }

    /** Back once the screen's banner query has answered (BannerUtils looks its views up when the answer comes). */
    private void leave() {
        host.runUntil(() -> host.find(R.id.fl_banner) != null, 5000);
        host.back();
    }

    private Intent lastOutside() {
        // The outside intents are kept in the order they were sent, so the last one belongs to the
        // latest action.
        return host.outsideIntents().get(host.outsideIntents().size() - 1);
    }

    private void menu(String entry) {
        // Opens the action menu and waits until the entry is shown before clicking it.
        host.click(host.find(R.id.iv_action_menu));
        host.shows(entry);
        host.click(entry);
    }

    @Test
    public void aboutShowsTheFirstRowItsSocialLinksAndItsMenu() {
        home();
        host.click("About Us");
        host.await(AboutWidgetActivity.class, 5000);
        host.shows("Project Move Club");
        assertTrue(showsTextContaining("A running and fitness club for everyone."));
        // The header shows the row's ImageUrl, the server's 80 px wide item.png (the placeholder is 48 px).
        ImageView image = (ImageView) host.find(R.id.iv_parallax);
        assertTrue(host.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 80, 10000));

        host.click(host.find(R.id.iv_about_fb));
        assertTrue(loadedUrl().endsWith("/files/pages/social.html#facebook"));
        // Back from the web view must return to the About screen, which the await checks before
        // the next link.
        leave();
        host.await(AboutWidgetActivity.class, 5000);
        host.click(host.find(R.id.iv_about_youtube));
        assertTrue(loadedUrl().endsWith("/files/pages/social.html#youtube"));
        leave();
        host.await(AboutWidgetActivity.class, 5000);

        menu("Website");
        assertTrue(loadedUrl().endsWith("/files/pages/web.html"));
        leave();
        host.await(AboutWidgetActivity.class, 5000);
        menu("Location");
        // Location leaves the app with a maps URL built from the row's coordinates.
        assertTrue(lastOutside().getDataString().startsWith("http://maps.google.com/maps?q=loc:39.7817,-89.6501"));
        // No mail app of the Gmail kind: the chooser's mail goes to ContactEmail all the same.
        menu("Contact us");
        assertEquals(Intent.ACTION_CHOOSER, lastOutside().getAction());
        Intent chosen = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", chosen.getType());
        assertArrayEquals(new String[]{"club@example.com"}, chosen.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // A mail app of the Gmail kind is installed, so Contact us opens it directly.
        ComponentName mail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        // Registering an activity in that package with an ACTION_SEND filter for text/plain lets
        // the package manager resolve the mail intent to it.
        shadowOf(host.app().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception; it cannot occur for this literal type, so
            // it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        shadowOf(host.app().getPackageManager()).addIntentFilterForActivity(mail, filter);
        menu("Contact us");
        assertEquals("com.google.android.gm", lastOutside().getComponent().getPackageName());
        assertArrayEquals(new String[]{"club@example.com"}, lastOutside().getStringArrayExtra(Intent.EXTRA_EMAIL));
        menu("Call");
        assertEquals("tel:+15550102", lastOutside().getDataString());
        menu("Share");
        // Share opens a picker offering these four channels instead of sending an intent at once.
        host.shows("Email", "SMS", "Facebook", "Twitter");
    }

    @Test
    public void webLinksTileOpensInAppOrBrowserAndBackGoesThroughTheWebHistoryFirst() throws Exception {
        home();
        host.click("Links");
        host.await(WebLinkWidgetActivity.class, 5000);
        // The double space in "2  Sites" is the count label as the screen formats it.
        host.shows("Useful Links", "2  Sites", "Our Web Site", "Help Page");
        // The system re-creates the screen (as after the process was ended in the background): its tab comes back.
        host.recreate();
        host.shows("Useful Links", "2  Sites", "Our Web Site", "Help Page");

        host.click("Help Page");
        // "Help Page" is opened in an outside browser with ACTION_VIEW, while "Our Web Site" below
        // opens in the in-app view, so both routes are covered.
        assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
        assertTrue(lastOutside().getDataString().endsWith("/files/pages/help.html"));

        host.click("Our Web Site");
        String first = loadedUrl();
        assertTrue(first.endsWith("/files/pages/web.html"));
        host.shows("Our Web Site");
        WebView web = (WebView) host.find(R.id.c3_wv_web_link);
        // The page loaded, then the user followed a link on it (the shadow keeps no history of its own).
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory(first.replace("web.html", "help.html"));
        // With two history entries, back must call goBack once and stay on the screen at the first
        // URL.
        host.back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(first, web.getUrl());
        assertTrue(host.find(R.id.c3_wv_web_link) != null);
        // Back once more, now with nothing left to go back to, must close the web view and return
        // to the link list.
        host.back();
        host.shows("Useful Links", "Help Page");
    }

    @Test
    public void aWebLinkTileWithCategoriesOpensTheCategoryScreenFirst() throws Exception {
        home();
        // TileUtils.navigateToWebLinkScreen's extras for a tile with categories, built as HomeActivity builds them.
        ParseObject link = ParseQuery.getQuery("CategoryLinks").include("Category").include("items").get("lnkWebLinks");
        ArrayList<CategoryModel> categories = new ArrayList<>();
        categories.add(new CategoryModel(link, "Weblink"));
        Intent tile = new Intent(host.app(), WebLinkWidgetActivity.class);
        tile.putExtra("INTENT_KEY_OBJECT_ID", "tileWeblink");
        tile.putExtra("INTENT_KEY_CAT_PAGE_TITLE", "Links");
        tile.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_CATEGORY");
        tile.putExtra("INTENT_KEY_CATEGORY_LIST_ID", categories);
        host.start(tile);
        // The screen opens at the category level: one category, whose row shows its two items.
        host.shows("Links", "1  Weblink Categories", "Useful Links", "2 Items");
        host.click("Useful Links");
        host.shows("2  Sites", "Our Web Site");
        host.click("Our Web Site");
        assertTrue(loadedUrl().endsWith("/files/pages/web.html"));
        // Each back retraces one level: the page, then the site list, then the category list, and
        // finally home.
        host.back();
        host.shows("2  Sites");
        host.back();
        host.shows("Useful Links", "2 Items");
        leave();
        host.await(HomeActivity.class, 5000);
    }

    @Test
    public void aBannerWithALinkIdAndAPushWithALinkOpenTheWebView() throws Exception {
        home();
        // As BannerUtils.bannerNavigation opens a Weblink banner: the item id, no url.
        Intent banner = new Intent(host.app(), WebLinkWidgetActivity.class);
        banner.putExtra("INTENT_KEY_OBJECT_ID", "weblink001");
        banner.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
        banner.putExtra("INTENT_KEY_WIDGET_TYPE", "Banner");
        host.start(banner);
        assertTrue(loadedUrl().endsWith("/files/pages/web.html"));
        host.shows("Our Web Site");
        // A video on the page goes full screen: back leaves full screen and stays on the page.
        boolean[] hidden = {false};
        // Calling onShowCustomView acts as a video entering full screen; the callback sets hidden
        // when the screen leaves full screen.
        shadowOf((WebView) host.find(R.id.c3_wv_web_link)).getWebChromeClient().onShowCustomView(new View(host.app()), () -> hidden[0] = true);
        host.back();
        assertTrue(hidden[0]);
        assertTrue(host.current() instanceof WebLinkWidgetActivity);
        host.shows("Our Web Site");
        leave();
        host.await(HomeActivity.class, 5000);

        String page = "http://127.0.0.1:1337/files/pages/social.html#news";
        // A push payload of type LinkToWebPage carries its URL in linkUrl, and the web view must
        // load that exact URL, fragment included.
        JSONObject data = new JSONObject().put("alert", "Read this").put("linkType", "LinkToWebPage").put("linkUrl", page);
        Intent message = new Intent(host.app(), NotificationMessagingService.class).putExtra("data", data.toString());
        // Creating the service and delivering one start command hands it the message intent, which
        // should post a notification.
        Robolectric.buildService(NotificationMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000));
        // Starting the intent saved in the notification's PendingIntent does what tapping the
        // notification would.
        host.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals(page, loadedUrl());
    }

    @Test
    public void aMissingLinkRowOrNoNetworkShowsTheirDialogs() {
        home();
        Intent banner = new Intent(host.app(), WebLinkWidgetActivity.class);
        // An item id with no matching row must end in the generic error dialog instead of a page.
        banner.putExtra("INTENT_KEY_OBJECT_ID", "noSuchLink");
        banner.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
        host.start(banner);
        assertTrue(host.runUntil(() -> showsTextContaining("We could not process your request"), 10000));
        host.click("OK");
        leave();
        host.await(HomeActivity.class, 5000);

        ConnectivityManager connectivity = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity check sees no connection, so opening About shows
        // the no-internet message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.click("About Us");
        host.await(AboutWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> showsTextContaining("No internet connection"), 5000));
    }
}

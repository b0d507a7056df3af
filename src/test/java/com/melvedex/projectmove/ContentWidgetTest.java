/*
 * Robolectric tests for the News, Lists and Locations widgets, reached from home tiles, from
 * intents that carry an item id and a detail target, and from a push notification. They assert on
 * visible texts and on the intents that leave the app (dial, view, map links). Tests that change a
 * backend row through `Backend.update` put the row back in a `finally` block, so later tests see
 * the loaded data even when an assertion fails. `leave()` waits for the banner view before
 * pressing back, and several tests chain it to move from a widget back to home.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.notification.NotificationMessagingService;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

/** News, Lists and Locations: tile, category screen, tabs, detail; by item id from a banner or a push. */
@RunWith(RobolectricTestRunner.class)
public class ContentWidgetTest {

    private final AppHost host = new AppHost().grantLocation();

    private void home() {
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        // Home counts as ready only once the News tile text is shown, with up to 20 s for the
        // first backend load.
        assertTrue(host.runUntil(() -> host.texts().contains("News"), 20000));
    }

    private boolean showsTextContaining(String part) {
        // This matches a substring, unlike `texts().contains`, which needs a whole text to be
        // equal. Long bodies and the no-connection message need it.
        return host.texts().stream().anyMatch(t -> t.contains(part));
    }

    /** Opens a widget the way BannerUtils.bannerNavigation and NotificationActivity do: an item id and the detail target. */
    private void openDetail(Class<?> widget, String itemId) {
        Intent intent = new Intent(host.app(), widget);
        intent.putExtra("INTENT_KEY_OBJECT_ID", itemId);
        // These are the two extras the widgets read to jump straight to one item's detail instead
        // of the category list.
        intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
        host.start(intent);
    }

    /** Back out of a widget once its banner query has answered (BannerUtils looks its views up when the answer comes). */
    private void leave() {
        // The result of the wait is not checked: back is pressed after at most 5 s whether or not
        // the banner appeared.
        host.runUntil(() -> host.find(R.id.fl_banner) != null, 5000);
        host.back();
    }

    private static String daysFromNow(int days) {
        // This builds a Parse Date object whose iso value is an ISO-8601 UTC instant. It is
        // truncated to whole seconds, so the string ends in `Z` with no fraction. For example, -2
        // gives a moment two days before now.
        return "{\"__type\":\"Date\",\"iso\":\"" + Instant.now().plus(days, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS) + "\"}";
    }

    @Test
    public void newsTileShowsCategoriesTabsAndDetail() {
        home();
        host.click("News");
        host.await(NewsWidgetActivity.class, 5000);
        host.shows("Club News", "2 Items", "City News", "1 Item");
        host.click("Club News");
        host.shows("New Season Starts", "by Dana Reyes", "Clubhouse Renovation", "Park Run Route Changes");
        host.click("New Season Starts");
        host.shows("by Dana Reyes");
        assertTrue(showsTextContaining("open training for all members"));
        host.back();
        host.shows("Clubhouse Renovation");
        host.back();
        host.shows("2 Items");
        leave();
        host.await(HomeActivity.class, 5000);
    }

    @Test
    public void newsTabKeepsOnlyCurrentItemsAndShowsNoResultsWhenNoneIsLeft() throws Exception {
        // An EndDate two days back makes news000003 out of date. The `finally` block moves it 30
        // days ahead, so the row is current again for the other tests.
        Backend.update("News", "news000003", "{\"EndDate\":" + daysFromNow(-2) + "}");
        try {
            home();
            host.click("News");
            // The category count drops to 0 as well, so counts include only current items, not
            // every stored row.
            host.shows("City News", "0 Items");
            host.click("City News");
            host.shows("No results");
            assertFalse(host.texts().contains("Park Run Route Changes"));
        } finally {
            Backend.update("News", "news000003", "{\"EndDate\":" + daysFromNow(30) + "}");
        }
    }

    @Test
    public void listsTileOpensTheListAndTheDetailActionButtonOpensItsLink() {
        home();
        host.click("Shop");
        host.await(ListWidgetActivity.class, 5000);
        // The two spaces inside "4  List Items" are part of the text the screen shows.
        host.shows("Club Shop", "4  List Items", "Club T-Shirt", "Water Bottle");
        host.click("Club T-Shirt");
        host.shows(" $19.99", "Buy Now");
        host.click("Buy Now");
        // The last intent that left the app is the one Buy Now sent, and it must be a view of the
        // item's link.
        Intent link = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("/files/pages/web.html#shirt"));
    }

    @Test
    public void listDetailByIdShowsTheButtonActionButtonTitlePicks() {
        home();
        openDetail(ListWidgetActivity.class, "list000002");
        // The detail button's title follows the item's action: Call dials a number, Ask Us opens a
        // page, and a sold-out item has no button at all.
        host.shows("Water Bottle", "Call");
        host.click("Call");
        assertEquals("tel:+15550101", host.outsideIntents().get(0).getDataString());
        leave();
        openDetail(ListWidgetActivity.class, "list000003");
        host.shows("Season Pass", "Ask Us");
        host.click("Ask Us");
        // `outsideIntents` keeps growing across the whole test, so the second link is at index 1
        // after the dial at index 0.
        assertTrue(host.outsideIntents().get(1).getDataString().endsWith("/files/pages/help.html"));
        leave();
        openDetail(ListWidgetActivity.class, "list000004");
        host.shows("Gym Bag", "Sold out.");
        assertNull(host.find(R.id.ll_list_action_btn));
    }

    @Test
    public void locationsTileShowsTheDetailWithPhoneWebsiteAndDirections() {
        home();
        host.click("Locations");
        host.await(LocationWidgetActivity.class, 5000);
        host.shows("Venues", "Main Clubhouse", "North Track");
        host.click("Main Clubhouse");
        host.shows("+15550102", "1 River Road,\nSpringfield,\nIL,\nUSA - 62701");
        // The header is the static map of the place (an outside host, still loading here).
        String map = ImageLoader.getInstance().getLoadingUriForView((ImageView) host.find(R.id.iv_parallax));
        // The header's loading URI carries the zoom, size and the place's latitude and longitude.
        // The image is still loading, so the URI is read from the loader rather than from a
        // bitmap.
        assertTrue(map, map.startsWith("http://maps.googleapis.com/maps/api/staticmap?zoom=18&size=640x480&markers=size:mid|color:red|39.7817,-89.6501"));
        assertTrue(showsTextContaining("/files/pages/web.html"));
        host.click(host.find(R.id.iv_location_phone));
        assertEquals(Intent.ACTION_DIAL, host.outsideIntents().get(0).getAction());
        assertEquals("tel:+15550102", host.outsideIntents().get(0).getDataString());
        host.click(host.find(R.id.iv_location_direction));
        // Directions send a view intent whose query holds the same coordinates as the map.
        assertTrue(host.outsideIntents().get(1).getDataString().startsWith("http://maps.google.com/maps?q=loc:39.7817,-89.6501"));
        host.click(host.find(R.id.iv_location_website));
        host.await(WebLinkWidgetActivity.class, 5000);
        // The short run gives the web view time to record the URL it loaded.
        host.run(300);
        android.webkit.WebView view = (android.webkit.WebView) host.find(R.id.c3_wv_web_link);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/files/pages/web.html"));
        leave();
        host.await(LocationWidgetActivity.class, 5000);
    }

    @Test
    public void pushOpensTheLocationDetailAndABannerTheNewsDetail() throws Exception {
        home();
        // A LinkToAppContent push names the widget and the item, which sends the tap to that
        // item's detail.
        JSONObject data = new JSONObject().put("alert", "New venue").put("linkType", "LinkToAppContent")
                .put("widName", "Locations").put("widItemId", "locat00002");
        Intent message = new Intent(host.app(), NotificationMessagingService.class).putExtra("data", data.toString());
        ServiceController<NotificationMessagingService> service = Robolectric.buildService(NotificationMessagingService.class, message).create();
        // The service is built with the message intent and started directly, with flags 0 and
        // start id 1, as the system would start it.
        service.startCommand(0, 1);
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000));
        // The saved intent inside the notification's PendingIntent is started, which acts as the
        // user's tap.
        host.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        host.await(LocationWidgetActivity.class, 5000);
        host.shows("North Track", "+15550103");
        leave();
        openDetail(NewsWidgetActivity.class, "news000002");
        host.shows("Clubhouse Renovation", "by Sam Ortiz");
    }

    @Test
    public void withoutNetworkTheListShowsTheConnectionDialog() {
        home();
        ConnectivityManager manager = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline before the tile is
        // tapped.
        shadowOf(manager).setActiveNetworkInfo(null);
        host.click("Shop");
        host.await(ListWidgetActivity.class, 5000);
        assertTrue(host.runUntil(() -> showsTextContaining("No internet connection"), 5000));
        assertFalse(host.texts().contains("Club T-Shirt"));
    }

    @Test
    public void listAndLocationWidgetsWithoutANavigationTargetOpenTheCategoriesAndBackCloses() throws Exception {
        home();
        // Each row holds the activity class, a CategoryLinks objectId, the widget name and the
        // category title expected on screen.
        String[][] widgets = {{"ListWidgetActivity", "lnkListShop", "Lists", "Club Shop"}, {"LocationWidgetActivity", "lnkLocVenues", "Locations", "Venues"}};
        for (String[] widget : widgets) {
            // Category and items are included so the CategoryModel is built from a link with its
            // nested objects filled.
            ParseObject link = ParseQuery.getQuery("CategoryLinks").include("Category").include("items").get(widget[1]);
            ArrayList<CategoryModel> categories = new ArrayList<>();
            categories.add(new CategoryModel(link, widget[2]));
            Intent intent = new Intent().setClassName(host.app(), "com.melvedex.projectmove." + widget[0]);
            intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", categories);
            host.start(intent);
            host.shows(widget[3]);
            leave();
            host.await(HomeActivity.class, 5000);
        }
    }

    @Test
    public void listDetailShowsAPriceThatIsNotANumberAsStored() throws Exception {
        // A Price that is not a number is shown as stored after a leading space, as " Free", where
        // a number gets " $". The `finally` block restores the numeric value.
        Backend.update("Lists", "list000003", "{\"Price\":\"Free\"}");
        try {
            home();
            openDetail(ListWidgetActivity.class, "list000003");
            host.shows("Season Pass", " Free");
        } finally {
            Backend.update("Lists", "list000003", "{\"Price\":\"120\"}");
        }
    }

    @Test
    public void aRecreatedListScreenMakesItsTabsAgainAndTheWidgetOpensAfresh() throws Exception {
        home();
        host.click("News");
        host.click("Club News");
        host.shows("New Season Starts");
        host.recreate();
        // After recreation the category screen builds its tabs again, and each tab still opens its
        // list.
        host.shows("Club News", "City News");
        host.click("Club News");
        host.shows("New Season Starts");
        leave();
        // Two backs are needed here, one for the reopened category list and one for the widget, to
        // reach home.
        leave();
        String[][] tiles = {{"Shop", "Club T-Shirt"}, {"Locations", "Main Clubhouse"}};
        for (String[] tile : tiles) {
            host.await(HomeActivity.class, 5000);
            host.click(tile[0]);
            host.shows(tile[1]);
            // For Shop and Locations, the widget's list must come back after recreation before the
            // test returns home.
            host.recreate();
            host.shows(tile[1]);
            leave();
        }
        host.await(HomeActivity.class, 5000);
    }
}

/*
 * Robolectric tests start the app from MainActivity, wait for HomeActivity and its News tile, then
 * check the tile geometry and colours. They also check that the push token reaches the
 * installation row, how TileUtils routes tiles, the share tile, analytics rows and banners.
 * Backend effects are counted with Backend.find, limited to rows created after since and, for
 * analytics, to this installation. tile and item build unsaved Parse objects, so routing can be
 * tested without backend rows. pull calls the swipe widget's listener the way a finished gesture
 * would.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvedex.projectmove.model.TileModel;
import com.melvedex.projectmove.utils.TileUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Home, tile routing, banners, social tiles, app share, analytics. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final AppHost host = new AppHost().grantLocation();
    /**
     * The instant when the instance was built; count() only sees rows created after it.
     */
    private final String since = java.time.Instant.now().toString();
    /**
     * Page links put into the weblink items; the routing test expects them back unchanged.
     */
    private static final String WEB = "http://127.0.0.1:1337/files/pages/web.html", HELP = "http://127.0.0.1:1337/files/pages/help.html";

    private HomeActivity home() {
        // The start goes through MainActivity to HomeActivity, with 30 s for the first load; the
        // News text shows the tiles are drawn.
        host.start(new Intent(host.app(), MainActivity.class));
        HomeActivity home = host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("News"), 20000));
        return home;
    }

    private static String installationId() {
        // The current Parse installation's id, which ties analytics and installation rows to this
        // app.
        return ParseInstallation.getCurrentInstallation().getInstallationId();
    }

    /** How many rows of a class made during the test match the given fields (JSON members). */
    private int count(String cls, String fields) {
        try {
            // The filter is the caller's members plus createdAt after since. -1 on any error never
            // equals an expected count, so runUntil keeps waiting.
            return Backend.find(cls, "{" + fields + ",\"createdAt\":{\"$gt\":{\"__type\":\"Date\",\"iso\":\"" + since + "\"}}}").length();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String mine(String widget) {
        // Builds JSON members for count(): InstallationId, plus WidgetName when widget is not
        // null, so mine("About") also matches WidgetName "About".
        return "\"InstallationId\":\"" + installationId() + "\"" + (widget == null ? "" : ",\"WidgetName\":\"" + widget + "\"");
    }

    private static String deviceToken() {
        try {
            // Reads the deviceToken of this installation's row; null while the row is missing or
            // the query fails, which the token check treats as not yet saved.
            return Backend.find("_Installation", "{\"installationId\":\"" + installationId() + "\"}").getJSONObject(0).optString("deviceToken");
        } catch (Exception e) {
            return null;
        }
    }

    /** The end of a pull on the home screen: the widget shows its spinner and tells its listener. */
    private static void pull(HomeActivity home) throws Exception {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        // mListener is a private field, so reflection fetches it. setRefreshing(true) runs first
        // so the test can observe the spinner stopping.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Checks the drawn design, the saved push token and a full redraw after a pull.
     */
    @Test
    public void homeDrawsTheStoredDesignSendsTheTokenAndReloadsOnPull() throws Exception {
        HomeActivity home = home();
        // Tiles are 80 of 240 units wide, the third in a row starts at 160 units; text styled white.
        TextView news = host.findText("News");
        int width = home.getResources().getDisplayMetrics().widthPixels;
        // Width times 80 over 240, truncated: a 1080 px screen gives 360 for a tile and 720 for
        // the third tile's left margin.
        assertEquals((int) (width * 80.0) / 240, ((View) news.getParent()).getLayoutParams().width);
        assertEquals((int) (width * 160.0) / 240, ((ViewGroup.MarginLayoutParams) ((View) host.findText("Shop").getParent()).getLayoutParams()).leftMargin);
        assertEquals(Color.WHITE, news.getCurrentTextColor());
        assertEquals(Color.parseColor("#F2F2F5"), ((ColorDrawable) home.findViewById(R.id.ll_home).getBackground()).getColor());
        // The design id the home screen keeps in shared preferences after drawing.
        assertEquals("design0001", com.melvedex.projectmove.utils.AppConfiguration.getSharedPrefStringData(home, "DESIGN_ID_PREFERENCE"));

        String token = FirebaseInstanceId.getInstance().getToken();
        // The current Firebase token must reach the installation row's deviceToken.
        assertTrue(host.runUntil(() -> token.equals(deviceToken()), 10000));

        // A pull draws the design again: new tile views, and the spinner stops.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        pull(home);
        // A different News view instance shows the tiles were rebuilt rather than kept.
        assertTrue(host.runUntil(() -> !swipe.isRefreshing() && host.findText("News") != null && host.findText("News") != news, 20000));
        // The exact child count shows that the old tile views were replaced and not added to.
        assertEquals(20, ((ViewGroup) home.findViewById(R.id.rl)).getChildCount());
    }

    /**
     * The News, Shop and Media tiles open their screens with the expected navigation extras, and
     * back returns home each time.
     */
    @Test
    public void tileTapsOpenCategoryListAndMediaScreens() {
        home();
        host.click("News");
        NewsWidgetActivity news = host.await(NewsWidgetActivity.class, 20000);
        assertEquals("NAVIGATE_TO_CATEGORY", news.getIntent().getStringExtra("INTENT_KEY_NAVIGATE_TO"));
        assertTrue(host.runUntil(() -> host.texts().containsAll(Arrays.asList("Club News", "City News")), 15000));
        host.back();
        host.await(HomeActivity.class, 5000);

        host.click("Shop");
        ListWidgetActivity list = host.await(ListWidgetActivity.class, 20000);
        assertEquals("NAVIGATE_TO_LIST", list.getIntent().getStringExtra("INTENT_KEY_NAVIGATE_TO"));
        assertEquals("catListShop", list.getIntent().getStringExtra("INTENT_KEY_OBJECT_ID"));
        assertTrue(host.runUntil(() -> host.texts().contains("Club T-Shirt"), 15000));
        host.back();
        host.await(HomeActivity.class, 5000);

        host.click("Media");
        MediaWidgetActivity media = host.await(MediaWidgetActivity.class, 20000);
        // endsWith leaves the start of each media URL unchecked.
        assertTrue(media.getIntent().getStringExtra("INTENT_KEY_MEDIA_YOUTUBE_URL").endsWith("/youtube/channel/UCprojectmove01"));
        assertTrue(media.getIntent().getStringExtra("INTENT_KEY_MEDIA_AUDIO_URL").endsWith("/feeds/audio.xml"));
    }

    /** A tile of one category whose items are the given objects (Live Streaming: plain maps). */
    private static TileModel tile(String type, Object... items) {
        ParseObject category = ParseObject.createWithoutData("Category", "catRule");
        category.put("CategoryName", "Rule");
        HashMap<String, String> plain = new HashMap<>();
        plain.put("objectId", "catRule");
        plain.put("CategoryName", "Rule");
        ParseObject link = ParseObject.createWithoutData("CategoryLinks", "lnkRule");
        // Live Streaming gets the plain map as its category and other types the ParseObject.
        // Objects from createWithoutData carry an id and locally put values, with nothing saved.
        link.put("Category", new ArrayList<>(Arrays.asList(type.equals("Live Streaming") ? plain : category)));
        link.put("items", new ArrayList<>(Arrays.asList(items)));
        ParseObject t = ParseObject.create("Tile");
        // cellId 7 and a single link make a tile with one category whose items are the arguments.
        t.put("cellId", 7);
        t.put("contentType", type);
        t.put("content", new ArrayList<>(Arrays.asList(link)));
        return new TileModel(t);
    }

    private static ParseObject item(String cls, String id, String... keyValues) {
        ParseObject o = ParseObject.createWithoutData(cls, id);
        // keyValues alternate key and value; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private Intent started() {
        // Pops the next activity intent Robolectric recorded; null when none was started since the
        // last call.
        return shadowOf(host.app()).getNextStartedActivity();
    }

    /**
     * One category with one item opens that item's detail; Video, Live Streaming and Weblink go to
     * their own screens; no items opens nothing.
     */
    @Test
    public void routingFollowsCategoryAndItemCount() {
        HomeActivity home = home();
        // One category, one item: the detail at the item; Video and Live Streaming go to their players.
        TileUtils.navigateToWidgetScreen(home, new Intent(home, FormsWidgetActivity.class), tile("Forms", item("Forms", "formContct")));
        // Each started() call consumes the intent just recorded, so the launches are checked in
        // order.
        Intent detail = started();
        assertEquals("NAVIGATE_TO_DETAIL", detail.getStringExtra("INTENT_KEY_NAVIGATE_TO"));
        assertEquals("formContct", detail.getStringExtra("INTENT_KEY_OBJECT_ID"));
        TileUtils.navigateToVideoWidgetScreen(home, tile("Video", item("Video", "video00001")));
        Intent video = started();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("video00001", video.getStringExtra("INTENT_KEY_OBJECT_ID"));
        HashMap<String, String> stream = new HashMap<>();
        stream.put("eventID", "30001");
        stream.put("clientID", "2000");
        TileUtils.navigateToInvintusWidgetScreen(home, tile("Live Streaming", stream));
        Intent live = started();
        assertEquals(InvintusPlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2000", live.getStringExtra("INTENT_KEY_CLIENT_ID"));
        // A single web link opens in the web view when "Open In App", else in the browser.
        TileUtils.navigateToWebLinkScreen(home, new Intent(home, WebLinkWidgetActivity.class),
                tile("Weblink", item("Weblink", "weblink001", "LaunchType", "Open In App", "LinkURL", WEB)));
        Intent web = started();
        assertEquals(WebLinkWidgetActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WEB, web.getStringExtra("url"));
        TileUtils.navigateToWebLinkScreen(home, new Intent(home, WebLinkWidgetActivity.class),
                tile("Weblink", item("Weblink", "weblink002", "LaunchType", "Browser", "LinkURL", HELP)));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(HELP, browser.getDataString());
        // No item: nothing opens.
        TileUtils.navigateToWidgetScreen(home, new Intent(home, FormsWidgetActivity.class), tile("Forms"));
        // A tile with no items starts nothing, so nothing is queued.
        assertNull(started());
    }

    @Test
    public void socialTileOpensItsLinkInTheWebView() {
        home();
        host.click("Facebook");
        WebLinkWidgetActivity web = host.await(WebLinkWidgetActivity.class, 20000);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/pages/social.html#facebook"));
        assertEquals("Facebook", web.getIntent().getStringExtra("INTENT_KEY_WIDGET_TYPE"));
    }

    /**
     * Share App offers four channels and fills the mail subject from the stored text; with the
     * stored text emptied, a channel shows the no-content message.
     */
    @Test
    public void shareTileOffersTheStoredTextsOrSaysThereAreNone() throws Exception {
        home();
        host.click("Share App");
        assertTrue(host.texts().containsAll(Arrays.asList("Email", "SMS", "Facebook", "Twitter")));
        host.click("Email");
        Intent mail = host.outsideIntents().get(host.outsideIntents().size() - 1);
        // The share may arrive wrapped in a chooser, whose EXTRA_INTENT holds the real intent;
        // otherwise the intent itself is used.
        Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        assertEquals("Try the Project Move app", inner.getStringExtra(Intent.EXTRA_SUBJECT));

        // Emptying TEXT_PREF leaves no stored share text, so the next share must show the
        // no-content message.
        host.current().getSharedPreferences("APP_PREF", 0).edit().putString("TEXT_PREF", "").commit();
        host.click("Share App");
        host.click("SMS");
        assertTrue(host.texts().contains("No content is available to share"));
    }

    /**
     * Entering and leaving a screen each write one row, and leaving home still saves the exit and
     * session rows and logs the Flurry events.
     */
    @Test
    public void analyticsRowsForEntriesExitsAndTheSession() {
        home();
        // The count must reach exactly one, so a duplicate entry row keeps it from passing.
        assertTrue(host.runUntil(() -> count("Analytics_Entries", mine("Main Menu") + ",\"ScreenType\":\"Detail\"") == 1, 10000));
        host.click("About Us");
        host.await(AboutWidgetActivity.class, 20000);
        host.back();
        host.await(HomeActivity.class, 5000);
        assertTrue(host.runUntil(() -> count("Analytics_Entries", mine("About")) == 1 && count("Analytics_Exits", mine("About")) == 1, 10000));
        // Back on home leaves at once; the exit and session rows are still saved.
        host.back();
        // Back on home finishes the last activity, leaving no current one.
        assertNull(host.current());
        assertTrue(host.runUntil(() -> count("Analytics_Sessions", mine(null)) == 1 && count("Analytics_Exits", mine("Main Menu")) == 1, 10000));
        // Robolectric's ShadowLog keeps the FlurryAgent lines, joined so the assertions can print
        // them on failure.
        String flurry = ShadowLog.getLogsForTag("FlurryAgent").stream().map(i -> i.msg).collect(java.util.stream.Collectors.joining("\n"));
        assertTrue(flurry, flurry.contains("session started: HomeActivity") && flurry.contains("page view"));
        assertTrue(flurry, flurry.contains("event: About {") && flurry.contains("ENTER_EXIT=EXIT"));
    }

    /** Runs until the home banner frame shows a banner of the given height (MATCH_PARENT: Large); true if it did. */
    private boolean bannerShown(int height, long ms) {
        return host.runUntil(() -> {
            // Reads the frame from whichever activity is current at each check, so the check
            // follows screen changes.
            View frame = host.current().findViewById(R.id.fl_banner);
            return frame.getVisibility() == View.VISIBLE && frame.getLayoutParams().height == height;
        }, ms);
    }

    /** Runs the app for ms of app time. */
    private void runApp(long ms) {
        // Measures app time with SystemClock.uptimeMillis, which the Robolectric scheduler
        // controls, rather than wall time.
        long start = SystemClock.uptimeMillis();
        host.runUntil(() -> SystemClock.uptimeMillis() - start >= ms, ms);
    }

    /**
     * Banners rotate and can be cancelled, and a tap opens the banner's target and records a
     * BannerClick row.
     */
    @Test
    public void bannersShowInTurnCancelAndOpenTheirTargetRecordingTheClick() {
        home();
        int medium = host.app().getResources().getDimensionPixelSize(R.dimen.medium_banner_height);
        // Main Menu: the Large news banner (cancellable) first, then the Medium coupon banner that stays.
        assertTrue(bannerShown(ViewGroup.LayoutParams.MATCH_PARENT, 15000));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.iv_banner_cancel).getVisibility());
        // Lets the Large banner run 3.5 s of app time before it is cancelled.
        runApp(3500);
        host.click(host.current().findViewById(R.id.iv_banner_cancel));
        assertEquals(View.GONE, host.current().findViewById(R.id.fl_banner).getVisibility());
        assertTrue(bannerShown(medium, 5000));
        // INVISIBLE rather than GONE: the Medium banner hides the cancel icon but keeps its space.
        assertEquals(View.INVISIBLE, host.current().findViewById(R.id.iv_banner_cancel).getVisibility());
        runApp(20000);
        // After 20 s more of app time the Medium banner is still there; 100 ms allows one check.
        assertTrue(bannerShown(medium, 100));
        host.click(host.current().findViewById(R.id.fl_banner));
        CouponWidgetActivity coupon = host.await(CouponWidgetActivity.class, 20000);
        assertEquals("coupon0002", coupon.getIntent().getStringExtra("INTENT_KEY_OBJECT_ID"));
        // The tap must record exactly one BannerClick row for the coupon banner.
        assertTrue(host.runUntil(() -> count("BannerClick", "\"BannerId\":\"bnCoupon0100\"") == 1, 10000));

        // A widget screen's banner: About's small web banner opens the in-app web view.
        host.back();
        host.await(HomeActivity.class, 5000);
        host.click("About Us");
        host.await(AboutWidgetActivity.class, 20000);
        assertTrue(bannerShown(host.app().getResources().getDimensionPixelSize(R.dimen.small_banner_height), 15000));
        host.click(host.current().findViewById(R.id.fl_banner));
        WebLinkWidgetActivity web = host.await(WebLinkWidgetActivity.class, 20000);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/pages/web.html"));
        assertTrue(host.runUntil(() -> count("BannerClick", "\"BannerId\":\"bnWeb0100\"") == 1, 10000));
    }

    /**
     * A banner whose StartDate is tomorrow, or whose EndDate was yesterday, is not shown.
     */
    @Test
    public void onlyBannersValidTodayAreShown() throws Exception {
        // The coupon banner's stored row is read first so its dates can be restored.
        JSONObject coupon = Backend.find("Banner", "{\"objectId\":\"bnCoupon0100\"}").getJSONObject(0);
        // 86400 seconds is one day either side of now.
        String tomorrow = "{\"__type\":\"Date\",\"iso\":\"" + java.time.Instant.now().plusSeconds(86400) + "\"}";
        String yesterday = "{\"__type\":\"Date\",\"iso\":\"" + java.time.Instant.now().minusSeconds(86400) + "\"}";
        int medium = host.app().getResources().getDimensionPixelSize(R.dimen.medium_banner_height);
        try {
            // Starts tomorrow: after the news banner, no coupon banner.
            Backend.update("Banner", "bnCoupon0100", "{\"StartDate\":" + tomorrow + "}");
            HomeActivity home = home();
            assertTrue(bannerShown(ViewGroup.LayoutParams.MATCH_PARENT, 15000));
            // No Medium banner may appear within 5 s after the Large one.
            assertFalse(bannerShown(medium, 5000));
            // Ended yesterday: the same after a reload.
            Backend.update("Banner", "bnCoupon0100", "{\"StartDate\":" + coupon.get("StartDate") + ",\"EndDate\":" + yesterday + "}");
            pull(home);
            assertTrue(bannerShown(ViewGroup.LayoutParams.MATCH_PARENT, 15000));
            assertFalse(bannerShown(medium, 5000));
        } finally {
            // Restores both dates whatever happened, since the other banner test expects the
            // coupon banner.
            Backend.update("Banner", "bnCoupon0100", "{\"StartDate\":" + coupon.get("StartDate") + ",\"EndDate\":" + coupon.get("EndDate") + "}");
        }
    }
}

/*
 * Records screen and content analytics, both to the log through AppLog and to Flurry through
 * FlurryAgent. Detail and media calls come in pairs: an entry method starts a Flurry timed event
 * that carries content type and title parameters, and the matching exit method ends it by name.
 * The exit must therefore receive exactly the title or event name given at entry. The session
 * methods only log, and on entry also count a page view.
 */
package com.melvedex.projectmove.utils;

import com.melvedex.projectmove.BaseActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry SDK log details using to the Custom Analytics
 */
public class FlurrySDK {
    /**
     * Labels that callers can pass as screen types or event names; nothing in this class reads
     * them.
     */
    public static final String KEY_SCREEN_LIST = "List";
    public static final String KEY_SCREEN_CATEGORY = "Category";
    public static final String KEY_SCREEN_DETAIL = "Detail";
    public static final String KEY_WATCH_TIME = "WATCH TIME";
    public static final String KEY_LISTEN_TIME = "LISTEN TIME";

    public static void enterSession(BaseActivity parent, String screenName, String screenType) {
        AppLog.i("ENTRY EVENT -->", "WIDGET NAME:" + screenName);
        AppLog.i("ENTRY EVENT -->", "SCREEN TYPE:" + screenType);
        // Only entry counts a Flurry page view; exitSession writes to the log and nothing else.
        FlurryAgent.onPageView();
    }

    public static void exitSession(BaseActivity parent, String screenName, String screenType) {
        AppLog.i("EXIT EVENT -->", "WIDGET NAME:" + screenName);
        AppLog.i("EXIT EVENT -->", "SCREEN TYPE:" + screenType);
    }

    public static void enterDetailEvent(String contentType, String contentTitle) {
        AppLog.i("ENTRY EVENT -->", "CONTENT TYPE:" + contentType);
        AppLog.i("ENTRY EVENT -->", "CONTENT TITLE:" + contentTitle);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("CONTENT TYPE", contentType);
        articleParams.put("CONTENT TITLE", contentTitle);
        // The title doubles as the event name, and the true flag makes it a timed event that stays
        // open until endTimedEvent is called with the same title.
        FlurryAgent.logEvent(contentTitle, articleParams, true);
        FlurryAgent.onPageView();
    }

    public static void exitDetailEvent(String contentType, String contentTitle) {
        AppLog.i("EXIT EVENT -->", "CONTENT TYPE::" + contentType);
        AppLog.i("EXIT EVENT -->", "CONTENT TITLE:" + contentTitle);
        // Closes the timed event started under this exact title by enterDetailEvent.
        FlurryAgent.endTimedEvent(contentTitle);
    }

    public static void mediaListenEntryEvent(String contentType, String contentTitle, String eventName) {
        AppLog.i("ENTRY EVENT -->", "CONTENT TYPE:" + contentType);
        AppLog.i("ENTRY EVENT -->", "CONTENT TITLE:" + contentTitle);
        AppLog.i("ENTRY EVENT -->", "EVENT NAME:" + eventName);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("CONTENT TYPE", contentType);
        articleParams.put("CONTENT TITLE", contentTitle);
        articleParams.put("MEDIA TYPE", eventName);
        // Keyed by eventName rather than by title, with the event name also stored as the MEDIA
        // TYPE parameter; media entry counts no page view.
        FlurryAgent.logEvent(eventName, articleParams, true);
    }

    public static void mediaListenExitEvent(String contentType, String contentTitle, String eventName) {
        AppLog.i("EXIT EVENT -->", "CONTENT TYPE::" + contentType);
        AppLog.i("EXIT EVENT -->", "CONTENT TITLE:" + contentTitle);
        AppLog.i("EXIT EVENT -->", "EVENT NAME:" + eventName);
        // Closes the timed event that mediaListenEntryEvent opened under the same eventName.
        FlurryAgent.endTimedEvent(eventName);
    }
}

package com.melvedex.projectmove.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.AppLog;
import com.melvedex.projectmove.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * ===========================================================================================================
 * <font color=blue><b>Analytics </b></font> <br>
 * <b>Purpose:</b>
 * <ul>
 * <li>Used to make entries of all time spend by an app user in a single session.</li>
 * <li>It records screen entries and exits together with the installation id.</li>
 * <li>It is an utility class of session analytics.</li>
 * </ul>
 * <b>Description: </b>
 * Stores the session start time in a shared preference file and saves session, entry, exit and
 * banner click records to the parse classes <code>Analytics_Sessions</code>, <code>Analytics_Entries</code>,
 * <code>Analytics_Exits</code> and <code>BannerClick</code>. Events are also logged to Flurry.
 * ===========================================================================================================
 */
public class Analytics {

    public static final String APP_SESSION_TIME = "APP_SESSION_TIME";
    private static final String APP_CONFIG_PREF = "APP_CONFIG_PREF";


    // ANALYTICS  KEYS
    private static final String KEY_SCREEN_ENTER = "ENTER";
    private static final String KEY_SCREEN_EXIT = "EXIT";
    public static final String KEY_SCREEN_CATEGORY = "Category";
    public static final String KEY_SCREEN_DETAIL = "Detail";
    public static final String KEY_SCREEN_LIST = "List";

    /**
     * <b><font color="green">addSessionAnalytics()</font></b> is a public method that saves the
     * time in seconds spent in the current session for the installation id and then exits the app.
     * @param parent- <font color="orange">parent</font>
     */
    public static void addSessionAnalytics(final BaseActivity parent) {
        final long entryTime = getSharedPrefLongData(parent, APP_SESSION_TIME);
        long totalTime = (System.currentTimeMillis() - entryTime) / 1000;

        final String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();

        ParseObject addSession = new ParseObject(ApiConstants.ADD_SESSIONS_CLASS);
        final ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        addSession.setACL(acl);
        addSession.put(ApiConstants.ADD_SESSIONS_TIME, totalTime);
        addSession.put(ApiConstants.ADD_SESSIONS_DEVICE_TYPE, "android");
        addSession.put(ApiConstants.ADD_SESSIONS_INSTALLATION_ID, InstallationId);

        addSession.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    AppLog.v("SESSION ANALYTICS:", "UPDATE STATUS" + true);
                } else {
                    AppLog.v("SESSION ANALYTICS:", "UPDATE STATUS" + false);
                }

                //Exit from App
                Utils.exitFromApp(parent);
            }
        });
    }

    /**
     * <b><font color="green">addEntryAnalytics()</font></b> is a public method to record the enter analytics data
     * @param parent- <font color="orange">parent</font>
     * @param widgetName - <font color="orange">widgetName</font>
     * @param screenType - <font color="orange">screenType</font>
     */
    public static void addEntryAnalytics(final BaseActivity parent, String widgetName, String screenType) {
        AppLog.i("ENTRY ANALYTICS -->","WIDGET NAME:" + widgetName);
        AppLog.i("ENTRY ANALYTICS -->","SCREEN TYPE:" + screenType);

        try{
            final String InstallationId = AppConfiguration.getInstallationId(parent);
            ParseObject addSession = new ParseObject(ApiConstants.ADD_ENTRY_ANALYTICS_CLASS);
            final ParseACL acl = new ParseACL();
            acl.setPublicReadAccess(true);
            addSession.setACL(acl);
            addSession.put(ApiConstants.ADD_ENTRY_ANALYTICS_WIDGET_NAME, widgetName);
            addSession.put(ApiConstants.ADD_ENTRY_ANALYTICS_SCREEN_TYPE , screenType);
            addSession.put(ApiConstants.ADD_ENTRY_ANALYTICS_DEVICE_TYPE, "android");
            addSession.put(ApiConstants.ADD_ENTRY_ANALYTICS_INSTALLATION_ID, InstallationId);

            addSession.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS" + true);
                    } else {
                        AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS" + false);
                    }
                }
            });
        }catch (NullPointerException|IllegalStateException exception) {
            exception.printStackTrace();
        }

        //////////////////////// Flurry Entry Analytics /////////////////////////////////////////////
        Map<String, String> params = new HashMap<String, String>();
        params.put("WIDGET NAME", widgetName);
        params.put("SCREEN TYPE", screenType);
        params.put("ENTER_EXIT",KEY_SCREEN_ENTER);
        FlurryAgent.logEvent(widgetName, params);
        FlurryAgent.onPageView();
    }

    /**
     * <b><font color="green">addExitAnalytics()</font></b> is a public method to record the exit analytics data.
     * @param parent- <font color="orange"> parent</font>
     * @param widgetName - <font color="orange">widgetName</font>
     * @param screenType- <font color="orange"> screenType</font>
     */

    public static void addExitAnalytics(final BaseActivity parent, String widgetName, String screenType) {
        AppLog.i("EXIT ANALYTICS -->","WIDGET NAME:" + widgetName);
        AppLog.i("EXIT ANALYTICS -->","SCREEN TYPE:" + screenType);

        try{
            final String InstallationId = AppConfiguration.getInstallationId(parent);
            ParseObject addSession = new ParseObject(ApiConstants.ADD_EXIT_ANALYTICS_CLASS);
            final ParseACL acl = new ParseACL();
            acl.setPublicReadAccess(true);
            addSession.setACL(acl);
            addSession.put(ApiConstants.ADD_EXIT_ANALYTICS_WIDGET_NAME, widgetName);
            addSession.put(ApiConstants.ADD_EXIT_ANALYTICS_SCREEN_TYPE , screenType);
            addSession.put(ApiConstants.ADD_EXIT_ANALYTICS_DEVICE_TYPE, "android");
            addSession.put(ApiConstants.ADD_EXIT_ANALYTICS_INSTALLATION_ID, InstallationId);

            addSession.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS" + true);
                    } else {
                        AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS" + false);
                    }
                }
            });
        }catch (NullPointerException|IllegalStateException exception) {
            exception.printStackTrace();
        }

        //////////////////////// Flurry Exit Analytics /////////////////////////////////////////////
        Map<String, String> params = new HashMap<String, String>();
        params.put("WIDGET NAME", widgetName);
        params.put("SCREEN TYPE", screenType);
        params.put("ENTER_EXIT",KEY_SCREEN_EXIT);

        FlurryAgent.logEvent(widgetName, params);

    }

    /**
     * <b><font color="green">setSessionTime()</font></b> is a public method to set session time for particular context
     * @param context    - <font color="orange">context</font>
     * @param SessionKey - <font color="orange">SessionKey</font>
     * @param SessionVal - <font color="orange">SessionVal</font>
     */
    public static void setSessionTime(Context context, String SessionKey, long SessionVal) {
        SharedPreferences appInstallInfoSharedPref =
                context.getSharedPreferences(APP_CONFIG_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor appInstallInfoEditor = appInstallInfoSharedPref.edit();
        appInstallInfoEditor.putLong(SessionKey, SessionVal);
        appInstallInfoEditor.apply();
    }

    /**
     * <b><font color="green">getSharedPrefLongData()</font></b> is a private method
     * that returns the long value stored for the key, or 0 if there is none.
     *
     * @param key     - <font color="orange">key</font>
     * @param context - <font color="orange">context</font>
     * @return -<font color="orange"> long</font>
     */
    private static long getSharedPrefLongData(Context context, String key) {
        long value = 0;
        try {
            SharedPreferences sharedPreference = context.getSharedPreferences(APP_CONFIG_PREF, Context.MODE_PRIVATE);
            value = sharedPreference.getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static void addBannerClickAnalytics(String bannerId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("WIDGET NAME", "Banner");
        params.put("SCREEN TYPE", KEY_SCREEN_DETAIL);
        params.put("ENTER_EXIT",KEY_SCREEN_ENTER);
        FlurryAgent.logEvent("Banner", params);

        ParseObject addBannerClick = new ParseObject(ApiConstants.BANNER_CLICK);
        final ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        addBannerClick.setACL(acl);
        addBannerClick.put(ApiConstants.BANNER_CLICK_ID, bannerId);
        addBannerClick.put(ApiConstants.BANNER_CLICK_DEVICE_TYPE, "android");

        addBannerClick.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    AppLog.v("BANNER CLICK ANALYTICS:", "UPDATE STATUS" + true);
                } else {
                    AppLog.v("BANNER CLICK ANALYTICS:", "UPDATE STATUS" + false);
                }
            }
        });
    }
}

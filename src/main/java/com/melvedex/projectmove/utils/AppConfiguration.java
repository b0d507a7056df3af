/*
 * Reads and writes app settings in one private preferences file and applies configured backgrounds
 * to layouts. The string and boolean helpers open the file by name on each call. The splash and
 * dashboard background methods read the stored splash image and color through those helpers, while
 * setLayoutBackgroundImageOrColor works from an AppConfigModel instead. The installation ID
 * helpers ask Parse first, keep a copy in the same file, and fall back to that copy when Parse
 * throws.
 */
package com.melvedex.projectmove.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.AppConfigModel;
import com.parse.ParseInstallation;

/*
 * Used for app configuration details like preference keys, installation id, splash time configuration etc.,
 */

public class AppConfiguration {

    // SPLASH DELAY TIME
    public static final int SPLASH_DELAY_TIME = 5000;

    /**
     * Key names for entries in the APP_CONFIG_PREF file; callers pass them as prefName.
     */
    public static final String APP_FIRST_DOWNLOAD = "APP_FIRST_DOWNLOAD";
    public static final String APPLICATION_ID = "APPLICATION_ID";
    public static final String APP_NAME = "APP_NAME";
    private static final String APP_CONFIG_PREF = "APP_CONFIG_PREF";
    public static final String APP_PREF_FORM = "APP_PREF_FORM";
    public static final String APP_ICON = "APP_ICON";
    public static final String APP_IPHONE_STORE_LINK = "APP_IPHONE_STORE_LINK";
    public static final String APP_ANDROID_STORE_LINK = "APP_ANDROID_STORE_LINK";
    public static final String APP_INSTALLATION_ID = "APP_INSTALLATION_ID";

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * later get in the same process already sees the new value.
     */
    public static void setSharedPrefStringData(Context context, String prefName,
                                               String prefData) {

        SharedPreferences app_install_info_shared_pref = context
                .getSharedPreferences(APP_CONFIG_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor app_install_info_editor = app_install_info_shared_pref
                .edit();
        app_install_info_editor.putString(prefName, prefData);
        app_install_info_editor.apply();
    }

    /**
     * Returns "" both when the key is absent and when reading throws, so callers cannot tell a
     * missing value from a stored empty string.
     */
    public static String getSharedPrefStringData(Context context,
                                                 String prefName) {
        String data = "";
        try {
            data = context.getSharedPreferences(APP_CONFIG_PREF,
                    Context.MODE_PRIVATE).getString(prefName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void setSharedPrefBooleanData(Context context,
                                                String prefName, boolean prefData) {
        SharedPreferences app_install_info_shared_pref = context
                .getSharedPreferences(APP_CONFIG_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor app_install_info_editor = app_install_info_shared_pref
                .edit();
        app_install_info_editor.putBoolean(prefName, prefData);
        app_install_info_editor.apply();
    }

    /**
     * Unlike the other accessors it takes a BaseActivity, and it returns false for an absent key
     * or a failed read.
     */
    public static boolean getSharedPrefBooleanData(BaseActivity context,
                                                   String prefName) {
        boolean data = false;
        try {
            data = context.getSharedPreferences(APP_CONFIG_PREF,
                    Context.MODE_PRIVATE).getBoolean(prefName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // SET BACKGROUND COLOR FOR LAYOUT
    public static void setLayoutBackgroundImageOrColor(BaseActivity parent,
                                                       AppConfigModel model, LinearLayout ll_splash) {
        String bgType = model.getLaunchBgType();
        // A switch on a String calls equals on bgType, so a null launch type throws
        // NullPointerException. Any value other than "image" or "color" falls through to white.
        switch (bgType) {
            case "image":
                UImageLoader.setBgImageToView(parent, model.getLaunchBgImage(),
                        ll_splash);
                break;
            case "color":

                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException on text it cannot parse, which lands in the catch and
                // paints white.
                try {
                    String color = model.getLaunchBgColor();
                    ll_splash.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    ll_splash.setBackgroundColor(Utils.getColor(parent, R.color.white));
                }
                break;
            default:
                ll_splash.setBackgroundColor(Utils.getColor(parent, R.color.white));
                break;
        }

    }

    public static void setSplashPreBgColorOrImage(BaseActivity parent,
                                                  LinearLayout layout) {
        String image = AppConfiguration.getSharedPrefStringData(parent,
                "SPLASH_IMAGE_PREFERENCE");
        String color = AppConfiguration.getSharedPrefStringData(parent,
                "SPLASH_COLOR_PREFERENCE");
        // The stored image wins over the stored color. If both are empty the layout keeps whatever
        // background it already had, unlike the white default above.
        if (!Utils.isValueNullOrEmpty(image)) {
            UImageLoader.setBgImageToView(parent, image, layout);
        } else if (!Utils.isValueNullOrEmpty(color)) {
            try {
                layout.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                layout.setBackgroundColor(Utils.getColor(parent, R.color.white));
            }
        }
    }

    public static void setDashboardPreBgColorOrImage(BaseActivity parent,
                                                     RelativeLayout layout) {
        // Reads the same splash keys as setSplashPreBgColorOrImage, so the dashboard shows the
        // splash background; only the layout type differs.
        String image = AppConfiguration.getSharedPrefStringData(parent,
                "SPLASH_IMAGE_PREFERENCE");
        String color = AppConfiguration.getSharedPrefStringData(parent,
                "SPLASH_COLOR_PREFERENCE");
        if (!Utils.isValueNullOrEmpty(image)) {
            UImageLoader.setBgImageToView(parent, image, layout);
        } else if (!Utils.isValueNullOrEmpty(color)) {
            try {
                layout.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                layout.setBackgroundColor(Utils.getColor(parent, R.color.white));
            }
        }
    }

    public static void setInstallationId(Context context) {
        String installationId = "";
        try {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installationId = installation.getInstallationId();
        } catch (NullPointerException | IllegalStateException npe) {
            npe.printStackTrace();
        }
        // Runs even when Parse threw, in which case it stores "" and overwrites any ID saved
        // earlier.
        AppConfiguration.setSharedPrefStringData(context, AppConfiguration.APP_INSTALLATION_ID, installationId);
    }

    /**
     * Prefers the live Parse ID. Only when Parse throws does it return the copy saved by
     * setInstallationId, or "" if none was saved.
     */
    public static String getInstallationId(Context context) {
        String installationId;
        try {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installationId = installation.getInstallationId();
        } catch (NullPointerException | IllegalStateException npe) {
            npe.printStackTrace();
            installationId = AppConfiguration.getSharedPrefStringData(context, AppConfiguration.APP_INSTALLATION_ID);
        }
        return installationId;
    }
}

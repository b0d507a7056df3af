package com.melvedex.projectmove.utils;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.service.NetworkUtils;

/**
 * Single-button information dialogs and the progress dialog shortcut.
 */
public class CustomDialog {

    /**
     * Closes the activity's progress dialog; the same job as Utils.hideProgressBar.
     */
    public static void hideProgressBar(BaseActivity activity) {
        Utils.hideProgressBar(activity);
    }

    /**
     * Shows a message with a title and one OK button that closes it.
     */
    public static void showDialog(BaseActivity activity, String title, String message) {
        showInfoDialog(activity, title, message);
    }

    /**
     * Tells the user that the video could not be played; the title is the app name.
     */
    public static void showVideoNotPlayingDialog(BaseActivity activity, String message) {
        showInfoDialog(activity, Utils.getStrings(activity, R.string.app_name), message);
    }

    /**
     * The alert NetworkUtils shows: dialog_network_check with one OK button that closes it.
     */
    private static void showInfoDialog(BaseActivity activity, String title, String message) {
        if (activity == null) {
            return;
        }
        NetworkUtils.showAlertDialog(activity, title, message);
    }
}

package com.melvedex.projectmove.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.utils.FontFamily;

/**
 * Network state check and the alerts shown when there is no connection or a request failed.
 */
public class NetworkUtils {

    private static final String MSG_OFFLINE = "No internet connection. Please check your network settings and try again.";
    private static final String MSG_FAILED = "We could not process your request at this time. Please try again later.";

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * offline true: no connection before a request; offers the network settings. offline false:
     * a request failed; a plain alert.
     */
    public static void showNetworkConnectDialog(final BaseActivity activity, boolean offline) {
        String title = activity.getString(R.string.app_name);
        if (offline) {
            showDialog(activity, title, MSG_OFFLINE, "Settings", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }, "Cancel", null, true);
        } else {
            showDialog(activity, title, MSG_FAILED, null, null, "OK", null, true);
        }
    }

    /**
     * Splash variant: there is no screen behind to return to, so the choice is to retry (the
     * splash starts again) or to leave the app.
     */
    public static void showNetworkConnectPreDashboardDialog(BaseActivity activity, boolean offline) {
        showPreDashBoardAlertDialog(activity, activity.getString(R.string.app_name),
                offline ? MSG_OFFLINE : MSG_FAILED);
    }

    /**
     * Splash alert with Retry (the splash starts again) and Exit.
     */
    public static void showPreDashBoardAlertDialog(final BaseActivity activity, String title, String message) {
        showDialog(activity, title, message, "Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.recreate();
            }
        }, "Exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        }, false);
    }

    /**
     * Plain alert with one OK button.
     */
    public static void showAlertDialog(BaseActivity activity, String title, String message) {
        showDialog(activity, title, message, null, null, "OK", null, true);
    }

    /**
     * Shows dialog_network_check. The dialog is dismissed before a button's action runs; a null
     * okText hides the OK button, a null action only dismisses. Nothing is shown (null) once the
     * activity is finishing.
     */
    public static Dialog showDialog(Activity activity, String title, String message,
                                    String okText, final View.OnClickListener okAction,
                                    String cancelText, final View.OnClickListener cancelAction,
                                    boolean cancelable) {
        if (activity.isFinishing())
            return null;
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.setCancelable(cancelable);

        TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        tv_alert_dialog_title.setText("" + title);

        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(activity));
        tv_dialog_content.setText("" + message);

        Button btn_dialog_ok = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        if (okText == null) {
            btn_dialog_ok.setVisibility(View.GONE);
        } else {
            btn_dialog_ok.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
            btn_dialog_ok.setText(okText);
            btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (okAction != null)
                        okAction.onClick(v);
                }
            });
        }

        Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        btn_dialog_cancel.setText(cancelText);
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (cancelAction != null)
                    cancelAction.onClick(v);
            }
        });

        mDialog.show();
        return mDialog;
    }
}

package com.melvedex.projectmove.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;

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
     * The dialog_network_check layout with only its cancel button, labelled OK.
     */
    private static void showInfoDialog(BaseActivity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        tv_alert_dialog_title.setText("" + title);

        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(activity));
        tv_dialog_content.setText("" + message);

        Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(activity), Typeface.BOLD);
        btn_dialog_cancel.setText("OK");
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button btn_dialog_ok = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        btn_dialog_ok.setVisibility(View.GONE);

        mDialog.show();
    }
}

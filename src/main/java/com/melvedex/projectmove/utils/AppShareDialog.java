/*
 * Shows a bottom-sheet share dialog with email, SMS, Facebook and Twitter rows and routes each tap
 * to a sender that reads its text from ShareUtils preferences. Each sender checks that its
 * required values are non-empty and passes them to SocialUtils or the activity's SocialShare.
 * Otherwise it opens a one-button notice saying nothing is available. The share dialog closes
 * after every row tap, whichever path the sender takes.
 */
package com.melvedex.projectmove.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.social.SocialShare;
import com.melvedex.projectmove.social.SocialUtils;

/*
 * This user-defined dialog used for share event like email,sms,facebook,twitter
 */

public class AppShareDialog {

    public static void showShareDialog(final BaseActivity activity) {
        // Replaces the activity's SocialShare on every call. postFbContent later uses this
        // instance through parent.socialShare, so this dialog must be opened before a Facebook
        // share.
        activity.socialShare = new SocialShare(activity);
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;

        // Android requires requestWindowFeature before setContentView; calling it afterwards
        // throws AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a
        // full-width panel along the screen bottom, sized to its rows.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A transparent window background means only the layout's own drawing shows, without the
        // default dialog window background.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every visible label gets the Arial typeface from FontFamily, one call per TextView.
        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(activity));

        ImageView iv_dialog_close = (ImageView) dialog
                .findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_dialog_email = (TextView) dialog
                .findViewById(R.id.tv_dialog_email);
        tv_dialog_email.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_email = (LinearLayout) dialog
                .findViewById(R.id.ll_dialog_email);
        ll_dialog_email.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sender runs before dismiss, so an alert it opens appears while the share
                // dialog is closing.
                AppShareDialog.postEmailContent(activity);
                dialog.dismiss();
            }
        });

        TextView tv_dialog_sms = (TextView) dialog
                .findViewById(R.id.tv_dialog_sms);
        tv_dialog_sms.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_sms = (LinearLayout) dialog
                .findViewById(R.id.ll_dialog_sms);
        ll_dialog_sms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppShareDialog.postTextContent(activity);
                dialog.dismiss();
            }
        });

        TextView tv_dialog_fb = (TextView) dialog.findViewById(R.id.tv_dialog_fb);
        tv_dialog_fb.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_fb = (LinearLayout) dialog
                .findViewById(R.id.ll_dialog_fb);
        ll_dialog_fb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppShareDialog.postFbContent(activity);
                dialog.dismiss();
            }
        });

        TextView tv_dialog_twitter = (TextView) dialog
                .findViewById(R.id.tv_dialog_twitter);
        tv_dialog_twitter.setTypeface(FontFamily.setArialTypeface(activity));

        LinearLayout ll_dialog_twitter = (LinearLayout) dialog
                .findViewById(R.id.ll_dialog_twitter);
        ll_dialog_twitter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppShareDialog.postTwitterContent(activity);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Share Facebook Content
    private static void postFbContent(BaseActivity parent) {
        String fbTitle, fbImageUrl, fbDescription, fbContentUrl;
        fbTitle = ShareUtils.getSharedPref(parent,
                "FB_NAME_PREF");
        fbDescription = ShareUtils.getSharedPref(parent,
                "FB_DESCRIPTION_PREF");
        fbContentUrl = ShareUtils.getSharedPref(parent,
                "FB_CONTENT_URL_PREF");
        fbImageUrl = ShareUtils.getSharedPref(parent,
                "FB_IMAGE_URL_PREF");
        // Any single empty value, for example a title with no image URL, shows the notice instead
        // of sharing.
        if (Utils.isValueNullOrEmpty(fbTitle)
                || Utils.isValueNullOrEmpty(fbDescription)
                || Utils.isValueNullOrEmpty(fbContentUrl)
                || Utils.isValueNullOrEmpty(fbImageUrl)) {
            AppShareDialog.showAlertDialog(parent);
        } else {
            // The fixed "Main Menu" string is passed as the first argument, the same label
            // postTwitterContent sends.
            parent.socialShare.setFacebookShareContent(
                    "Main Menu", fbTitle, fbDescription,
                    fbContentUrl, fbImageUrl);
        }
    }

    // Share Message Content
    private static void postTextContent(BaseActivity parent) {
        String smsContent = ShareUtils.getSharedPref(parent,
                "TEXT_PREF");
        // Only the TEXT_PREF value is needed; an empty or absent value shows the notice.
        if (!Utils.isValueNullOrEmpty(smsContent)) {
            SocialUtils.shareWithSMS(parent, smsContent);
        } else {
            AppShareDialog.showAlertDialog(parent);
        }
    }

    // Share Twitter Content
    private static void postTwitterContent(BaseActivity parent) {
        String twitterCont;
        twitterCont = ShareUtils.getSharedPref(parent,
                "TWITTER_PREF");

        if (!Utils.isValueNullOrEmpty(twitterCont)) {
            SocialUtils.shareWithTwitter(parent, "Main Menu",
                    twitterCont);
        } else {
            AppShareDialog.showAlertDialog(parent);
        }
    }

    // Share Email Content
    private static void postEmailContent(BaseActivity parent) {
        String emailSubject = ShareUtils.getSharedPref(parent,
                "EMAIL_SUBJECT_PREF");
        String emailBody = ShareUtils.getSharedPref(parent,
                "EMAIL_BODY_PREF");

        // Both subject and body must be present; a subject with an empty body still shows the
        // notice.
        if (!Utils.isValueNullOrEmpty(emailSubject)
                && !Utils.isValueNullOrEmpty(emailBody)) {
            SocialUtils.shareWithGMAIL(parent, emailSubject,
                    emailBody);
        } else {
            AppShareDialog.showAlertDialog(parent);
        }
    }

    /**
     * Reuses the network-check layout as a generic notice, overwriting its title with the app name
     * and its message with the no-content text.
     */
    private static Dialog showAlertDialog(final BaseActivity context) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do not close it, but setCancelable(true) still lets the back key dismiss
        // it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView tv_alert_dialog_title = (TextView) mDialog
                .findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_title.setTypeface(
                FontFamily.setArialTypeface(context), Typeface.BOLD);
        tv_alert_dialog_title.setText(Utils.getStrings(context,
                R.string.app_name));

        TextView tv_dialog_content = (TextView) mDialog
                .findViewById(R.id.tv_dialog_content);
        tv_dialog_content
                .setTypeface(FontFamily.setArialTypeface(context));
        tv_dialog_content.setText("No content is available to share");

        Button btn_dialog_cancel = (Button) mDialog
                .findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(
                FontFamily.setArialTypeface(context), Typeface.BOLD);
        // The layout's cancel button is relabelled OK and used as the only button; the OK button
        // below is hidden.
        btn_dialog_cancel.setText("OK");
        btn_dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button btn_dialog_ok = (Button) mDialog
                .findViewById(R.id.btn_dialog_ok);
        btn_dialog_ok.setVisibility(View.GONE);
        mDialog.show();
        return mDialog;
    }

}

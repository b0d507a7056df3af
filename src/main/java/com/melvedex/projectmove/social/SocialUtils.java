package com.melvedex.projectmove.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.utils.AppLog;

/**
 * Sends share texts through SMS, e-mail and Twitter. Facebook sharing goes through the
 * activity's SocialShare.
 */
public class SocialUtils {

    /**
     * Opens the messaging app with the text filled in.
     */
    public static void shareWithSMS(BaseActivity parent, String text) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        smsIntent.putExtra("sms_body", text);
        startShareIntent(parent, smsIntent, "Send SMS");
    }

    /**
     * Opens a mail app with subject and body filled in; no recipient is set.
     */
    public static void shareWithGMAIL(BaseActivity parent, String subject, String body) {
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT, body);
        startShareIntent(parent, mailIntent, "Send mail");
    }

    /**
     * Posts the tweet, running the Twitter login first when none is stored. The widget name
     * only says where the share started.
     */
    public static void shareWithTwitter(BaseActivity parent, String widgetName, String tweet) {
        AppLog.v("SocialUtils", "Twitter share from " + widgetName);
        new TwitterController(parent, tweet).postTweet();
    }

    // A missing app for the intent is logged instead of crashing the screen.
    private static void startShareIntent(BaseActivity parent, Intent intent, String title) {
        try {
            parent.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            AppLog.e(parent, "No app to share with: " + e.getMessage());
        }
    }
}

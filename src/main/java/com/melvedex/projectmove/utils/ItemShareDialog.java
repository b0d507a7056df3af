/*
 * Builds a share sheet anchored to the bottom of the screen and sends each row tap to a channel
 * builder, which assembles text, appends app store links read from stored preferences and hands
 * the result to SocialShare or SocialUtils. The two entry methods differ only in the Facebook row:
 * showShareDialog shares the item against a fixed Facebook page link, while showMediaShareDialog
 * passes mediaPath as the link. Both put a new SocialShare on the activity first, and the Facebook
 * builders read it through parent.socialShare, so those builders depend on an entry method having
 * run. A tap dismisses the sheet after the share starts, and missing content shows an alert
 * instead.
 */
package com.melvedex.projectmove.utils;

import android.app.Dialog;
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

public class ItemShareDialog {

	public static void showShareDialog(final BaseActivity activity, final String title, final String description, final String imagePath, final String widgetName, final String itemId) {

		// Replaced on every call; the Facebook row later reads this field from the activity, so it
		// has to be set before any tap.
		activity.socialShare = new SocialShare(activity);

		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
		// requestWindowFeature has to come before setContentView, because the platform rejects
		// feature requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_share);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		// Full width, wrapped height and a transparent window background make the sheet span the
		// screen width at the bottom, with only the layout's own background visible.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_dialog_share.setTypeface(FontFamily.setArialTypeface(activity));

		ImageView iv_dialog_close = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
		iv_dialog_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		TextView tv_dialog_email = (TextView) dialog.findViewById(R.id.tv_dialog_email);
		tv_dialog_email.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_email = (LinearLayout) dialog.findViewById(R.id.ll_dialog_email);
		ll_dialog_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Email is the only channel that puts the description in the body; SMS and Twitter
				// share the title and store links only.
				postEmailContent(activity, title, description, widgetName, itemId);
				dialog.dismiss();

			}
		});

		TextView tv_dialog_sms = (TextView) dialog.findViewById(R.id.tv_dialog_sms);
		tv_dialog_sms.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_sms = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sms);
		ll_dialog_sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				postTextContent(activity, title, description, widgetName, itemId);
				dialog.dismiss();

			}
		});

		TextView tv_dialog_fb = (TextView) dialog.findViewById(R.id.tv_dialog_fb);
		tv_dialog_fb.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_fb = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fb);
		ll_dialog_fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// imagePath reaches only the Facebook builder; every other row shares text alone.
				postFbContent(activity, title, description, imagePath, widgetName, itemId);
				dialog.dismiss();

			}
		});

		TextView tv_dialog_twitter = (TextView) dialog.findViewById(R.id.tv_dialog_twitter);
		tv_dialog_twitter.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_twitter = (LinearLayout) dialog.findViewById(R.id.ll_dialog_twitter);
		ll_dialog_twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				postTwitterContent(activity, title, description, widgetName, itemId);
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * Builds the same sheet as showShareDialog, row for row; only the Facebook row differs.
	 */
	static void showMediaShareDialog(final BaseActivity activity, final String title, final String description, final String mediaPath, final String imagePath,
			final String widgetName, final String itemId) {

		activity.socialShare = new SocialShare(activity);

		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_share);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_dialog_share.setTypeface(FontFamily.setArialTypeface(activity));

		ImageView iv_dialog_close = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
		iv_dialog_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		TextView tv_dialog_email = (TextView) dialog.findViewById(R.id.tv_dialog_email);
		tv_dialog_email.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_email = (LinearLayout) dialog.findViewById(R.id.ll_dialog_email);
		ll_dialog_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				postEmailContent(activity, title, description, widgetName, itemId);
				dialog.dismiss();

			}
		});

		TextView tv_dialog_sms = (TextView) dialog.findViewById(R.id.tv_dialog_sms);
		tv_dialog_sms.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_sms = (LinearLayout) dialog.findViewById(R.id.ll_dialog_sms);
		ll_dialog_sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				postTextContent(activity, title, description, widgetName, itemId);
				dialog.dismiss();

			}
		});

		TextView tv_dialog_fb = (TextView) dialog.findViewById(R.id.tv_dialog_fb);
		tv_dialog_fb.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_fb = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fb);
		ll_dialog_fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mediaPath arrives as postFbMediaContent's link argument, so an empty or null
				// mediaPath gives the no-content alert instead of a post.
				postFbMediaContent(activity, title, description, mediaPath, imagePath, widgetName, itemId);
				dialog.dismiss();

			}
		});

		TextView tv_dialog_twitter = (TextView) dialog.findViewById(R.id.tv_dialog_twitter);
		tv_dialog_twitter.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_dialog_twitter = (LinearLayout) dialog.findViewById(R.id.ll_dialog_twitter);
		ll_dialog_twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				postTwitterContent(activity, title, description, widgetName, itemId);
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * Builds the Facebook post: the title gets a "Check this out! " prefix, the description is
	 * shortened, and both store links are appended to the text before it goes to
	 * parent.socialShare.
	 */
	private static void postFbContent(final BaseActivity parent, final String title, final String description, final String imagePath, final String widgetName,
			final String itemId) {
		String fbTitle = "Check this out! " + title;
		String fbContent = "";
		// Cuts at 90 characters: a 120-character description becomes its first 90 characters plus
		// "...", while one of exactly 90 stays whole.
		if (description.length() > 90) {
			fbContent = description.substring(0, 90) + "...";
		} else {
			fbContent = description;
		}
		final String fbContentUrl = "https://www.facebook.com/";

		String mobileLinks = " Download their app here: iPhone: " + getIphoneStoreLink(parent) + " Android: " + getAndroidStoreLink(parent);
		String fbImageUrl = "";
		String splashImage = AppConfiguration.getSharedPrefStringData(parent, "SPLASH_IMAGE_PREFERENCE");

		// The image is picked in order: imagePath if it is non-empty, else the stored splash
		// image, else imagePath as given, which is then null or empty.
		if (!Utils.isValueNullOrEmpty(imagePath)) {
			fbImageUrl = imagePath;
		} else if (!Utils.isValueNullOrEmpty(splashImage)) {
			fbImageUrl = splashImage;
		} else {
			fbImageUrl = imagePath;
		}

		if (!Utils.isValueNullOrEmpty(fbContentUrl)) {
			parent.socialShare.setFacebookShareContent(widgetName, fbTitle, fbContent + mobileLinks, fbContentUrl, fbImageUrl);
		} else {
			showAlertDialog(parent);
		}
	}

	/**
	 * Applies the same title, 90-character trimming and image rules as postFbContent, but the link
	 * comes from the caller, so an empty link shows the alert instead of sharing.
	 */
	private static void postFbMediaContent(final BaseActivity parent, final String title, final String description, final String fbContentUrl, final String imagePath,
			final String widgetName, final String itemId) {

		String mobileLinks = " Download their app here: iPhone: " + getIphoneStoreLink(parent) + " Android: " + getAndroidStoreLink(parent);
		String fbTitle = "Check this out! " + title;
		String fbContent = "";

		if (description.length() > 90) {
			fbContent = description.substring(0, 90) + "...";
		} else {
			fbContent = description;
		}
		String fbImageUrl = "";
		String splashImage = AppConfiguration.getSharedPrefStringData(parent, "SPLASH_IMAGE_PREFERENCE");

		if (!Utils.isValueNullOrEmpty(imagePath)) {
			fbImageUrl = imagePath;
		} else if (!Utils.isValueNullOrEmpty(splashImage)) {
			fbImageUrl = splashImage;
		} else {
			fbImageUrl = imagePath;
		}

		if (!Utils.isValueNullOrEmpty(fbContentUrl)) {
			parent.socialShare.setFacebookShareContent(widgetName, fbTitle, fbContent + mobileLinks, fbContentUrl, fbImageUrl);
		} else {
			showAlertDialog(parent);
		}
	}

	/**
	 * The SMS body is the prefixed title followed by the store links on separate lines, without
	 * the description. A null or empty title sends nothing and shows the alert.
	 */
	private static void postTextContent(final BaseActivity parent, final String title, final String description, final String widgetName, final String itemId) {
		if (!Utils.isValueNullOrEmpty(title)) {

			String mobileLinks = "\n Download their app here:\niPhone: " + getIphoneStoreLink(parent) + "\nAndroid: " + getAndroidStoreLink(parent);

			String smsContent = "Check this out! " + title + mobileLinks;

			SocialUtils.shareWithSMS(parent, smsContent);

		} else {
			showAlertDialog(parent);
		}
	}

	private static void postTwitterContent(final BaseActivity parent, final String title, final String description, final String widgetName, final String itemId) {

		if (!Utils.isValueNullOrEmpty(title)) {
			// The tweet is a single line: "Check this out! <title>. " followed by both links
			// separated by double spaces, with no description and no length trimming.
			String mobileLinks = "  iPhone: " + getIphoneStoreLink(parent) + "  Android: " + getAndroidStoreLink(parent);
			String twitterCont = "Check this out! " + title + ". " + mobileLinks;
			SocialUtils.shareWithTwitter(parent, widgetName, twitterCont);
		} else {
			showAlertDialog(parent);
		}
	}

	private static void postEmailContent(final BaseActivity parent, final String title, final String description, final String widgetName, final String itemId) {

		// Subject and body are built before the title check, but the email only goes out when the
		// title is non-empty. The body is the description, a blank line, then the links.
		String emailSubject = "Check this out! " + title;

		String mobileLinks = "\n\n Download their app here:\niPhone: " + getIphoneStoreLink(parent) + "\nAndroid: " + getAndroidStoreLink(parent);

		String emailBody = description + mobileLinks;

		if (!Utils.isValueNullOrEmpty(title)) {
			SocialUtils.shareWithGMAIL(parent, emailSubject, emailBody);
		} else {
			showAlertDialog(parent);
		}

	}

	/**
	 * Reuses the network-check layout as a one-button notice. The title shows the app name, the
	 * message is fixed, and the cancel button is relabelled OK and dismisses. The back key closes
	 * the dialog, but a touch outside it does not.
	 */
	private static Dialog showAlertDialog(final BaseActivity context) {
		final Dialog mDialog = new Dialog(context);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_network_check);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);

		TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
		tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
		tv_alert_dialog_title.setText(Utils.getStrings(context, R.string.app_name));

		TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setTypeface(FontFamily.setArialTypeface(context));
		tv_dialog_content.setText("No content is available to share");

		Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
		btn_dialog_cancel.setText("OK");
		btn_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		Button btn_dialog_ok = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
		// GONE rather than INVISIBLE removes the second button from the layout, leaving the
		// relabelled cancel button as the only action.
		btn_dialog_ok.setVisibility(View.GONE);
		mDialog.show();

		return mDialog;
	}

	/**
	 * Returns the stored Android store link, or the Play Store home page if none is stored.
	 * 
	 * @param parent
	 */
	private static String getAndroidStoreLink(final BaseActivity parent) {

		String storeUrl = AppConfiguration.getSharedPrefStringData(parent, "APP_ANDROID_STORE_LINK");
		String aUrl = "";
		if (!Utils.isValueNullOrEmpty(storeUrl)) {
			aUrl = storeUrl;
		} else {
			aUrl = "https://play.google.com/store";
		}
		return aUrl;
	}

	/**
	 * Returns the stored iPhone store link, or the App Store home page if none is stored.
	 * 
	 * @param parent
	 */
	private static String getIphoneStoreLink(final BaseActivity parent) {

		String storeUrl = AppConfiguration.getSharedPrefStringData(parent, "APP_IPHONE_STORE_LINK");
		String aUrl = "";
		if (!Utils.isValueNullOrEmpty(storeUrl)) {
			aUrl = storeUrl;
		} else {
			aUrl = "https://itunes.apple.com";
		}
		return aUrl;
	}
}

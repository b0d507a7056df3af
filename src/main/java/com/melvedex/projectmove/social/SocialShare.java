/*
 * Shares a titled link to Facebook from an activity. setFacebookShareContent creates a fresh
 * CallbackManager and wires login and share callbacks to it. It then either opens the share dialog
 * or, when that cannot be shown, starts a read-permission login. The hosting activity must forward
 * onActivityResult to fbOnActivityResult so the SDK can finish either flow. Outcomes surface only
 * as dialogs: a thank-you when a post id comes back, a not-available notice on errors, and nothing
 * on cancel.
 */
package com.melvedex.projectmove.social;

import android.content.Intent;
import android.net.Uri;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.utils.CustomDialog;
import com.melvedex.projectmove.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

public class SocialShare {
	private BaseActivity parent;
	/**
	 * Replaced on every share call; fbOnActivityResult forwards results only to the most recent
	 * one.
	 */
	private CallbackManager callbackManager;
	/*
	 * Flag to indicate whether or not it is possible to present share dialog.
	 */
	private boolean canPresentShareDialog;

	public SocialShare(BaseActivity activity) {
		parent = activity;
	}

	public void setFacebookShareContent(String widgetType, String fbTitle,
			String fbContent, String fbContentUrl, String fbImage) {

		switch (widgetType) {
		case "Share":

			break;
		default:

			break;
		}

		callbackManager = CallbackManager.Factory.create();
		ShareDialog fbShareDialog = new ShareDialog(parent);
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {
						CustomDialog.showDialog(parent, Utils.getStrings(
								parent, R.string.app_name),
								"This option is currently not available.");

					}
				});
		fbShareDialog.registerCallback(callbackManager, shareCallback);
		// Decided once per call from whether the SDK can show a link-share dialog;
		// shareWithFacebook reads the same flag.
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		if (canPresentShareDialog) {
			shareWithFacebook(fbShareDialog, fbTitle, fbContent, fbContentUrl,
					fbImage);
		} else {
			// The login success handler does nothing further, so no share follows from this branch
			// on its own.
			LoginManager.getInstance().logInWithReadPermissions(parent,
					Collections.singletonList("public_profile"));
		}
	}

	private void shareWithFacebook(ShareDialog fbShareDialog, String fbTitle,
			String fbContent, String fbContentUrl, String fbImage) {
		Profile profile = Profile.getCurrentProfile();
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Returns without any message when there is neither a dialog nor a logged-in user to post
		// as.
		if (accessToken == null && !canPresentShareDialog) {
			return;
		}

		ShareLinkContent linkContent;
		// The image URL is set only when fbImage is non-empty; fbContentUrl is parsed in both
		// branches.
		if (!Utils.isValueNullOrEmpty(fbImage)) {
			linkContent = new ShareLinkContent.Builder()
					.setContentTitle(fbTitle).setImageUrl(Uri.parse(fbImage))
					.setContentDescription(fbContent)
					.setContentUrl(Uri.parse(fbContentUrl)).build();

		} else {
			linkContent = new ShareLinkContent.Builder()
					.setContentTitle(fbTitle)
					.setContentDescription(fbContent)
					.setContentUrl(Uri.parse(fbContentUrl)).build();

		}

		if (canPresentShareDialog) {
			fbShareDialog.show(linkContent);
		} else if (profile != null && hasPublishPermission()) {
			ShareApi.share(linkContent, shareCallback);
		}
	}

	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

		@Override
		public void onSuccess(Sharer.Result result) {
			// A result without a post id shows no dialog.
			if (result.getPostId() != null) {
				CustomDialog.showDialog(parent,
						Utils.getStrings(parent, R.string.app_name),
						"Thank you for sharing on Facebook!");

			}

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(FacebookException error) {
			CustomDialog.showDialog(parent,
					Utils.getStrings(parent, R.string.app_name),
					"This option is currently not available.");
		}

	};

	public void fbOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Null until the first share call, in which case the result is ignored.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);

		}

	}

	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}

}

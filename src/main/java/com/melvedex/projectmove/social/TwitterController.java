/*
 * Posts a tweet for the user, signing in through OAuth first when needed. postTweet checks the
 * stored login flag; if the flag is set, it starts updateTwitterStatus at once. Otherwise it
 * fetches a request token in the background and opens TwitterDialog on its authorization URL. When
 * the dialog returns a verifier, the code exchanges it for an access token, stores it, marks the
 * user logged in, and posts. The static twitter and requestToken fields carry state from the first
 * step to the exchange.
 */
package com.melvedex.projectmove.social;

import android.os.AsyncTask;
import android.os.Bundle;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.service.CustomAsyncTask;
import com.melvedex.projectmove.utils.CustomDialog;
import com.melvedex.projectmove.utils.Utils;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

class TwitterController {
	private BaseActivity parent;
	private String tweet = "";

	TwitterController(BaseActivity activity, String tweet) {
		this.tweet = tweet;
		this.parent = activity;
		// tweetpost is static, so it is reset here to keep an earlier successful post from
		// deciding this post's result dialog.
		tweetpost = false;
		TwitterUtils.setAppPreferences(activity);
	}

	public static twitter4j.Twitter twitter;
	/**
	 * Must stay the token whose authorization URL was shown, because the verifier the dialog
	 * returns belongs to that token.
	 */
	private static RequestToken requestToken;

	private static boolean tweetpost = false;
	static final String PREF_KEY_TWITTER_REQ_TOKEN = "PREF_KEY_TWITTER_REQ_TOKEN";
	private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private String errorStatus;

	private static boolean isTwitterLoggedInAlready() {
		return TwitterUtils.getTwitterLoginStatus();
	}

	private boolean getLoginStatus() {
		return isTwitterLoggedInAlready();
	}

	void postTweet() {

		boolean loginStatus = getLoginStatus();
		if (!loginStatus) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(Utils.getStrings(parent,
					R.string.TWITTER_CONSUMER_KEY));
			builder.setOAuthConsumerSecret(Utils.getStrings(parent,
					R.string.TWITTER_CONSUMER_SECRET));

			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();

			// Fetch the OAuth request token, then show the login dialog
			new AsyncTask<Void, Integer, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						requestToken = twitter.getOAuthRequestToken();
						TwitterUtils.setTwitterRequestToken(requestToken
								.getAuthorizationURL());

					} catch (TwitterException e) {
						e.printStackTrace();
					}
					// Returns true even when the token fetch failed, so the dialog still opens
					// with whatever URL TwitterUtils holds at that point.
					return true;
				}

				protected void onPostExecute(Boolean result) {
					new TwitterDialog(parent,
							TwitterUtils.getTwitterRequestToken(),
							new Twitter.DialogListener() {

								@Override
								public void onTwitterError() {

								}

								@Override
								public void onError(DialogError e) {

								}

								/**
								 * Called when redirect URL have appeared
								 * 
								 * Checks the URL for oAuth verifier
								 */
								@Override
								public void onComplete(Bundle values) {

									// Get the oAuth verifier from the URL
									final String verifier = values
											.getString(URL_TWITTER_OAUTH_VERIFIER);

									// Without a verifier, the flow ends here and no message is
									// shown.
									if (verifier != null) {
										// Create Async Task instance
										new AsyncTask<Void, Integer, Boolean>() {

											@Override
											protected Boolean doInBackground(
													Void... params) {

												try {
													// Get access token tokens
													AccessToken accessToken = twitter
															.getOAuthAccessToken(
																	requestToken,
																	verifier);

													// Edit the stored
													// credentials
													TwitterUtils
															.editTwitterCredentials(accessToken);

													// Set status logged in
													// from twitter
													TwitterUtils
															.setTwitterLoginStatus(true);
													// Started from the UI thread rather than from this
													// background thread; its doStart shows a progress
													// dialog.
													parent.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															new updateTwitterStatus(
																	parent)
																	.execute();
														}
													});

												} catch (TwitterException e) {
													e.printStackTrace();
												}
												return true;
											}
										}.execute();
									}
								}

								@Override
								public void onCancel() {

								}

							}).show();
				}
			}.execute();

		}

		else {
			new updateTwitterStatus(parent).execute();
		}

	}

	/**
	 * Posts with the credentials read back from TwitterUtils, so it works both right after login
	 * and on later calls where login was skipped.
	 */
	private class updateTwitterStatus extends CustomAsyncTask {

		updateTwitterStatus(BaseActivity activity) {
			super(activity);
		}

		@Override
		public void doStart() {
			super.doStart();
			Utils.showProgressDialog(parent, "", false);
		}

		@Override
		public void doTask() throws Exception {
			String status = tweet;
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(Utils.getStrings(activity,
						R.string.TWITTER_CONSUMER_KEY));
				builder.setOAuthConsumerSecret(Utils.getStrings(activity,
						R.string.TWITTER_CONSUMER_SECRET));

				// Access Token
				String access_token = TwitterUtils.getOauthToken();
				// Access Token Secret
				String access_token_secret = TwitterUtils.getOauthSecret();

				AccessToken accessToken = new AccessToken(access_token,
						access_token_secret);
				// This local client shadows the static field; it is built fresh from the stored
				// token rather than reusing the login-time client.
				twitter4j.Twitter twitter = new TwitterFactory(builder.build())
						.getInstance(accessToken);

				// Update status
				if (status.length() >= 140) {
					status = status.substring(0, 140);
				}
				twitter.updateStatus(status);

				// Set only after updateStatus returns; a TwitterException clears it and keeps the
				// API's message for doFinish.
				tweetpost = true;
			} catch (TwitterException e) {
				// Error in updating status
				tweetpost = false;
				errorStatus = e.getErrorMessage();
			}
		}

		@Override
		protected void doFinish() {
			Utils.hideProgressBar(parent);
			if (tweetpost) {
				CustomDialog.showDialog(parent,
						Utils.getStrings(parent, R.string.app_name),
						"Thank you for sharing on Twitter!");
			} else if (errorStatus != null)  {
				CustomDialog.showDialog(parent,
						Utils.getStrings(parent, R.string.app_name),
						errorStatus);
			} else {
				
				CustomDialog.showDialog(parent,
						Utils.getStrings(parent, R.string.app_name),
						"Thank you for sharing on Twitter!");
			}
		}

	}

}

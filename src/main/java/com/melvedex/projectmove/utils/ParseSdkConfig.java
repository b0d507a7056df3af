/*
 * Starts the Parse client with the given application id, the server URL from string resources and
 * the local datastore. It then enables automatic anonymous users, sets a default ACL, saves the
 * installation in the background, and records the app id and installation id in app preferences.
 */
package com.melvedex.projectmove.utils;

import android.content.Context;

import com.melvedex.projectmove.R;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

public class ParseSdkConfig {

	/**
	 * INITIALIZE PARSE SDK FOR SAVE, SHARE AND RECEIVE DATA
	 */
	public static void initializeParseSDK(final Context parent, final String appID) {
        try {
            Parse.initialize(new Parse.Configuration.Builder(parent)
                    .applicationId(appID)
                    .server(Utils.getStrings(parent, R.string.SERVER_URL))
                    .enableLocalDataStore()
                    .build()
            );
			ParseUser.enableAutomaticUser();
			ParseACL defaultACL = new ParseACL();
			// The true flag gives the current user read and write access on new objects, on top of
			// the otherwise empty ACL.
			ParseACL.setDefaultACL(defaultACL, true);
			// Save Installation object for storing Device Id
			ParseInstallation.getCurrentInstallation().saveInBackground();

			// Runs only if every earlier step succeeded; an IllegalStateException skips these
			// writes and is logged instead.
			AppConfiguration.setSharedPrefStringData(parent, "APPLICATION_ID", appID);
			AppConfiguration.setInstallationId(parent);

		} catch (IllegalStateException e) {
			e.printStackTrace();
			AppLog.v("ParseSdkConfig", "EXCEPTION:" + e.getMessage());
		}
	}
}

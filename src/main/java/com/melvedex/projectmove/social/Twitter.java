/*
 * Holds the cancel URI that TwitterDialog watches for and the listener interface through which
 * that dialog reports outcomes.
 */
package com.melvedex.projectmove.social;

import android.os.Bundle;

public class Twitter {
	public static final String CANCEL_URI = "fbconnect://cancel";

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onError(DialogError e);

		public void onCancel();

		public void onTwitterError();

	}

}

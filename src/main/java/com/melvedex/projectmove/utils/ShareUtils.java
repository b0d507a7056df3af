/*
 * Copies share text from the first server record of the Share class into the private APP_PREF
 * preferences file, one key per field. Callers in this package read the values back with
 * getSharedPref. The copy runs as a background query, so reads before it completes return empty
 * strings, and a failed query leaves earlier values in place. InvintusUtils uses the same file
 * name, so its keys and these share one store.
 */
package com.melvedex.projectmove.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvedex.projectmove.BaseActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class ShareUtils {

	
	private static final String APP_PREF="APP_PREF";
			
	static final String FB_NAME_PREF="FB_NAME_PREF";
	static final String FB_CONTENT_URL_PREF="FB_CONTENT_URL_PREF";
	static final String FB_DESCRIPTION_PREF="FB_DESCRIPTION_PREF";
	static final String FB_IMAGE_URL_PREF="FB_IMAGE_URL_PREF";
	
	static final String EMAIL_SUBJECT_PREF="EMAIL_SUBJECT_PREF";
	static final String EMAIL_BODY_PREF="EMAIL_BODY_PREF";
	
	static final String TWITTER_PREF="TWITTER_PREF";
	static final String TEXT_PREF="TEXT_PREF";
	
    private static void setSharedPref(Context context, String preferenceName, String value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		 SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		 mEditor.putString(preferenceName, value);
		 mEditor.apply();
	}
	
	/**
	 * Returns an empty string for a missing key or for any exception, which is printed.
	 */
	static String getSharedPref(BaseActivity context, String preferenceName) {
		String prefData="";
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
			prefData = mSharedPreferences.getString(preferenceName, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefData;
	}
	
	public static void saveSocialData(final BaseActivity parent) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Share");
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject object, ParseException e) {
		    if (e == null) {
		    	// getString returns null for an absent field, and putString with null removes the
		    	// key, so a missing field reads back as an empty string.
		    	setSharedPref(parent,FB_NAME_PREF,object.getString("FBName"));
		    	setSharedPref(parent,FB_CONTENT_URL_PREF,object.getString("FBContentURL"));
		    	setSharedPref(parent,FB_DESCRIPTION_PREF,object.getString("FBDescription"));
		    	setSharedPref(parent,FB_IMAGE_URL_PREF,object.getString("ImageUrl"));
		    	
		    	setSharedPref(parent,EMAIL_SUBJECT_PREF,object.getString("EmailSubject"));
		    	setSharedPref(parent,EMAIL_BODY_PREF,object.getString("EmailBody"));
		    	
		    	setSharedPref(parent,TWITTER_PREF,object.getString("TwitterContent"));
		    	setSharedPref(parent,TEXT_PREF,object.getString("TextContent"));
		    }
		  }
		});
	}

}

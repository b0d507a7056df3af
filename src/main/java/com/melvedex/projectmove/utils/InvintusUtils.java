/*
 * Fetches a key from the first server record of the InvintusSetting class in a background query
 * and stores it in the private APP_PREF preferences file, where getSharedPref reads it back. Reads
 * made before the query finishes, or after it fails, return the empty default or an older value.
 */
package com.melvedex.projectmove.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvedex.projectmove.BaseActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class InvintusUtils {
	
	private static final String APP_PREF="APP_PREF";
	public static final String INVINTUS_API_KEY="INVINTUS_API_KEY";
	
    private static void setSharedPref(Context context, String preferenceName, String value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		 SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		 mEditor.putString(preferenceName, value);
		 mEditor.apply();
	}
	
	public static String getSharedPref(BaseActivity context, String preferenceName) {
		String prefData="";
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
			// Returns the empty default for a missing key, and any exception is printed and also
			// yields the empty string.
			prefData = mSharedPreferences.getString(preferenceName, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefData;
	}
	
	public static void saveInvintusWidgetData(final BaseActivity parent) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("InvintusSetting");
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject object, ParseException e) {
		    // On a failed query nothing is written, so a key stored by an earlier run stays in
		    // place.
		    if (e == null) {
		    	String apiKey=object.getString("apiKey");
		    	setSharedPref(parent,INVINTUS_API_KEY,apiKey);
		    }
		  }
		});
	}
}

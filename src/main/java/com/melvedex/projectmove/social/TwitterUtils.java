/*
 * Keeps Twitter sign-in state in a private preferences file: a login flag, the OAuth access token
 * and secret, and a pending request token. All methods share one static SharedPreferences handle.
 * setAppPreferences must therefore run before any other call; otherwise the handle is still null
 * and every read or write throws NullPointerException.
 */
package com.melvedex.projectmove.social;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

class TwitterUtils {

	// Preference Constants
	private static final String PREF_USER = "user";
	/**
	 * Shared by every method below and set only by setAppPreferences.
	 */
	private static SharedPreferences sharedPreferences;

	/************************* SharedPreferences **********************************
	 * Opens the preference file that holds the Twitter login state
	 * *********************************************************/

	static void setAppPreferences(Context context){
		
		sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
	}
	
	static void setTwitterLoginStatus(boolean value){
		SharedPreferences.Editor et = sharedPreferences.edit();
		et.putBoolean("isTwitterLogedIn", value);
		et.apply();
		
	}

	static boolean getTwitterLoginStatus(){
		return sharedPreferences.getBoolean("isTwitterLogedIn", false);
	}

	static String getOauthToken(){
		return sharedPreferences.getString("oauth_token", "");
	}

	static String getOauthSecret(){
		return sharedPreferences.getString("oauth_token_secret", "");
	}

	/**
	 * Writes the token, the secret and the login flag in one edit, so one apply stores all three
	 * together.
	 */
	static void editTwitterCredentials(AccessToken accessToken){

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("oauth_token", accessToken.getToken());
		editor.putString("oauth_token_secret", accessToken.getTokenSecret());
		editor.putBoolean("isTwitterLogedIn", true);
		editor.apply();
	}
	
	static String getTwitterRequestToken(){
		return sharedPreferences.getString("PREF_KEY_TWITTER_REQ_TOKEN", "");
	}
	
	static void setTwitterRequestToken(String token){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("PREF_KEY_TWITTER_REQ_TOKEN", token);
		editor.apply();
	}
}

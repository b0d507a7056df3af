/*
 * Builds the request parameters sent to the app's web services: device-token registration, app
 * configuration keyed by the Parse installation id, and video details for a client and event. Each
 * builder fills a fresh HashMap of string pairs. The JSONObject variants wrap that map so it can
 * be handed to JSONPostTask, which posts the object's toString() as the body. The HashMap variants
 * return the map itself.
 */
package com.melvedex.projectmove.service;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.parse.ParseInstallation;

import java.util.HashMap;

import org.json.JSONObject;

public class InputParam {

	/**
	 * Takes the token from the caller, whereas the overload below reads it from shared preferences
	 * under DEVICE_TOKEN_PREFERENCE.
	 */
	public static JSONObject getUpdateDeviceTokenParams(String deviceToken) {

		HashMap<String, String> innerMap = new HashMap<String, String>();
		innerMap.put("deviceToken", deviceToken);
		innerMap.put("deviceType", "android");

		return new JSONObject(innerMap);
	}

	public static HashMap<String, String> getUpdateDeviceTokenParams(
			BaseActivity parent) {
		String deviceToken = AppConfiguration.getSharedPrefStringData(parent,
				"DEVICE_TOKEN_PREFERENCE");
		HashMap<String, String> innerMap = new HashMap<String, String>();
		innerMap.put("deviceToken", deviceToken);
		innerMap.put("deviceType", "android");

		return innerMap;
	}

	public static HashMap<String, String> getAppConfigurationParams() {
		String InstallationId = ParseInstallation.getCurrentInstallation()
				.getInstallationId();
		HashMap<String, String> innerMap = new HashMap<String, String>();
		innerMap.put("installationId", InstallationId);

		return innerMap;
	}

	public static HashMap<String, String> getInvintusVideoDetails(
			String clientId, String eventId) {
		HashMap<String, String> innerMap = new HashMap<String, String>();
		innerMap.put("clientID", clientId);
		innerMap.put("eventID", eventId);
		// The three show flags go out as the string "true", not as booleans, because the map holds
		// only strings.
		innerMap.put("showStreams", "true");
		innerMap.put("showMediaAssets", "true");
		innerMap.put("showMediaDetails", "true");

		return innerMap;
	}

	public static JSONObject getInvintusVideoDetailsOld(String clientId,
			String eventId) {
		HashMap<String, String> innerMap = new HashMap<String, String>();
		innerMap.put("clientID", clientId);
		innerMap.put("eventID", eventId);
		innerMap.put("showStreams", "true");
		innerMap.put("showMediaAssets", "true");
		innerMap.put("showMediaDetails", "true");

		return new JSONObject(innerMap);
	}

}

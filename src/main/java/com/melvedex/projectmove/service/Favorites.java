/*
 * Saves a favourite item as a row in the Parse Favourite class for the current installation and
 * skips items already saved. addToFavorites first looks for a row with the same item id, widget
 * name and installation id. Only when that lookup reports no row does it call saveFavorites, which
 * builds and stores the new row. Each outcome is shown to the user as a snack bar on the calling
 * activity's content view.
 */
package com.melvedex.projectmove.service;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class Favorites {

    public static  void addToFavorites(final BaseActivity parent, final String widgetName, final String objectId) {
        // The installation id is read once and passed on, so the lookup and the saved row use the
        // same value.
        final String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery(ApiConstants.FAVORITES);
        query.whereEqualTo(ApiConstants.FAVORITES_WIDGET_ITEM_ID, objectId);
        query.whereEqualTo(ApiConstants.FAVORITES_WIDGET_NAME, widgetName);
        query.whereEqualTo(ApiConstants.FAVORITES_INSTALLATION_ID, InstallationId);

        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // getFirstInBackground reports "no match" as an exception, so a null e means a
                // matching favourite already exists. Any non-null e leads to a save.
                if (e == null) {
                    Validations.setSnackBar(parent, parent.findViewById(android.R.id.content), "Already added to favorites");
                } else {
                    saveFavorites(parent, widgetName, objectId, InstallationId);
                }
            }
        });
    }

    private static void saveFavorites(final BaseActivity parent, String widgetName, String objectId, String InstallationId) {

        ParseObject addToFavorite = new ParseObject(ApiConstants.FAVORITES);
        final ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setPublicWriteAccess(true);
        addToFavorite.setACL(acl);
        addToFavorite.put(ApiConstants.FAVORITES_WIDGET_ITEM_ID, objectId);
        addToFavorite.put(ApiConstants.FAVORITES_WIDGET_NAME, widgetName);
        addToFavorite.put(ApiConstants.FAVORITES_DEVICE_TYPE, "android");
        addToFavorite.put(ApiConstants.FAVORITES_INSTALLATION_ID, InstallationId);

        // For the known widget names, this also stores a pointer to the item in the class of the
        // same name. For example, "Video" with id X puts a pointer to Video/X under the column
        // "Video". Other names, such as "Events", get only the plain id fields set above.
        switch (widgetName) {
            case ApiConstants.AUDIO_LIST:
                addToFavorite.put("Audio", ParseObject.createWithoutData(ApiConstants.AUDIO_LIST, objectId));
                break;
            case ApiConstants.COUPON_LIST:
                addToFavorite.put("Coupon", ParseObject.createWithoutData(ApiConstants.COUPON_LIST, objectId));
                break;
            case ApiConstants.LIST_ITEM:
                addToFavorite.put(ApiConstants.LIST_ITEM, ParseObject.createWithoutData(ApiConstants.LIST_ITEM, objectId));
                break;
            case ApiConstants.LOCATION_LIST:
                addToFavorite.put(ApiConstants.LOCATION_LIST, ParseObject.createWithoutData(ApiConstants.LOCATION_LIST, objectId));
                break;
            case ApiConstants.NEWS_LIST:
                addToFavorite.put(ApiConstants.NEWS_LIST, ParseObject.createWithoutData(ApiConstants.NEWS_LIST, objectId));
                break;
            case ApiConstants.VIDEO_LIST:
                addToFavorite.put("Video", ParseObject.createWithoutData(ApiConstants.VIDEO_LIST, objectId));
                break;
            case ApiConstants.VOLUNTEER_LIST:
                addToFavorite.put(ApiConstants.VOLUNTEER_LIST, ParseObject.createWithoutData(ApiConstants.VOLUNTEER_LIST, objectId));
                break;
        }

        // The outcome shows up only in the callback: a success snack bar on save, or a plain one
        // with a failure message on error.
        addToFavorite.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Validations.setSuccessSnackBar(parent, parent.findViewById(android.R.id.content), "Added to favorites");
                } else {
                    Validations.setSnackBar(parent, parent.findViewById(android.R.id.content), "Failed to add favorites");
                }
            }
        });
    }
}

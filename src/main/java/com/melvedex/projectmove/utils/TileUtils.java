/*
 * Routes a tapped home-screen tile to a screen based on how many categories the tile carries and,
 * for a single category, how many items that category reports. Each navigate method uses the same
 * branching. One category with one item opens a detail, player or web target. One category with
 * several items opens a list. Several categories open a category list. No categories only logs
 * that the tile is not configured. Some methods fill a caller-built Intent with extras, while
 * others build their own Intent to a fixed activity.
 */
package com.melvedex.projectmove.utils;

import android.content.Intent;
import android.util.Log;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.HomeActivity;
import com.melvedex.projectmove.InvintusPlayerActivity;
import com.melvedex.projectmove.InvintusWidgetActivity;
import com.melvedex.projectmove.MediaWidgetActivity;
import com.melvedex.projectmove.VideoDetailActivity;
import com.melvedex.projectmove.VideoWidgetActivity;
import com.melvedex.projectmove.WebLinkWidgetActivity;
import com.melvedex.projectmove.model.TileModel;

/**
 * Has no fields; every method is static and acts through the activity passed in, either starting
 * an activity, opening a browser or only logging.
 */
public class TileUtils {

    /**
     * Widget Screen Click Rule:
     * 1)Single Category
     *      1. Single Item - Detail Screen
     *      2. Multiple Item - List Screen
     * 2)Multiple Category - Category List Screen
     */
    public static void navigateToWidgetScreen(HomeActivity activity,Intent intentWidth, TileModel widget){
        // The category list is dereferenced here without a null check, so callers must pass a tile
        // whose list is non-null; only navigateSocialWidgets guards against a null list.
        if (widget.gettCategoryList().size() == 1){
            // The count comes from a string field on the first and only category; a null or empty
            // value counts as 0, so case 0 opens nothing and logs nothing.
            int listSize = getCategoryItemSize(widget);
            switch(listSize){
                case 0:
                    break;
                case 1:
                    // For a single item the object id is the item's list id rather than the
                    // category id, so together with NAVIGATE_TO_DETAIL the receiving screen can
                    // open that item directly.
                    intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getListId());
                    intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                    // Every route in this method also passes the tile's full category list, so the
                    // receiving screen gets the categories without fetching them again.
                    intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
                    activity.startActivity(intentWidth);
                    break;
                default:
                    // With two or more items, for example a count string of "5", the object id
                    // switches to the category id and NAVIGATE_TO_LIST asks for a list of that
                    // category's items.
                    intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getCategoryId());
                    intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_LIST");
                    intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
                    activity.startActivity(intentWidth);
                    break;
            }

        }else if (widget.gettCategoryList().size() > 0){
            // For several categories no single category applies, so the tile's own id and its
            // category page title identify the category list screen.
            intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettId());
            intentWidth.putExtra("INTENT_KEY_CAT_PAGE_TITLE",widget.gettCategoryPageTitle());
            intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_CATEGORY");
            intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
            activity.startActivity(intentWidth);
        }else{
            // Reached only when the category list is empty; no screen opens.
            Log.v("HOME ACTIVITY--",widget.gettWidgetType()+": TILE NOT CONFIGURED");
        }
    }

    /**
     * WebLink Screen Click Rule:
     * 1)Single Category
     *      1. Single Item - Web Screen
     *      2. Multiple Item - List Screen
     * 2)Multiple Category - Category List Screen
     */
    public static void navigateToWebLinkScreen(HomeActivity activity,Intent intentWidth,TileModel widget){
        if (widget.gettCategoryList().size() == 1){
            // The same single-category count rule applies as for plain widgets, including doing
            // nothing on a zero or empty count.
            int listSize = getCategoryItemSize(widget);
            switch(listSize){
                case 0:
                    break;
                case 1:
                    // A single web link does not use the passed Intent; webLinkWidgetURLLinkType
                    // decides between the in-app web view and the external browser.
                    webLinkWidgetURLLinkType(activity,widget);
                    break;
                default:
                    intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getCategoryId());
                    intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_LIST");
                    intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
                    activity.startActivity(intentWidth);
                    break;
            }
        }else if (widget.gettCategoryList().size() > 0){
            intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettId());
            intentWidth.putExtra("INTENT_KEY_CAT_PAGE_TITLE",widget.gettCategoryPageTitle());
            intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_CATEGORY");
            intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
            activity.startActivity(intentWidth);
        }else {
            Log.v("HOME ACTIVITY--",widget.gettWidgetType()+": TILE NOT CONFIGURED");
        }
    }

    /**
     * Video Widget Screen Click Rule:
     * 1)Single Category
     *      1. Single Item - Detail Screen
     *      2. Multiple Item - List Screen
     * 2)Multiple Category - Category List Screen
     */
    public static void navigateToVideoWidgetScreen(HomeActivity activity,TileModel widget){
        // Unlike the widget and web link variants, this method builds its own Intents, so the
        // target depends on the route: VideoDetailActivity for one item and VideoWidgetActivity
        // otherwise.
        if (widget.gettCategoryList().size() == 1){
            int listSize = getCategoryItemSize(widget);
            switch(listSize){
                case 0:
                    break;
                case 1:
                    Intent intentWidget = new Intent(activity, VideoDetailActivity.class);
                    intentWidget.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getListId());
                    // The detail screen gets both the item's list id and its category id, along
                    // with the tile's local-recording flag.
                    intentWidget.putExtra("INTENT_KEY_CATEGORY_DETAIL_ID",widget.gettCategoryList().get(0).getCategoryId());
                    intentWidget.putExtra("INTENT_VIDEO_LOCAL_REC",widget.istIsLocalRec());
                    intentWidget.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                    activity.startActivity(intentWidget);
                    break;
                default:
                    Intent intentWidth = new Intent(activity, VideoWidgetActivity.class);
                    intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getCategoryId());
                    intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_LIST");
                    intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
                    // The local-recording flag is forwarded on every route that starts a screen,
                    // so both the list and category screens know whether the tile uses local
                    // recordings.
                    intentWidth.putExtra("INTENT_VIDEO_LOCAL_REC",widget.istIsLocalRec());
                    activity.startActivity(intentWidth);
                    break;
            }

        }else if (widget.gettCategoryList().size() > 0){
            Intent intentWidth = new Intent(activity, VideoWidgetActivity.class);
            intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettId());
            intentWidth.putExtra("INTENT_KEY_CAT_PAGE_TITLE",widget.gettCategoryPageTitle());
            intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_CATEGORY");
            intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
            intentWidth.putExtra("INTENT_VIDEO_LOCAL_REC",widget.istIsLocalRec());
            activity.startActivity(intentWidth);
        }else {
            Log.v("HOME ACTIVITY--",widget.gettWidgetType()+": TILE NOT CONFIGURED");
        }
    }

    /**
     * Event Widget Screen Click Rule:
     * 1)Single Category
     *      1. No Item - Expired
     *      2. Single Item - Detail Screen
     *      3. Multiple Item - List Screen
     * 2)Multiple Category - Category List Screen
     */
    public static void navigateToEventWidgetScreen(HomeActivity activity, Intent intentWidth, TileModel widget){
        if (widget.gettCategoryList().size() == 1){
            int listSize = getCategoryItemSize(widget);
            switch(listSize){
                case 0:
                    // For events, a single category whose count is zero or empty is logged as
                    // expired instead of being ignored silently.
                    Log.v("HOME ACTIVITY--",widget.gettWidgetType()+": EXPIRED");
                    break;
                case 1:
                    intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getListId());
                    intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                    // The event view type is added on all three routes so the receiving screen can
                    // choose how to render events.
                    intentWidth.putExtra("INTENT_EVENT_VIEW_TYPE",widget.gettEventType());
                    intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
                    activity.startActivity(intentWidth);
                    break;
                default:
                    intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getCategoryId());
                    intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_LIST");
                    intentWidth.putExtra("INTENT_EVENT_VIEW_TYPE",widget.gettEventType());
                    intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
                    activity.startActivity(intentWidth);
                    break;
            }

        }else if (widget.gettCategoryList().size() > 0){
            intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettId());
            intentWidth.putExtra("INTENT_KEY_CAT_PAGE_TITLE",widget.gettCategoryPageTitle());
            intentWidth.putExtra("INTENT_EVENT_VIEW_TYPE",widget.gettEventType());
            intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_CATEGORY");
            intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
            activity.startActivity(intentWidth);
        }else {
            Log.v("HOME ACTIVITY--",widget.gettWidgetType()+": TILE NOT CONFIGURED");
        }
    }

    /**
     * Invintus Widget Screen Click Rule:
     * 1)Single Category
     *      1. Single Item - Player Screen
     *      2. Multiple Item - List Screen
     * 2)Multiple Category - Category List Screen
     */
    public static void navigateToInvintusWidgetScreen(HomeActivity activity, TileModel widget){
        if (widget.gettCategoryList().size() == 1){
            int listSize = getCategoryItemSize(widget);
            switch(listSize){
                case 0:
                    break;
                case 1:
                    // A single item goes straight to the player, and the category's client id is
                    // passed along with the item's list id.
                    Intent intentWidget = new Intent(activity, InvintusPlayerActivity.class);
                    intentWidget.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getListId());
                    intentWidget.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                    intentWidget.putExtra("INTENT_KEY_CLIENT_ID",widget.gettCategoryList().get(0).getClientId());
                    activity.startActivity(intentWidget);
                    break;
                default:
                    Intent intentWidth = new Intent(activity, InvintusWidgetActivity.class);
                    intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettCategoryList().get(0).getCategoryId());
                    intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_LIST");
                    intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
                    activity.startActivity(intentWidth);
                    break;
            }

        }else if (widget.gettCategoryList().size() > 0){
            Intent intentWidth = new Intent(activity, InvintusWidgetActivity.class);
            intentWidth.putExtra("INTENT_KEY_OBJECT_ID",widget.gettId());
            intentWidth.putExtra("INTENT_KEY_CAT_PAGE_TITLE",widget.gettCategoryPageTitle());
            intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_CATEGORY");
            intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
            activity.startActivity(intentWidth);
        }else {
            Log.v("HOME ACTIVITY--",widget.gettWidgetType()+": TILE NOT CONFIGURED");
        }
    }

    /**
     * Get Category List Item size
     */
    private static int getCategoryItemSize(TileModel widget){
        // Reads only index 0; callers invoke this only after checking that the list has exactly
        // one category. A non-numeric value makes Integer.parseInt throw NumberFormatException,
        // which is not caught here.
        String categoryItem = widget.gettCategoryList().get(0).getCategoryItemsSize();
        return !Utils.isValueNullOrEmpty(categoryItem) ? Integer.parseInt(categoryItem) : 0;
    }

    /**
     * Web Link Widget - Single link type
     *  1)Open in app - open in WebLinkWidgetActivity
     *  2)All others open in browser
     */
    private static void webLinkWidgetURLLinkType(BaseActivity activity,TileModel widget){
        // All three link fields come from the first category, which the caller has already
        // confirmed is the only one.
        String linkType = widget.gettCategoryList().get(0).getWebLinkType();
        String linkUrl = widget.gettCategoryList().get(0).getWebLinkUrl();
        String linkName = widget.gettCategoryList().get(0).getWebLinkName();
        // The comparison ignores case, so "open in app" also opens WebLinkWidgetActivity; any
        // other type hands the URL to Utils.openUrlInBrowser.
        if (linkType.equalsIgnoreCase("Open In App")){
            Intent intentWidth = new Intent(activity, WebLinkWidgetActivity.class);
            intentWidth.putExtra("url",linkUrl);
            intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
            intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",widget.gettCategoryList());
            intentWidth.putExtra("linkName",linkName);
            intentWidth.putExtra("INTENT_KEY_WIDGET_TYPE",widget.gettWidgetType());
            activity.startActivity(intentWidth);
        }else{
            Utils.openUrlInBrowser(activity,linkUrl);
        }
    }

    /**
     * Navigate to Social Widgets
     */
    public static void navigateSocialWidgets(BaseActivity activity,TileModel widget){
        // Only a tile with exactly one category navigates; a null list or any other size does
        // nothing and logs nothing.
        if (widget.gettCategoryList() != null && widget.gettCategoryList().size() == 1){
            String link = widget.gettCategoryList().get(0).getContentUrl();
            Intent intentWidth = new Intent(activity, WebLinkWidgetActivity.class);
            intentWidth.putExtra("url",link);
            intentWidth.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
            // Here the category list extra carries the int 0 rather than the tile's category list.
            intentWidth.putExtra("INTENT_KEY_CATEGORY_LIST_ID",0);
            intentWidth.putExtra("INTENT_KEY_WIDGET_TYPE",widget.gettWidgetType());
            activity.startActivity(intentWidth);
        }
    }

    public static void navigateToMediaScreen(BaseActivity activity , String mediaYouTubeUrl,String mediaVideoUrl,String mediaAudioUrl){
        // The media screen opens when at least one of the three URLs is non-empty, and all three
        // are forwarded, including empty or null ones.
        if (!Utils.isValueNullOrEmpty(mediaYouTubeUrl) || !Utils.isValueNullOrEmpty(mediaVideoUrl) || !Utils.isValueNullOrEmpty(mediaAudioUrl)){
            Intent intentMedia = new Intent(activity, MediaWidgetActivity.class);
            intentMedia.putExtra("INTENT_KEY_MEDIA_VIDEO_URL",mediaVideoUrl);
            intentMedia.putExtra("INTENT_KEY_MEDIA_AUDIO_URL",mediaAudioUrl);
            intentMedia.putExtra("INTENT_KEY_MEDIA_YOUTUBE_URL",mediaYouTubeUrl);
            activity.startActivity(intentMedia);
        }
    }
}

/*
 * Builds the home dashboard from a Parse "Design" object and routes tile taps to widget screens,
 * while registering location geofences in the background. On create, a refresh is posted that
 * waits a fixed delay, checks the network and fetches the design. It uses the design id stored in
 * preferences, or else the first design flagged "default", whose id it then stores. The result
 * clears the container and adds one absolutely placed tile per TileModel, with every server size
 * scaled from a reference width to the device width. A GoogleApiClient is built in onCreate,
 * connected in onStart and disconnected in onStop; once connected it registers enter geofences for
 * the zone list passed in the launching intent. A device-token PUT is sent once on create, and its
 * result comes back through runJSONResult.
 */
package com.melvedex.projectmove;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.projectmove.geofence.GeoLocationUtils;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.model.DesignModel;
import com.melvedex.projectmove.model.GeoLocationModel;
import com.melvedex.projectmove.model.TileModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.ApiConstants;
import com.melvedex.projectmove.service.InputParam;
import com.melvedex.projectmove.service.JSONActivity;
import com.melvedex.projectmove.service.JSONTaskNew;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.AppLog;
import com.melvedex.projectmove.utils.AppShareDialog;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.Configurations;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.DateUtil;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InvintusUtils;
import com.melvedex.projectmove.utils.ListUtils;
import com.melvedex.projectmove.utils.ShareUtils;
import com.melvedex.projectmove.utils.TileUtils;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BaseActivity implements JSONActivity ,
				GoogleApiClient.ConnectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener{


	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Screen width in pixels, the numerator of every size, margin and radius scaling below; it is
	 * set in onCreate before the first refresh can lay out tiles.
	 */
	private int deviceWidth;
	private RelativeLayout rlMain;
	private GoogleApiClient googleApiClient;
	/**
	 * Set only when geofences were actually registered; onConnectionSuspended relies on a non-null
	 * value to know there is something to remove.
	 */
	private PendingIntent mGeofenceRequestIntent;
	/**
	 * Media links kept across taps; a later Media query that fails or lacks a field leaves the
	 * earlier value in place, and it is passed on again.
	 */
	private String youtubeUrl,audioUrl,videoUrl;
	/**
	 * Null when the intent has no extras or no list under the key, in which case no geofences are
	 * ever registered.
	 */
	private ArrayList<GeoLocationModel> geoZoneList;
	private RelativeLayout ll_home;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		CustomToolbar.setHomeScreenStatusBar(this);
        setContentView(R.layout.activity_home);

		deviceWidth = Utils.getDeviceWidth(this);
		// The client must exist before onStart, which only connects it when non-null.
		createGoogleApi();

		if(ParseInstallation.getCurrentInstallation() != null){
			updateDeviceToken();
		}

		long entryTime = System.currentTimeMillis();

		Analytics.setSessionTime(this,"APP_SESSION_TIME",entryTime);
		Analytics.addEntryAnalytics(this,"Main Menu","Detail");

		Bundle intentData = getIntent().getExtras();

		if(intentData != null){
			geoZoneList = intentData.getParcelableArrayList("INTENT_KEY_GEO_ZONE_LIST");
		}
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_purple);

		mSwipeLayout.setOnRefreshListener(swipeRefreshListener);

		rlMain = (RelativeLayout) findViewById(R.id.rl);
		ll_home = (RelativeLayout) findViewById(R.id.ll_home);
		AppConfiguration.setDashboardPreBgColorOrImage(this, ll_home);

		// Posting defers the first load until the layout is attached. setRefreshing(true) shows
		// the spinner and onRefresh is called by hand, so the initial load shares the
		// pull-to-refresh path.
		mSwipeLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(true);
				swipeRefreshListener.onRefresh();

			}
		});
    }

	/**
	 * Shared by pull-to-refresh and the initial load. Every path through it ends by stopping the
	 * spinner: offline here, or in either Parse callback.
	 */
	private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener =
			new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// The Handler is created in onRefresh on the UI thread, so the delayed fetch
					// and any dialog run on the UI thread too.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(NetworkUtils.isNetworkAvailable(HomeActivity.this)){
								getDashBoardData();
							}else{
								mSwipeLayout.setRefreshing(false);
								NetworkUtils.showNetworkConnectDialog(HomeActivity.this, true);
							}
						}
					}, Configurations.PULL_REFRESH_DELAY_TIME);
				}
			};



	/**
	 * Two lookups share the same includes, so tiles arrive with their content categories and items
	 * already loaded. Once a default design is found its id is saved, so later refreshes take the
	 * direct getInBackground branch.
	 */
	private void getDashBoardData() {
		String designId = AppConfiguration.getSharedPrefStringData(this, "DESIGN_ID_PREFERENCE");
		if(!Utils.isValueNullOrEmpty(designId)){
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Design");
			query.include("tiles.content.Category");
			query.include("tiles.content.items");
			query.getInBackground(designId,
					new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object,
										 ParseException e) {
							if (e == null) {

								DesignModel mTile = new DesignModel(object);
								showInfoResultData(mTile);
							} else {
								NetworkUtils.showNetworkConnectDialog(HomeActivity.this,false);
							}
							mSwipeLayout.setRefreshing(false);
						}
					});
		}else{
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Design");
			query.include("tiles.content.Category");
			query.include("tiles.content.items");
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> layoutList,
								 ParseException e) {
					// An empty result is treated like an error and shows the dialog. When designs
					// exist but none has "default" true, the loop ends without showing anything
					// and only the spinner stops.
					if (e == null && layoutList.size() > 0) {
						for (int i = 0; i < layoutList.size(); i++) {
							ParseObject layout = layoutList.get(i);
							boolean layoutStatus = layout.getBoolean("default");
							if(layoutStatus){
								DesignModel mTile = new DesignModel(layout);
								// The id is stored before the tiles are drawn, so it is saved even
								// if a later refresh fails.
								AppConfiguration.setSharedPrefStringData(HomeActivity.this, "DESIGN_ID_PREFERENCE", mTile.getLayoutId());
								showInfoResultData(mTile);
								break;
							}
						}

					} else {
						NetworkUtils.showNetworkConnectDialog(HomeActivity.this,false);
					}
					mSwipeLayout.setRefreshing(false);
				}
			});
		}


	}

	private void showInfoResultData(DesignModel tileData) {
		// Clearing first keeps a refresh from stacking a second set of tiles over the first.
		rlMain.removeAllViews();
		//Save Social data in preferences
		ShareUtils.saveSocialData(this);
		//Save Invintus data in preferences
		InvintusUtils.saveInvintusWidgetData(this);
		//Set Background
		setLayoutBackgroundImageOrColor(tileData);
		ArrayList<TileModel> mTileList = tileData.getTiles();
		if(mTileList != null && mTileList.size()>0) {
			for (int i = 0; i < mTileList.size(); i++) {
				// Final so each click listener keeps its own tile rather than the loop variable.
				final TileModel mTile = mTileList.get(i);
				//Create Tile with Size and Margins
				RelativeLayout rl_tile = createTile(mTile, i);
				rlMain.addView(rl_tile);

				rl_tile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						navigateTileScreens(mTile);
					}
				});
				//Set Background to Tile
				String tileType = mTile.gettBackgroundType();
				// With no background type, setTileBG is skipped and the tile keeps no background
				// of its own.
				if(!Utils.isValueNullOrEmpty(tileType)){
					setTileBG(tileType, mTile, rl_tile);
				}
				//Set Tile Text and Text Position
				String tileName = mTile.gettText();
				if(!Utils.isValueNullOrEmpty(tileName)){
					// The label is a child of the tile, so FontFamily positions it inside the tile
					// bounds, scaled with the same device width.
					TextView tv_tile = new TextView(this);
					tv_tile.setId(i);
					tv_tile.setText(tileName);
					FontFamily.setTileTextSize(tv_tile, mTile.gettTextFontSize(), deviceWidth);
					FontFamily.setTileTextColor(this, tv_tile, mTile.gettTextColor());
					FontFamily.setTileTextFontFamily(this, tv_tile, mTile.gettTextFontFamily(), mTile.gettTextStyle(), mTile.gettTextBold());
					FontFamily.setTextUnderLine(tv_tile, mTile.gettTextDecoration());
					FontFamily.setTileTextPosition(this, tv_tile, mTile.gettTextHorPosition(), mTile.gettTextVerPosition(), deviceWidth);
					rl_tile.addView(tv_tile);
				}
			}
		}
		//Show Banner
        BannerUtils.showBanner(this, null, "Main Menu");
	}

	/**
	 * Converts server units to pixels as device width times value over the reference width. The
	 * product is cast before the integer division, so results truncate. For example, if the
	 * reference were 320 and the device 1080 wide, a width of 160 gives 172800 / 320 = 540 px.
	 * Only left and top margins are set and no layout rules are added, so each tile is offset from
	 * the top-left corner of rlMain.
	 */
	private RelativeLayout createTile(TileModel mTile, int position){

		double tileHeight = mTile.gettHeight();
		double tileWidth = mTile.gettWidth();
		double tileLeftMar =  mTile.gettLeftMargin();
		double tileTopMar =  mTile.gettTopMargin();
		int reqWidth = (int)(deviceWidth * tileWidth) /Configurations.REFERENCE_DEVICE_WIDTH;
		int reqHeight = (int)(deviceWidth * tileHeight) /Configurations.REFERENCE_DEVICE_WIDTH;
		int reqLeftMar = (int)(deviceWidth * tileLeftMar) /Configurations.REFERENCE_DEVICE_WIDTH;
		int reqTopMargin = (int)(deviceWidth * tileTopMar) /Configurations.REFERENCE_DEVICE_WIDTH;
		RelativeLayout.LayoutParams paramsTile = new RelativeLayout.LayoutParams(reqWidth, reqHeight);
		paramsTile.setMargins(reqLeftMar, reqTopMargin, 0, 0);
		RelativeLayout rl_tile = new RelativeLayout(this);

		rl_tile.setId(position);
		rl_tile.setLayoutParams(paramsTile);
		return rl_tile;
	}

	private void setLayoutBackgroundImageOrColor(DesignModel tileData) {
		String bgType = tileData.getLayoutBgType();
		// An "image" type loads the URL into ll_home. A color that Color.parseColor rejects and
		// any other type both fall back to white.
		switch(bgType){
			case "image":
				String url = tileData.getLayoutBgUrl();
				UImageLoader.setBgImageToView(this, url, ll_home);
				break;
			case "color":
				try{
					String color = tileData.getLayoutBgColor();
					ll_home.setBackgroundColor(Color.parseColor(color));
				}catch(Exception e){
					ll_home.setBackgroundColor(Utils.getColor(this, R.color.white));
				}

				break;
			default:
				ll_home.setBackgroundColor(Utils.getColor(this, R.color.white));
				break;
		}
	}

	/**
	 * Three cases. "color" builds a GradientDrawable; any exception in that branch, such as an
	 * unparsable color or a non-integer radius, leaves the tile transparent. "image" adds a
	 * full-size ImageView child. Any other type sets a transparent background.
	 */
	private void setTileBG(String tileType, TileModel mTile, RelativeLayout rl_tile) {
		switch (tileType) {

			case "color":
				try{
					String serverColor = mTile.gettBackGroundColor();
					int color = Color.parseColor(serverColor);
					GradientDrawable drawable = new GradientDrawable();
					drawable.setColor(color);
					if(!Utils.isValueNullOrEmpty(mTile.gettCornerRadius())){
						int radius = Integer.parseInt(mTile.gettCornerRadius());
						// The radius is scaled like the tile size: with the example above, a
						// radius of 16 gives 17280 / 320 = 54 px.
						int heightPx = (int)(deviceWidth*radius) /Configurations.REFERENCE_DEVICE_WIDTH;
						drawable.setCornerRadius(heightPx);
					}else{
						drawable.setCornerRadius(0);
					}
					boolean hasMargin = mTile.istHasMargin();
					if(hasMargin){
						// A transparent stroke of scaled width is drawn inside the tile edge, so
						// neighbouring colored tiles show a visible gap without changing the
						// tile's layout size.
						int margin = (deviceWidth*Configurations.REFERENCE_TITLE_MARGIN_COLOR) /Configurations.REFERENCE_DEVICE_WIDTH;
						drawable.setStroke(margin, Utils.getColor(this,R.color.transparent));
					}else{
						drawable.setStroke(0, Utils.getColor(this,R.color.transparent));
					}
					rl_tile.setBackground(drawable);

					double value = mTile.gettOpacity();
					// Opacity 1 leaves the drawable untouched. Otherwise alpha is value times 256,
					// truncated: 0.5 gives 128 and 0.25 gives 64.
					if (value != 1) {
						int alpha = (int) (value * 256);
						rl_tile.getBackground().setAlpha(alpha);
					}


				}catch (Exception e){
					rl_tile.setBackgroundColor(Utils.getColor(this, R.color.transparent));
				}
				break;

			case "image":
				int radius = 0;
				String imageUrl = mTile.gettBackgroundPath();
				// MATCH_PARENT makes the image fill the tile; the optional margins below inset it
				// on all four sides, unlike the color case, which insets with a stroke.
				RelativeLayout.LayoutParams paramsTile = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				boolean hasMargin = mTile.istHasMargin();
				if(hasMargin){
					int margin =  (deviceWidth * Configurations.REFERENCE_TITLE_MARGIN_IMAGE) /Configurations.REFERENCE_DEVICE_WIDTH;
					paramsTile.setMargins(margin, margin, margin, margin);

				}
				if(!Utils.isValueNullOrEmpty(mTile.gettCornerRadius())){
					int value = Integer.parseInt(mTile.gettCornerRadius());
					radius = (int)(deviceWidth*value) /Configurations.REFERENCE_DEVICE_WIDTH;
				}else{
					radius = 0;
				}
				iv.setLayoutParams(paramsTile);

				// The scaled radius is handed to the loader, which rounds the image itself, since
				// the ImageView has no rounded background.
				UImageLoader.setBgImageToTitle(this, imageUrl, iv, radius);
				double value = mTile.gettOpacity();
				if(value != 1){
					// Same conversion as the color case, applied to the image alpha instead of the
					// tile background.
					int alpha = (int)(value*256);
					iv.setImageAlpha(alpha);
				}
				rl_tile.addView(iv);
				break;
			default:
				rl_tile.setBackgroundColor(Utils.getColor(this,R.color.transparent));
				break;
		}
	}


	private void navigateTileScreens(TileModel tile) {

		// For favourite-enabled tiles with a non-zero favourites count, a favourites category
		// carrying that count is put at the front of the tile's category list. This happens before
		// navigation, so the widget screen sees it. The flag keeps repeat taps from prepending it
		// again.
		if(tile.isFavourite()){

			int favListSize = DateUtil.getFavoritesListSize(tile.gettWidgetType());
			if(favListSize != 0){

				CategoryModel favModel = ListUtils.getFavouriteCategory();
				favModel.setCategoryItemsSize(String.valueOf(favListSize));
				ArrayList<CategoryModel> mList = tile.gettCategoryList();
				if(!tile.isFevAdded()){
					mList.add(0,favModel);
					tile.setFevAdded(true);
				}
			}
		}

		//Map widget type to screen
		int widgetVal;
		// Widget type strings are first mapped to ints, then the ints pick the screen; any string
		// not listed becomes -1 and is only logged.
		switch (tile.gettWidgetType()){
			case "About":
				widgetVal = 0;
				break;
			case "News":
				widgetVal = 1;
				break;
			case "Lists":
				widgetVal = 2;
				break;
			case "Coupon":
				widgetVal = 3;
				break;
			case "Audio":
				widgetVal = 4;
				break;
			case "Volunteer":
				widgetVal = 5;
				break;
			case "Locations":
				widgetVal = 6;
				break;
			case "Forms":
				widgetVal = 7;
				break;
			case "Weblink":
				widgetVal = 8;
				break;
			case "Video":
				widgetVal = 9;
				break;
			case "Events":
				widgetVal = 10;
				break;
			case "Live Streaming":
				widgetVal = 11;
				break;
			case "Media":
				widgetVal = 12;
				break;
			case "Share":
				widgetVal = 13;
				break;
			case "Facebook":
				widgetVal = 14;
				break;
			case "Twitter":
				widgetVal = 15;
				break;
			case "Instagram":
				widgetVal = 16;
				break;
			case "Pinterest":
				widgetVal = 17;
				break;
			case "LinkedIn":
				widgetVal = 18;
				break;
			default:
				widgetVal = -1;
				break;
		}
		switch (widgetVal){

			case 0:
				// About opens without the tile, unlike the other widget screens, which receive the
				// tile through TileUtils.
				Intent aboutIntent = new Intent(this, AboutWidgetActivity.class);
				startActivity(aboutIntent);

				break;
			case 1:
				Intent newsIntent = new Intent(this, NewsWidgetActivity.class);
				TileUtils.navigateToWidgetScreen(this,newsIntent,tile);
				break;
			case 2:
				Intent listIntent = new Intent(this, ListWidgetActivity.class);
				TileUtils.navigateToWidgetScreen(this,listIntent,tile);
				break;
			case 3:
				Intent couponIntent = new Intent(this, CouponWidgetActivity.class);

				TileUtils.navigateToWidgetScreen(this,couponIntent,tile);
				break;
			case 4:
				Intent audioIntent = new Intent(this, AudioWidgetActivity.class);
				TileUtils.navigateToWidgetScreen(this,audioIntent,tile);
				break;
			case 5:
				Intent volunteerIntent = new Intent(this, VolunteerWidgetActivity.class);
				TileUtils.navigateToWidgetScreen(this,volunteerIntent,tile);
				break;
			case 6:
				Intent locationIntent = new Intent(this, LocationWidgetActivity.class);
				TileUtils.navigateToWidgetScreen(this,locationIntent,tile);
				break;
			case 7:
				Intent formsIntent = new Intent(this, FormsWidgetActivity.class);
				TileUtils.navigateToWidgetScreen(this,formsIntent,tile);
				break;
			case 8:
				Intent weblinkIntent = new Intent(this, WebLinkWidgetActivity.class);

				TileUtils.navigateToWebLinkScreen(this,weblinkIntent,tile);
				break;
			case 9:
				// Video, live streaming, media, share and social tiles build their own navigation
				// instead of receiving an Intent from here.
				TileUtils.navigateToVideoWidgetScreen(this,tile);
				break;
			case 10:
				Intent eventsIntent = new Intent(this, EventWidgetActivity.class);
				TileUtils.navigateToEventWidgetScreen(this,eventsIntent, tile);
				break;
			case 11:
				TileUtils.navigateToInvintusWidgetScreen(this,tile);
				break;
			case 12:
				getMediaUrlAndNavigateToMediaScreen();
				break;
			case 13:
				AppShareDialog.showShareDialog(this);
				break;
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				// All five social networks share one handler, which reads the tile to tell them
				// apart.
				TileUtils.navigateSocialWidgets(this,tile);
				break;
			default:
				Log.v("HOME ACTIVITY--", ":TILE NOT CONFIGURED");
				break;
		}

	}

	/**
	 * Reads only the first Media object. Each URL is overwritten only when its field exists.
	 * Navigation happens even when the query fails, passing whatever values the fields already
	 * hold, which are null before any successful query.
	 */
	public void getMediaUrlAndNavigateToMediaScreen(){

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Media");
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject pObject, ParseException e) {
				if (e == null) {
					if(pObject.has("youtubeURL")){
						youtubeUrl = pObject.getString("youtubeURL");
					}
					if(pObject.has("PodcastVideoURL")){
						videoUrl = pObject.getString("PodcastVideoURL");
					}
					if(pObject.has("PodcastAudioURL")){
						audioUrl = pObject.getString("PodcastAudioURL");
					} 
				}
				TileUtils.navigateToMediaScreen(HomeActivity.this,youtubeUrl, videoUrl, audioUrl);
				
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to socialShare when it is set, so its Facebook flow receives the
		// callback.
		if(null != socialShare){
			socialShare.fbOnActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * PUTs the token params to the server URL plus the endpoint plus the installation object id,
	 * with the stored application id as the Parse header. The code set here is the one
	 * runJSONResult checks, and the connect timeout is 10 s.
	 */
	private void updateDeviceToken(){
		HashMap<String,String> params = InputParam.getUpdateDeviceTokenParams(this);
		String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
		String objectId = ParseInstallation.getCurrentInstallation().getObjectId();
		String appId =AppConfiguration.getSharedPrefStringData(HomeActivity.this, "APPLICATION_ID");

		String url = Utils.getStrings(this, R.string.SERVER_URL)+ApiConstants.REST_UPDATE_DEVICE_TOKEN+objectId;
		AppLog.v("HOME","DEVICE TOKEN"+installationId);
		JSONTaskNew updateDeviceTokenTask = new JSONTaskNew(this);
		updateDeviceTokenTask.setMethod(JSONTaskNew.METHOD.PUT);
		updateDeviceTokenTask.setHeader("X-Parse-Application-Id",appId);
		updateDeviceTokenTask.setParams(params);
		updateDeviceTokenTask.setCode(ApiConstants.REST_UPDATE_DEVICE_TOKEN_CODE);
		updateDeviceTokenTask.setServerUrl(url);
		updateDeviceTokenTask.setErrorMessage("We are unable to connect the internet. Please check your connection and try again.");
		updateDeviceTokenTask.setConnectTimeout(10000);
		updateDeviceTokenTask.execute();

	}

	@Override
	public void onBackPressed() {
		// Back records exit and session analytics, then leaves as the system would.
		Analytics.addExitAnalytics(this,"Main Menu","Detail");
		Analytics.addSessionAnalytics(this);
		super.onBackPressed();

	}

	/**
	 * Only the device-token code is handled, and its result is only logged; nothing in this screen
	 * depends on it.
	 */
	@Override
	public void runJSONResult(int code, Object result) {
		if(code == ApiConstants.REST_UPDATE_DEVICE_TOKEN_CODE){
			if (result != null) {
				Log.v("SPLASH ACTIVITY","UPDATE DEVICE TOKEN SUCCESS");
			}
			else{
				Log.v("SPLASH ACTIVITY","UPDATE DEVICE TOKEN SUCCESS");
			}
		}

	}

	/**
	 * Gives JSONTaskNew this activity as its context.
	 */
	@Override
	public Context getAppContext() {
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting here leads to onConnected, which registers the geofences; onStop disconnects,
		// so each visible period gets its own connection.
		if(null != googleApiClient){

			googleApiClient.connect();
		}
		FlurrySDK.enterSession(this, "Main Menu", "Detail");
	}


	@Override
	protected void onStop() {
		super.onStop();
		if(null != googleApiClient){

			googleApiClient.disconnect();
		}
		FlurrySDK.exitSession(this, "Main Menu", "Detail");

	}

	/**
	 * A failed connection is ignored, so no geofences are registered for that attempt.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {

		// Geofences are added only after the client is connected, because addGeofences needs a
		// connected client.
		setGeoNotificationData();
	}

	private void createGoogleApi(){
		// The null check keeps a single client even if this is called again.
		if(googleApiClient == null){

			googleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}
	}
	/**
	 * Builds one circular fence per zone, keyed by its location id, never expiring and firing only
	 * on entry. They are registered together with one PendingIntent, and only if
	 * GeoLocationUtils.checkPermission allows it. Without permission nothing is registered and the
	 * stored intent stays null.
	 */
	private void setGeoNotificationData() {


		if(geoZoneList != null && geoZoneList.size() >0){
			List<Geofence> mGeofenceList = new ArrayList<>();
			for(GeoLocationModel model: geoZoneList){
				Geofence fence = new Geofence.Builder()
						.setRequestId(model.getLocationId())
						.setCircularRegion(
								model.getLatitude(),
								model.getLongitude(),
								model.getRadius()
						)
						.setExpirationDuration(Geofence.NEVER_EXPIRE)
						.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
						.build();
				mGeofenceList.add(fence);

			}
			if ( GeoLocationUtils.checkPermission(this) ) {
				mGeofenceRequestIntent = GeoLocationUtils.getGeofenceTransitionPendingIntent(this);
				GeofencingRequest geofencingRequest = GeoLocationUtils.getGeofencingRequest(mGeofenceList);
				LocationServices.GeofencingApi.addGeofences(googleApiClient, geofencingRequest,mGeofenceRequestIntent);
			}
		}
	}
	@Override
	public void onConnectionSuspended(int i) {

		// Fences are removed only if setGeoNotificationData registered them with a stored intent.
		if( null != mGeofenceRequestIntent){

			LocationServices.GeofencingApi.removeGeofences(googleApiClient, mGeofenceRequestIntent);
		}
	}
}

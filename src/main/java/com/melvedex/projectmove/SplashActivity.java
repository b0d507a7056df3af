/*
 * Runs app startup. After location permission on Marshmallow and later, it styles the splash,
 * starts location updates when GPS is on, obtains the push token, and requests the app
 * configuration from the server. JSONTaskNew reports back to this activity as a JSONActivity, so
 * the response arrives in runJSONResult. That method stores the configuration in shared
 * preferences and, after a fixed splash delay, opens either a form detail screen on first launch
 * or the home screen. A progress dialog covers the request, and a failed request shows an alert
 * instead of navigating. onDestroy drops any pending navigation and stops device location.
 */
package com.melvedex.projectmove;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import com.melvedex.projectmove.location.DeviceLocation;
import com.melvedex.projectmove.location.LocationUpdate;
import com.melvedex.projectmove.model.AppConfigModel;
import com.melvedex.projectmove.permission.RuntimePermission;
import com.melvedex.projectmove.service.ApiConstants;
import com.melvedex.projectmove.service.JSONActivity;
import com.melvedex.projectmove.service.JSONTaskNew;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.parse.ParseInstallation;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements JSONActivity {

    /**
     * The splash container is styled first from stored preferences, then again in setData from the
     * fetched configuration.
     */
    private LinearLayout ll_splash;
    /**
     * The token may be filled in later by the broadcast receiver; whatever it holds when the
     * response arrives is what gets saved.
     */
    private String deviceToken;
    private ProgressDialog progressDialog;
    /**
     * The handler is kept as a field so onDestroy can remove the delayed navigation if the
     * activity goes away during the splash delay.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        CustomToolbar.setTranslateStatusBar(this);

        // On Marshmallow and later, initializeView waits for both location permissions; earlier
        // versions continue straight away.
        if(Utils.isMarshmallowOS()) {
            //<---------------Location Runtime Permission Code---------->
            RuntimePermission.getInstance().setActivity(this);

            CheckForPermissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
        }else{
            initializeView();
        }
    }

    private void initializeView() {

        ll_splash = (LinearLayout) findViewById(R.id.ll_splash);
        // The stored splash colour or image is applied before any request, so the splash is styled
        // even while the configuration is still loading.
        AppConfiguration.setSplashPreBgColorOrImage(this,ll_splash);

        //Getting Instance for Location Manager Class
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
        //Check for GPS ON or OFF
        if(manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            // Location updates start only when the GPS provider is enabled at this moment.
            LocationUpdate.init(this);
        }



        deviceToken = FirebaseInstanceId.getInstance().getToken();
        // When no token is available yet, a local receiver listens for "INTENT_KEY_TOKEN_RECEIVER"
        // and takes the token from its "INTENT_KEY_FCM_TOKEN" extra. A token arriving after
        // saveAppConfigurationData has run stays only in the field.
        if(Utils.isValueNullOrEmpty(deviceToken)) {
            LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    deviceToken = intent.getStringExtra("INTENT_KEY_FCM_TOKEN");
                }
            }, new IntentFilter("INTENT_KEY_TOKEN_RECEIVER"));
        }

        // Offline, no request is made and a dialog is shown instead. Online, the progress dialog
        // opens first, and each branch of runJSONResult closes it.
        if(NetworkUtils.isNetworkAvailable(this)) {
            showProgress();
            getAppConfigDetails();
        }else{
            NetworkUtils.showNetworkConnectPreDashboardDialog(this,true);
        }
    }

    private void CheckForPermissions(final String... permissions) {

        RuntimePermission.getInstance().requestPermissions(new RuntimePermission.IOnPermissionResult() {
            @Override
            public void onPermissionResult(RuntimePermission.ResultSet resultSet) {

                // Both fine and coarse location must be granted. If either is refused, an alert's
                // button requests the same permissions again, so initializeView is reached only
                // after both are granted.
                if (resultSet.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && resultSet.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    initializeView();
                }else{
                    RuntimePermission.showAlertDialog(SplashActivity.this,
                            RuntimePermission.TITLE,
                            RuntimePermission.MESSAGE,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CheckForPermissions(permissions);
                                }
                            });
                }
            }

            @Override
            public void onRationaleRequested(RuntimePermission.IOnRationaleProvided callback, String... permissions) {
                // Rationale requests are answered at once, so the permission request continues
                // without this class showing an explanation first.
                callback.onRationaleProvided();
            }
        }, permissions);
    }

    private void getAppConfigDetails() {
        String app_id = AppConfiguration.getSharedPrefStringData(SplashActivity.this, "APPLICATION_ID");
        // The headers identify the app by its saved application id, this Parse installation and
        // the saved design id. The URL is the server base string followed by the app-info path.
        String installation_id = ParseInstallation.getCurrentInstallation().getInstallationId();
        String design_preference = AppConfiguration.getSharedPrefStringData(SplashActivity.this, "DESIGN_ID_PREFERENCE");

        String request_url = Utils.getStrings(SplashActivity.this, R.string.SERVER_URL) + ApiConstants.REST_APP_INFO;

        ArrayMap<String,String> headerMap = new ArrayMap<>();
        headerMap.put("X-Parse-Application-Id",app_id);
        headerMap.put("Installation-Id",installation_id);
        headerMap.put("Design-Id", design_preference);

        JSONTaskNew appConfigTask = new JSONTaskNew(this);
        appConfigTask.setMethod(JSONTaskNew.METHOD.GET);
        appConfigTask.setHeaderMap(headerMap);
        appConfigTask.setCode(ApiConstants.REST_APP_CONFIGURATION_CODE);
        appConfigTask.setServerUrl(request_url);
        appConfigTask.setErrorMessage("We are unable to connect the internet. Please check your connection and try again.");
        // 10 * 1000 evaluates to 10000.
        appConfigTask.setConnectTimeout(10 * 1000);
        // The task replies through runJSONResult, which does not branch on the code because this
        // is the only request this class starts.
        appConfigTask.execute();

    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public void runJSONResult(int code, Object json) {

        // A null result, or a response AppConfigModel cannot parse, shows the same alert and
        // closes the progress dialog. No navigation is scheduled, so the user stays on the splash.
        if(json != null) {
            try {
                JSONObject respJSONObj = (JSONObject) json;
                final AppConfigModel model = new AppConfigModel(respJSONObj);

                // The configuration is saved before setData schedules navigation, so the next
                // screen can read the stored values.
                saveAppConfigurationData(model);
                setData(model);

            } catch (JSONException e) {
                e.printStackTrace();
                NetworkUtils.showPreDashBoardAlertDialog(this, Utils.getStrings(this, R.string.app_name), "Unable to get data right now.");
                hideProgress();
            }
        }else {
            NetworkUtils.showPreDashBoardAlertDialog(this, Utils.getStrings(this, R.string.app_name), "Unable to get data right now.");
            hideProgress();
        }
    }

    private void setData(final AppConfigModel model) {

        AppConfiguration.setLayoutBackgroundImageOrColor(this,model,ll_splash);

        hideProgress();

        // The splash delay is counted from when the configuration arrives, not from launch.

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isFirst = AppConfiguration.getSharedPrefBooleanData(SplashActivity.this,"APP_FIRST_DOWNLOAD");

                // On first launch with a form id, the flag reads false, so it is set to true and
                // the form opens; the next launch reads true and goes home. If the form id is
                // empty, the flag stays unset, so a form id configured later is still shown once.
                if (!isFirst && !Utils.isValueNullOrEmpty(model.getFormId())) {
                    AppConfiguration.setSharedPrefBooleanData(SplashActivity.this, "APP_FIRST_DOWNLOAD", true);
                    navigateToFromDetailScreen(model);
                } else {
                    navigateToHomeScreen(model);
                }
            }
        }, AppConfiguration.SPLASH_DELAY_TIME);

    }

    private void saveAppConfigurationData(AppConfigModel model) {

        // The saved token is whatever deviceToken holds now, which is null or empty if neither
        // Firebase nor the broadcast has supplied one yet.
        AppConfiguration.setSharedPrefStringData(SplashActivity.this,"DEVICE_TOKEN_PREFERENCE",deviceToken);

        AppConfiguration.setSharedPrefStringData(SplashActivity.this,"APP_NAME",model.getAppName());
        AppConfiguration.setSharedPrefStringData(SplashActivity.this,"APP_ICON",model.getAppIcon());

        AppConfiguration.setSharedPrefStringData(SplashActivity.this,"SPLASH_IMAGE_PREFERENCE",model.getLaunchBgImage());
        AppConfiguration.setSharedPrefStringData(SplashActivity.this,"SPLASH_COLOR_PREFERENCE",model.getLaunchBgColor());

        AppConfiguration.setSharedPrefStringData(SplashActivity.this,"APP_ANDROID_STORE_LINK",model.getAndroidStoreLink());
        AppConfiguration.setSharedPrefStringData(SplashActivity.this,"APP_IPHONE_STORE_LINK",model.getIphoneStoreLink());


        //display colors
        String design_id = AppConfiguration.getSharedPrefStringData(SplashActivity.this,"DESIGN_ID_PREFERENCE");
        // A design id already saved wins over the server's, so the first one received stays stored
        // and is sent in the Design-Id header on later launches.
        if(Utils.isValueNullOrEmpty(design_id)) {
            design_id = model.getAppDesignId();
            AppConfiguration.setSharedPrefStringData(SplashActivity.this, "DESIGN_ID_PREFERENCE", design_id);
        }

    }

    private void navigateToFromDetailScreen(AppConfigModel model){

        // APP_PREF_FORM records which start screen was chosen: true here, false in
        // navigateToHomeScreen.
        AppConfiguration.setSharedPrefBooleanData(SplashActivity.this,"APP_PREF_FORM",true);

        Intent intent = new Intent(SplashActivity.this, FormsWidgetActivity.class);
        // CLEAR_TOP together with finish() keeps the splash from being returned to by pressing
        // back from the form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //to remove backstack
        intent.putExtra("INTENT_KEY_OBJECT_ID", model.getFormId());
        intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
        intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID",0);
        startActivity(intent);
        finish();
    }

    private void navigateToHomeScreen(AppConfigModel model){

        AppConfiguration.setSharedPrefBooleanData(SplashActivity.this, "APP_PREF_FORM", false);

        Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //to remove backstack
        // The geo-zone list from the configuration is passed to the home screen under
        // "INTENT_KEY_GEO_ZONE_LIST".
        mainIntent.putExtra("INTENT_KEY_GEO_ZONE_LIST",model.getGeoZoneList());

        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks cancels a pending navigation if the activity is destroyed during
        // the splash delay. The handler is null when no configuration has arrived.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Device location is stopped on each destroy, whether or not initializeView started
        // location updates.
        DeviceLocation.getDeviceLocation().stop();
    }

    private void hideProgress() {
        // The dialog is null when no request was made, e.g. when offline, so both checks are
        // needed before cancelling.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Completing Setup...");
        // The dialog cannot be cancelled, so the user cannot dismiss it during the request; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back on the splash calls Utils.exitFromApp instead of the default finish.
        Utils.exitFromApp(this);
    }


}

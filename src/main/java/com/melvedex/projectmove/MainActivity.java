/*
 * Never shows a screen of its own. It logs that login is disabled, clears the stored design id,
 * sets up the Parse SDK with the app id, logs out any Parse user, and then opens SplashActivity
 * with CLEAR_TOP before finishing.
 */
package com.melvedex.projectmove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.AppLog;
import com.melvedex.projectmove.utils.ParseSdkConfig;
import com.melvedex.projectmove.utils.Utils;
import com.parse.ParseUser;

public class MainActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        AppLog.v(MainActivity.this, "LOGIN STATUS:DISABLED");
        AppConfiguration.setSharedPrefStringData(this, "DESIGN_ID_PREFERENCE", "");
        // Parse is set up before ParseUser.logOut runs, since the SDK has to be initialized first.
        ParseSdkConfig.initializeParseSDK(this, Utils.getStrings(this, R.string.APP_ID));
        ParseUser.logOut();
        Intent i = new Intent(this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}

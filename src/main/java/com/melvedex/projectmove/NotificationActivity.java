/*
 * Handles a tapped notification by switching the window to a full-screen layout, preparing
 * Facebook, the image loader and the Parse SDK, logging out any Parse user, and then forwarding to
 * the widget activity named in the notification before finishing itself. The NotificationModel
 * extra "model" supplies the widget name and the item id. Every listed widget except "About" asks
 * its target to open the detail screen for that item, and names not listed go to MainActivity.
 */
package com.melvedex.projectmove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvedex.projectmove.app.MelvedexApplication;
import com.melvedex.projectmove.model.NotificationModel;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.ParseSdkConfig;
import com.parse.ParseUser;

public class NotificationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable fullscreen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The intent must carry a NotificationModel under "model"; it supplies the widget name and
        // item id used for routing below.
        NotificationModel model = this.getIntent().getExtras().getParcelable("model");

        MelvedexApplication appState = ((MelvedexApplication) this.getApplication());
        // Facebook, the image loader and Parse are all set up before routing, and Parse uses the
        // application id saved in shared preferences.
        appState.initFacebook(this);
        appState.initImageLoader(this);
        String app_id = AppConfiguration.getSharedPrefStringData(this, "APPLICATION_ID");
        ParseSdkConfig.initializeParseSDK(this,app_id);
        // Any logged-in Parse user is logged out on each notification open, before the target
        // activity starts.
        ParseUser.logOut();
        navigateAppContent(model);
    }


    private void navigateAppContent(NotificationModel model) {

        Intent intent = null;

        // Matching a String switch is exact and case-sensitive, so "news" would not match "News"
        // and would fall to the default case.
        switch (model.getnWidgetName()){

            case "News":
                intent = new Intent(this,NewsWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "Video":
                intent = new Intent(this,VideoDetailActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                // The video target also gets INTENT_VIDEO_LOCAL_REC set to false, which no other
                // case sends.
                intent.putExtra("INTENT_VIDEO_LOCAL_REC",false);
                break;

            case "Events":
                intent = new Intent(this,EventWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "Coupon":
                intent = new Intent(this,CouponWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "Audio":
                intent = new Intent(this,AudioWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "Lists":
                intent = new Intent(this,ListWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "Forms":
                intent = new Intent(this,FormsWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "Locations":
                intent = new Intent(this,LocationWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "Volunteer":
                intent = new Intent(this,VolunteerWidgetActivity.class);
                intent.putExtra("INTENT_KEY_OBJECT_ID",model.getnItemId());
                intent.putExtra("INTENT_KEY_NAVIGATE_TO","NAVIGATE_TO_DETAIL");
                break;

            case "About":
                // About is opened without an object id or navigation target.
                intent = new Intent(this,AboutWidgetActivity.class);
                break;

            default:
                // Any widget name not listed above, e.g. an empty one, opens MainActivity with no
                // extras.
                intent = new Intent(this,MainActivity.class);
                break;
        }

        startActivity(intent);
        // Finishing right after startActivity removes this screen, so back from the target does
        // not return here.
        finish();

    }

}

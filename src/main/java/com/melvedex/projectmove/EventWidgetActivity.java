/*
 * Hosts the event screens in one activity and shows category, list or detail according to the
 * launching intent, with category used when no target is given. On Marshmallow and later the UI
 * loads only after the calendar read, calendar write and phone-state permissions are all granted.
 * A denial shows an alert whose click asks again, so the screen stays empty until the user grants
 * all three. The event view type from the intent is passed to the category and list fragments.
 * Back-press handling and the forwarding of activity results follow the same tag-and-target rules
 * as the other widget activities, logging "Events" exit analytics.
 */
package com.melvedex.projectmove;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melvedex.projectmove.fragment.EventDetailFragment;
import com.melvedex.projectmove.fragment.EventListFragment;
import com.melvedex.projectmove.fragment.EventsCategoryFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.permission.RuntimePermission;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

/**
 * To create the Widget entity for the event section to the Application
 */
public class EventWidgetActivity extends BaseActivity{

    private String objectId;
    public ArrayList<CategoryModel> categoryList;
    private String NAVIGATE_TO;
    private String pageTitle;
    /**
     * Passed unchanged to the category and list fragments; the detail bundle does not receive it.
     */
    private String EVENT_VIEW_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);

        // Set translucent status bar color
        CustomToolbar.setTranslateStatusBar(this);

        // Assumes the launching intent carries extras, because every read below goes through this
        // bundle.
        Bundle extras = getIntent().getExtras();

        objectId = extras.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = extras.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = extras.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = extras.getString("INTENT_KEY_CAT_PAGE_TITLE");
        EVENT_VIEW_TYPE = extras.getString("INTENT_EVENT_VIEW_TYPE");

        if (Utils.isMarshmallowOS()){

            // The helper must have this activity before the request so it can ask the system and
            // deliver the result back here.
            RuntimePermission.getInstance().setActivity(this);

            CheckForPermissions(Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_PHONE_STATE);
        }else {

            // Before Marshmallow, permissions are granted at install time, so the UI loads
            // straight away.
            loadUI();
        }
    }

    /* Shows the fragment selected by NAVIGATE_TO */
    private void loadUI(){

        if(NAVIGATE_TO != null) {

            if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateEventCategoryFragment();
            } else if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateEventItemFragment();
            } else if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateEventDetailFragment();
            }

        } else {
            navigateEventCategoryFragment();
        }
    }

    /**
     * Varargs so that the retry in the dialog can repeat the request with the same permission
     * list.
     */
    private void CheckForPermissions(String... permissions) {

        RuntimePermission.getInstance().requestPermissions(new RuntimePermission.IOnPermissionResult() {

            @Override
            public void onPermissionResult(RuntimePermission.ResultSet resultSet) {

                // All three must be granted; one denial is enough to show the dialog instead of
                // the UI.
                if (resultSet.isPermissionGranted(Manifest.permission.READ_CALENDAR)
                                && resultSet.isPermissionGranted(Manifest.permission.WRITE_CALENDAR)
                                && resultSet.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {

                    loadUI();

                } else {
                    // Alert Dialog to force access to activity

                    RuntimePermission.showAlertDialog(EventWidgetActivity.this,
                            RuntimePermission.TITLE, RuntimePermission.MESSAGE, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // This uses the outer method's permissions, not the rationale
                                    // parameter, so each tap repeats the full request and can
                                    // bring back the dialog.
                                    CheckForPermissions(permissions);
                                }
                            });
                }
            }
            @Override
            public void onRationaleRequested(RuntimePermission.IOnRationaleProvided callback, String... permissions) {
                // The rationale is confirmed at once with no explanation, and the request goes
                // ahead.
                callback.onRationaleProvided();
            }
        }, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super already passes the result to RuntimePermission on Marshmallow and later.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utils.isMarshmallowOS()) {
            RuntimePermission.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    private void navigateEventCategoryFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        bundle.putString("INTENT_EVENT_VIEW_TYPE", EVENT_VIEW_TYPE);

        Fragment fragment = new EventsCategoryFragment();

        // This tag is what onBackPressed compares against the top back stack entry's name.
        Utils.navigateFragment(fragment, "EventsCategoryFragment", bundle, this);
    }

    private void navigateEventItemFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The list always opens at position 0.
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putString("INTENT_EVENT_VIEW_TYPE", EVENT_VIEW_TYPE);

        Fragment fragment = new EventListFragment();

        Utils.navigateFragment(fragment, "EventListFragment", bundle, this);
    }

    private void navigateEventDetailFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);

        Fragment fragment = new EventDetailFragment();

        Utils.navigateFragment(fragment, "EventDetailFragment", bundle, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful 9999 result goes to the current main_content fragment; all others go
        // to socialShare, if it is set, and then to super.
        if(requestCode == 9999 && resultCode == RESULT_OK) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);

        } else {
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // With an empty back stack the activity simply finishes.
        if(fragmentManager.getBackStackEntryCount() > 0) {

            FragmentManager.BackStackEntry backStackEntry = fragmentManager
                    .getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);

            // No navigation target means the category screen was shown
            switch(NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {

                case "NAVIGATE_TO_CATEGORY":

                    if(backStackEntry.getName().equalsIgnoreCase("EventListFragment")){

                        Analytics.addExitAnalytics(this, "Events", "List");
                        super.onBackPressed();

                    } else if(backStackEntry.getName().equalsIgnoreCase("EventDetailFragment")) {

                        Analytics.addExitAnalytics(this, "Events", "Detail");
                        super.onBackPressed();

                    } else {

                        Analytics.addExitAnalytics(this, "Events", "Category");
                        finish();

                    }

                    break;

                case "NAVIGATE_TO_LIST":

                    // A list launch pops only from detail; from the list itself, Back ends the
                    // activity.
                    if(backStackEntry.getName().equalsIgnoreCase("EventDetailFragment")){

                        Analytics.addExitAnalytics(this, "Events", "Detail");
                        super.onBackPressed();

                    } else {

                        Analytics.addExitAnalytics(this, "Events", "List");
                        finish();

                    }

                    break;

                case "NAVIGATE_TO_DETAIL":

                    // A detail-only launch has nothing beneath it, so Back always finishes.
                    Analytics.addExitAnalytics(this, "Events", "Detail");
                    finish();

                    break;

                default:
                    break;

            }

        } else {

            finish();

        }
    }
}

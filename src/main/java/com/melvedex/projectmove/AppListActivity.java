package com.melvedex.projectmove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.projectmove.fragment.AppsListFragment;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

/**
 * Activity class for holding AppsListFragment.
 */
public class AppListActivity extends BaseActivity {

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Saved Instance State.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);

        // The launching intent must carry extras, because a missing bundle throws here. Missing
        // keys just pass null on to the fragment.
        final Bundle bundle = getIntent().getExtras();
        final String icon = bundle.getString("INTENT_USER_ICON");
        final String fName = bundle.getString("INTENT_FIRST_NAME");
        final String lName = bundle.getString("INTENT_LAST_NAME");
        final String sessionToken = bundle.getString("INTENT_SESSION_TOKEN");

        navigateAppsListFragment(icon, fName, lName, sessionToken);
    }

    /**
     * Method which swaps the Current view with the AppsListFragment and also sends required information to the fragment via bundle.
     *
     * @param icon         Profile Icon of User
     * @param fName        First Name of User
     * @param lName        Last Name of User
     * @param sessionToken Session Token of User
     */
    private void navigateAppsListFragment(final String icon, final String fName, final String lName, final String sessionToken) {
        final Fragment fragment = new AppsListFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("INTENT_USER_ICON", icon);
        bundle.putString("INTENT_FIRST_NAME", fName);
        bundle.putString("INTENT_LAST_NAME", lName);
        bundle.putString("INTENT_SESSION_TOKEN", sessionToken);

        Utils.navigateFragment(fragment, "AppsListFragment", bundle, this);
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only successful results for request 9999 go to the fragment in main_content. Everything
        // else goes to super.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            // Forward the result to the fragment currently shown.
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        // Back never pops the fragment back stack here. If the top entry is AppDesignListFragment,
        // the whole app is exited; otherwise only this activity finishes.
        if (fm.getBackStackEntryCount() > 0) {
            final FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            if (backStackEntry.getName().equalsIgnoreCase("AppDesignListFragment")) {
                Utils.exitFromApp(this);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}

/*
 * Shows one About record loaded from the Parse cloud, with a side menu of actions built from the
 * same record. onCreate sets up the toolbar and entry analytics, then either opens a network
 * dialog or shows a progress dialog and starts a background query. The query callback turns the
 * first "About" object into an AboutModel, fills the screen through initializeTheViews and hides
 * the progress dialog. The toolbar menu icon opens showInfoDialog, whose rows open the website, a
 * map, mail, the dialer or a share sheet. onStart and onStop bracket a Flurry session, and
 * onBackPressed records exit analytics.
 */
package com.melvedex.projectmove;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.projectmove.model.AboutModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.ItemShareDialog;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.nio.charset.UnsupportedCharsetException;

/**
 * Activity Class for About Widget. Shows the About details to the user after
 * fetching them from Cloud.
 */
public class AboutWidgetActivity extends BaseActivity {
    /**
     * String variable to store about id.
     */
    private String aboutId = "";

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Saved Instance State.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_widget);

        // The toolbar must be assigned here, before the fetch is started, because
        // initializeTheViews later looks up the menu icon inside it when the query callback runs.
        toolbar = CustomToolbar.setAboutWidgetToolbar(this);
        Analytics.addEntryAnalytics(this, "About", "Detail");

        // Checking whether device is connected to internet or not and showing
        // data Accordingly.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The progress dialog is only opened on the connected path; the callback of
            // getAboutDetailData hides it on both its success and error branches.
            Utils.showProgressDialog(this, "", false);
            // The fetch is asynchronous, so onCreate returns before any data arrives and the views
            // are filled later from the Parse callback.
            getAboutDetailData();
        } else {
            // When Device is not connected to internet. Network Settings dialog
            // will be opened here.
            NetworkUtils.showNetworkConnectDialog(this, true);
        }
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Opens the Flurry session with the same "About"/"Detail" labels that onStop uses to close
        // it, so the two calls stay paired per start/stop cycle.
        FlurrySDK.enterSession(this, "About", "Detail");
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurrySDK.exitSession(this, "About", "Detail");
    }

    /**
     * Method which fetches the first About entry from Cloud and shows it.
     */
    private void getAboutDetailData() {

        // Queries the "About" class with no constraints; getFirstInBackground delivers only the
        // first matching object, and Parse reports an empty class as an error rather than a null
        // object.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("About");
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, final ParseException e) {
                if (e == null) {
                    final AboutModel aboutModel = new AboutModel(object);
                    initializeTheViews(aboutModel);
                    // The id is stored only after the views are built, so aboutId stays "" until a
                    // fetch succeeds.
                    aboutId = aboutModel.getAboutId();
                } else {
                    // Any query failure, including an empty "About" class, falls here and offers
                    // the network dialog, with false as the flag rather than the true used in
                    // onCreate.
                    NetworkUtils.showNetworkConnectDialog(AboutWidgetActivity.this, false);
                }
                // Runs after both branches, so the progress dialog opened in onCreate is dismissed
                // once the callback arrives, whatever its outcome.
                Utils.hideProgressBar(AboutWidgetActivity.this);
            }
        });
    }

    /**
     * Method which initializes the UI views of Activity.
     *
     * @param model About details to show.
     */
    private void initializeTheViews(final AboutModel model) {

        RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.rl_about_main);

        // The main layout is made visible only here, after a model exists, so the screen content
        // is shown only after a successful fetch.
        rl_main.setVisibility(View.VISIBLE);

        ImageView iv_action_menu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        // The menu click listener is attached only once data is loaded; before that, tapping the
        // icon does nothing from this code, and the dialog always receives a non-null model.
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showInfoDialog(model);
            }
        });

        final CollapsingToolbarLayout ctl_detail = (CollapsingToolbarLayout) findViewById(R.id.ctl_detail);

        final ImageView iv_parallax = (ImageView) findViewById(R.id.iv_parallax);
        // The loader receives the collapsing toolbar and toolbar along with the image view, and
        // icon_list_holder as the placeholder drawable.
        UImageLoader.setAboutDetailImageLoading(this, iv_parallax, model.getAboutImageUrl(), ctl_detail, toolbar, R.drawable
                .icon_list_holder);

        TextView tv_about_detail_title = (TextView) findViewById(R.id.tv_about_detail_title);
        tv_about_detail_title.setTypeface(FontFamily.setArialTypeface(this));
        // Text is set only for a non-empty name; otherwise the TextView keeps whatever text its
        // layout gives it. The "" + prefix makes the value a String.
        if (!Utils.isValueNullOrEmpty(model.getAboutName())) {
            tv_about_detail_title.setText("" + model.getAboutName());
        }

        TextView tv_about_detail_desc = (TextView) findViewById(R.id.tv_about_detail_desc);
        tv_about_detail_desc.setTypeface(FontFamily.setArialTypeface(this));
        if (!Utils.isValueNullOrEmpty(model.getAboutDescription())) {
            tv_about_detail_desc.setText("" + model.getAboutDescription());
        }

        ImageView iv_about_fb = (ImageView) findViewById(R.id.iv_about_fb);
        // Each social icon follows the same rule: shown and clickable when its URL is non-empty,
        // set GONE otherwise. The click opens WebLinkWidgetActivity with the URL, navigation
        // target NAVIGATE_TO_DETAIL, category list id 0 and widget type "About".
        if (!Utils.isValueNullOrEmpty(model.getAboutFb())) {
            iv_about_fb.setVisibility(View.VISIBLE);
            iv_about_fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String loadUrl = model.getAboutFb();
                    final Intent webIntent = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    webIntent.putExtra("url", loadUrl);
                    webIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    webIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    webIntent.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(webIntent);
                }
            });
        } else {
            iv_about_fb.setVisibility(View.GONE);
        }

        ImageView iv_about_twitter = (ImageView) findViewById(R.id.iv_about_twitter);
        // Same show-or-hide rule as the Facebook icon, using the Twitter URL; the URL is read from
        // the model at click time.
        if (!Utils.isValueNullOrEmpty(model.getAboutTwitter())) {
            iv_about_twitter.setVisibility(View.VISIBLE);
            iv_about_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent webIntent = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    webIntent.putExtra("url", model.getAboutTwitter());
                    webIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    webIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    webIntent.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(webIntent);
                }
            });
        } else {
            iv_about_twitter.setVisibility(View.GONE);
        }

        ImageView iv_about_instagram = (ImageView) findViewById(R.id.iv_about_instagram);
        // Same rule again for the Instagram URL, with identical extras.
        if (!Utils.isValueNullOrEmpty(model.getAboutInstagram())) {
            iv_about_instagram.setVisibility(View.VISIBLE);
            iv_about_instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent webIntent = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    webIntent.putExtra("url", model.getAboutInstagram());
                    webIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    webIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    webIntent.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(webIntent);
                }
            });
        } else {
            iv_about_instagram.setVisibility(View.GONE);
        }

        ImageView iv_about_linkdin = (ImageView) findViewById(R.id.iv_about_linkdin);
        // Same rule for the LinkedIn URL, with identical extras.
        if (!Utils.isValueNullOrEmpty(model.getAboutLinkedin())) {
            iv_about_linkdin.setVisibility(View.VISIBLE);
            iv_about_linkdin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent webIntent = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    webIntent.putExtra("url", model.getAboutLinkedin());
                    webIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    webIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    webIntent.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(webIntent);
                }
            });
        } else {
            iv_about_linkdin.setVisibility(View.GONE);
        }

        ImageView iv_about_youtube = (ImageView) findViewById(R.id.iv_about_youtube);
        // Same rule for the YouTube URL; the extras are put in a different order, which does not
        // matter because Intent extras are looked up by key.
        if (!Utils.isValueNullOrEmpty(model.getAboutYoutube())) {
            iv_about_youtube.setVisibility(View.VISIBLE);
            iv_about_youtube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent webIntent = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    webIntent.putExtra("url", model.getAboutYoutube());
                    webIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    webIntent.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    webIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    startActivity(webIntent);
                }
            });
        } else {
            iv_about_youtube.setVisibility(View.GONE);
        }

        // The banner is requested only after every view is filled, and only on the success path,
        // since this method runs only from the query callback.
        BannerUtils.showBanner(this, null, "About");
    }

    /**
     * Method which shows menu options to user.
     *
     * @param model About details used by the menu options.
     */
    private void showInfoDialog(final AboutModel model) {
        final Dialog dialog = new Dialog(this);
        // The animation style is set through the window attributes before the dialog is shown, so
        // it applies when the dialog opens and closes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        // Android requires window features to be requested before setContentView; calling this
        // after the content is set raises an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about_more);
        // Anchored to the end edge, at full height and content width, so the dialog appears as a
        // side menu.
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A ColorDrawable with color 0 is fully transparent, so only the dialog layout's own
        // drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView tv_dialog_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tv_dialog_home.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout ll_dialog_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
        ll_dialog_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Dismiss comes first so the dialog window is gone before onBackPressed finishes
                // the activity and records exit analytics.
                dialog.dismiss();
                onBackPressed();
            }
        });

        TextView tv_dialog_website = (TextView) dialog.findViewById(R.id.tv_dialog_website);
        tv_dialog_website.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout ll_dialog_website = (LinearLayout) dialog.findViewById(R.id.ll_dialog_website);
        ll_dialog_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no website, a snackbar reports it instead; in both cases the dialog is
                // dismissed afterwards.
                if (!Utils.isValueNullOrEmpty(model.getAboutWebsite())) {
                    final Intent webIntent = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    webIntent.putExtra("url", model.getAboutWebsite());
                    webIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    webIntent.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    webIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    startActivity(webIntent);
                } else {
                    Validations.setSnackBar(AboutWidgetActivity.this, v, "Not a valid WebSite.");
                }
                dialog.dismiss();
            }
        });

        TextView tv_dialog_location = (TextView) dialog.findViewById(R.id.tv_dialog_location);
        tv_dialog_location.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout ll_dialog_location = (LinearLayout) dialog.findViewById(R.id.ll_dialog_location);
        ll_dialog_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both coordinates must be non-empty; if either is missing, the row only dismisses
                // the dialog, with no message.
                if (!Utils.isValueNullOrEmpty(model.getAboutLatitude()) && !Utils.isValueNullOrEmpty(model.getAboutLongitude())) {
                    try {
                        // Parsing checks that both values are numbers; text such as "abc" throws
                        // NumberFormatException and shows "Location not Found." For "12.5" and
                        // "77.1" with name Cafe, the URI becomes
                        // maps.google.com/maps?q=loc:12.5,77.1 (Cafe).
                        final double latitude = Double.parseDouble(model.getAboutLatitude());
                        final double longitude = Double.parseDouble(model.getAboutLongitude());

                        final String geoUri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + model.getAboutName() +
                                ")";
                        // ACTION_VIEW with an http URI is handled by whichever installed app
                        // accepts that URL. The string is parsed as written, without encoding the
                        // spaces around the name.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        startActivity(intent);
                    } catch (UnsupportedCharsetException | NumberFormatException npe) {
                        Validations.setSnackBar(AboutWidgetActivity.this, v, "Location not Found.");
                    }
                }
                dialog.dismiss();
            }
        });

        TextView tv_dialog_contact_us = (TextView) dialog.findViewById(R.id.tv_dialog_contact_us);
        tv_dialog_contact_us.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout ll_dialog_contact_us = (LinearLayout) dialog.findViewById(R.id.ll_dialog_contact_us);
        ll_dialog_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the website and call rows, an empty email gives no message; the dialog
                // simply closes.
                if (!Utils.isValueNullOrEmpty(model.getAboutEmail())) {
                    InfoDialog.sendMail(AboutWidgetActivity.this, model.getAboutEmail());
                }
                dialog.dismiss();
            }
        });

        TextView tv_dialog_call = (TextView) dialog.findViewById(R.id.tv_dialog_call);
        tv_dialog_call.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout ll_dialog_call = (LinearLayout) dialog.findViewById(R.id.ll_dialog_call);
        ll_dialog_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.isValueNullOrEmpty(model.getAboutPhone())) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getAboutPhone())));
                } else {
                    Validations.setSnackBar(AboutWidgetActivity.this, v, "Not a valid number.");
                }
                dialog.dismiss();
            }
        });

        TextView tv_dialog_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tv_dialog_share.setTypeface(FontFamily.setArialTypeface(this));
        // The label is set in code, so it overrides whatever text the layout gives this row.
        tv_dialog_share.setText("Share");
        LinearLayout ll_dialog_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
        ll_dialog_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The share dialog gets the model's own id, not the aboutId field, along with the
                // name, description, image URL and the widget type "About".
                ItemShareDialog.showShareDialog(AboutWidgetActivity.this, model.getAboutName(), model.getAboutDescription(), model.getAboutImageUrl
                        (), "About", model.getAboutId());
                dialog.dismiss();
            }
        });

        ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        // Shown only after every row listener is wired, so no row can be tapped before it works.
        dialog.show();
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // socialShare comes from the base activity and gets the result only when it is non-null,
        // after the superclass has handled it.
        if (socialShare != null)
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass runs first and finishes the activity; exit analytics are then recorded,
        // including when the menu's Home row calls this method.
        Analytics.addExitAnalytics(this, "About", "Detail");
    }

}

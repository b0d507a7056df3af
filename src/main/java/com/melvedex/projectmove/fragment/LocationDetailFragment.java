/*
 * Fetches one "Locations" Parse object by the id passed in the arguments and fills a detail screen
 * with a static map header, the name, phone, website, directions and address. onCreate caches the
 * host activity and the id. onCreateView inflates a new view on every call and starts the
 * background query only when the network is available, showing a progress dialog that the query
 * callback dismisses. The callback wraps the result in a LocationModel for initializeTheViews,
 * which binds the texts and the click handlers that dial, open the web link activity or open a
 * maps link. getLocationAddress builds the multi-line address used both on screen and in the info
 * dialog.
 */
package com.melvedex.projectmove.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.projectmove.LocationWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.WebLinkWidgetActivity;
import com.melvedex.projectmove.model.LocationModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.nio.charset.UnsupportedCharsetException;

public class LocationDetailFragment extends Fragment {
    public static final String TAG = "LocationDetailFragment";
    private View view;
    private Toolbar toolbar;
    /**
     * Key for the Parse query in getLocationDetailData, read once from the arguments.
     */
    private String objectId;
    private LocationWidgetActivity parent;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (LocationWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Locations", "Detail");
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Unlike the list fragments, this inflates a fresh view each time, so each view creation
        // runs a new fetch.
        view = inflater.inflate(R.layout.fragment_location_detail, container, false);
        toolbar = CustomToolbar.setDetailToolbar(view, parent);

        // Without a network the query is never made, so initializeTheViews never runs and the
        // detail content is not filled.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            getLocationDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    public void getLocationDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Locations");
        // done receives either the object or an exception; on failure the network dialog replaces
        // the content.
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    LocationModel model = new LocationModel(object);
                    initializeTheViews(model);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                // The dialog is dismissed after either branch, so the spinner started in
                // onCreateView does not remain on error.
                if (parent.progressDialog != null) {
                    parent.progressDialog.dismiss();
                }
            }
        });
    }

    private void initializeTheViews(final LocationModel modelObject) {
        ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                parent.onBackPressed();
            }
        });

        // The coordinate strings are inserted as given. For "12.97" and "77.59" the marker part
        // reads "color:red|12.97,77.59". The same URL serves as the header image and is passed to
        // the info dialog.
        final String image = "http://maps.googleapis.com/maps/api/staticmap?zoom=18"
                + "&size=640x480&markers=size:mid|color:red|" + modelObject.getLocationLatitude() + ","
                + modelObject.getLocationLongitude() + "&sensor=true";

        ImageView iv_action_menu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog gets the same address text that is shown on screen.
                InfoDialog.showMoreInfoDetailDialog(parent, modelObject.getLocationName(),
                        getLocationAddress(modelObject), image, "Locations", modelObject.getLocationId());
            }
        });

        NestedScrollView nsv_detail = (NestedScrollView) view.findViewById(R.id.nsv_detail);
        // The scroll content is made visible only here, once data has arrived.
        nsv_detail.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout ctl_detail = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);
        UImageLoader.setDetailScreenImage(parent, view, ctl_detail, image, R.drawable.icon_list_holder, toolbar);

        final TextView tv_location_detail_title = (TextView) view.findViewById(R.id.tv_location_detail_title);
        tv_location_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
        tv_location_detail_title.setText(modelObject.getLocationName());

        TextView tv_location_phone_label = (TextView) view.findViewById(R.id.tv_location_phone_label);
        tv_location_phone_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        ImageView iv_location_phone = (ImageView) view.findViewById(R.id.iv_location_phone);
        iv_location_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null or empty phone shows a snackbar instead. ACTION_DIAL only opens the
                // dialer with the number filled in and places no call.
                if (!Utils.isValueNullOrEmpty(modelObject.getLocationPhone())) {
                    startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + modelObject.getLocationPhone())));
                } else {
                    Validations.setSnackBar(parent, v, "Not a valid number.");
                }
            }
        });

        TextView tv_location_phone = (TextView) view.findViewById(R.id.tv_location_phone);
        tv_location_phone.setTypeface(FontFamily.setArialTypeface(parent));
        tv_location_phone.setText("" + Utils.FormatStringAsPhoneNumber(modelObject.getLocationPhone()));

        TextView tv_location_website_label = (TextView) view.findViewById(R.id.tv_location_website_label);
        tv_location_website_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        ImageView iv_location_website = (ImageView) view.findViewById(R.id.iv_location_website);
        iv_location_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null or empty website shows a snackbar; otherwise WebLinkWidgetActivity opens
                // with the URL, the detail navigation marker, the widget type and a category list
                // id fixed at 0.
                if (!Utils.isValueNullOrEmpty(modelObject.getLocationWebSite())) {
                    Intent intent = new Intent(parent, WebLinkWidgetActivity.class);
                    intent.putExtra("url", modelObject.getLocationWebSite());
                    intent.putExtra("INTENT_KEY_NAVIGATE_TO",
                            "NAVIGATE_TO_DETAIL");
                    intent.putExtra("INTENT_KEY_WIDGET_TYPE", "Locations");
                    intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    startActivity(intent);
                } else {
                    Validations.setSnackBar(parent, v, "Not a valid WebSite.");
                }
            }
        });

        TextView tv_location_website = (TextView) view.findViewById(R.id.tv_location_website);
        tv_location_website.setTypeface(FontFamily.setArialTypeface(parent));
        tv_location_website.setText("" + modelObject.getLocationWebSite());

        TextView tv_location_direction_label = (TextView) view.findViewById(R.id.tv_location_direction_label);
        tv_location_direction_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        ImageView iv_location_direction = (ImageView) view.findViewById(R.id.iv_location_direction);
        iv_location_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    double latitude = Double.parseDouble(modelObject.getLocationLatitude());
                    double longitude = Double.parseDouble(modelObject.getLocationLongitude());
                    String geoUri = "http://maps.google.com/maps?q=loc:" + latitude
                            + "," + longitude + " (" + modelObject.getLocationName() + ")";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    startActivity(intent);
                } catch (UnsupportedCharsetException | NumberFormatException exception) {
                    Validations.setSnackBar(parent, v, "Location not Found.");
                }
            }
        });
        TextView tv_location_direction = (TextView) view.findViewById(R.id.tv_location_direction);
        tv_location_direction.setTypeface(FontFamily.setArialTypeface(parent));
        tv_location_direction.setText("" + getLocationAddress(modelObject));

        BannerUtils.showBanner(parent, null, "Locations");
    }

    /**
     * With state "KA" and country "India" the first branch yields "12 Main
     * St,\nBangalore,\nKA,\nIndia - 560001". An empty state drops the state line, and an empty
     * country drops the country line. State is tested first, so when both are empty the second
     * branch is taken.
     */
    private String getLocationAddress(final LocationModel mData) {
        String address;
        if (!Utils.isValueNullOrEmpty(mData.getLocationState())
                && !Utils.isValueNullOrEmpty(mData.getLocationCountry())) {
            address = mData.getLocationAddress() + ",\n" + mData.getLocationCity()
                    + ",\n" + mData.getLocationState() + ",\n" + mData.getLocationCountry()
                    + " - " + mData.getLocationPostalCode();
        } else if (Utils.isValueNullOrEmpty(mData.getLocationState())) {
            address = mData.getLocationAddress() + ",\n" + mData.getLocationCity()
                    + ",\n" + mData.getLocationCountry() + " - " + mData.getLocationPostalCode();
        } else if (Utils.isValueNullOrEmpty(mData.getLocationCountry())) {
            address = mData.getLocationAddress() + ",\n" + mData.getLocationCity() + ",\n" + mData
                    .getLocationState() + " - " + mData.getLocationPostalCode();
        } else {
            address = mData.getLocationAddress() + ",\n" + mData.getLocationCity() + " - " + mData
                    .getLocationPostalCode();
        }
        return address;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The FlurrySDK session spans from start to stop of this screen.
        FlurrySDK.enterSession(parent, "Locations", "Detail");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Locations", "Detail");
    }
}

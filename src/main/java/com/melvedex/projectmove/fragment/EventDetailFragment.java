/*
 * Loads one event record from the Parse "Events" class by the object id passed in the arguments,
 * then fills a collapsing-toolbar detail screen with its image, name, date, address and
 * description. onCreateView starts the background fetch, or shows a no-network dialog, and the
 * fetch callback builds the screen through initializeTheViews. That method also wires the
 * toolbar's back and info buttons, a calendar reminder button and a map button. The
 * isReminderAdded flag is set first by a scan of the local calendar and then by taps, so a
 * reminder is inserted at most once per fragment instance. The title field links the data load to
 * onStart and onStop, so the analytics detail event is entered and exited under the event's name.
 */
package com.melvedex.projectmove.fragment;

import android.content.Intent;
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

import com.melvedex.projectmove.EventWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.EventCalendarModel;
import com.melvedex.projectmove.model.EventModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomDialog;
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

public class EventDetailFragment extends Fragment {
    public final static String TAG = "EventDetailFragment";
    /**
     * The key for the Parse fetch. It is read from the arguments once, in onCreate.
     */
    private String objectId;
    private EventWidgetActivity parent;
    private View view;
    private EventModel model;
    /**
     * True once a matching calendar entry has been found or a reminder has been inserted. After
     * that, taps only show a message.
     */
    private boolean isReminderAdded;
    /**
     * Stays null until the first successful load. onStart and onStop check it to decide whether an
     * analytics detail event is open.
     */
    private String title;
    /**
     * Must be assigned before the fetch completes, because initializeTheViews looks up the back
     * and menu buttons inside this toolbar.
     */
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = ((EventWidgetActivity) getActivity());
        Analytics.addEntryAnalytics(parent, "Events", "Detail");
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        toolbar = CustomToolbar.setDetailToolbar(view, parent);

        // The progress dialog is shown only on the network path, and the fetch callback hides it
        // in both of its outcomes.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // Get Events Data From Server
            Utils.showProgressDialog(parent, "", false);
            getEventDetailData();

        } else {
            // Show No Internet Connection
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    /**
     * Get Data Using Object id From Parse Server
     */
    public void getEventDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Events");
        // The lookup runs in the background. The views are filled only inside the callback, so
        // nothing on screen uses the model before it arrives.
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // Any fetch error is reported with the network dialog. In that case the views stay
                // unbound and title stays null.
                if (e == null) {
                    model = new EventModel(object);
                    // After Got Data, Initialize Views
                    initializeTheViews(model);
                } else {
                    // No Internet Access. Show Alert Data.
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                // Runs after both branches, so the spinner started in onCreateView is always
                // dismissed.
                CustomDialog.hideProgressBar(parent);
            }
        });
    }

    /**
     * After Got Data Initialize SpecificEvent Details
     *
     * @param model EventModel
     */
    private void initializeTheViews(final EventModel model) {

        ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onBackPressed();
            }
        });
        ImageView iv_action_menu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog.showMoreInfoDetailDialog(parent, model.getEventName(), model.getEventDescription(),
                        model.getEventImage(), "Events", model.getEventId());
            }
        });

        NestedScrollView nsv_detail = (NestedScrollView) view.findViewById(R.id.nsv_detail);
        // The content area is made visible only here, once the data has been bound.
        nsv_detail.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout ctl_detail = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);
        UImageLoader.setDetailScreenImage(parent, view, ctl_detail, model.getEventImage(), R.drawable.icon_list_holder, toolbar);

        TextView tv_event_detail_title = (TextView) view.findViewById(R.id.tv_event_detail_title);
        tv_event_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
        tv_event_detail_title.setText(model.getEventName());

        ImageView iv_event_calendar = (ImageView) view.findViewById(R.id.iv_event_calendar);
        // Check whether this event is already in the local calendar
        if (Utils.getLocalCalendarEventList(parent).size() > 0) {

            // A calendar entry counts as this event only when both its name and its start date
            // match. The model's start date goes through Utils.convertDate so the two date strings
            // can be compared. The scan stops at the first match.
            for (EventCalendarModel calModel : Utils.getLocalCalendarEventList(parent)) {

                String eName = model.getEventName();
                String ceName = calModel.getEventName();
                String eSDate = Utils.convertDate(model.getEventSdate());
                String ceSdate = calModel.getEventSdate();

                if (eName.equals(ceName) && ceSdate.equals(eSDate)) {
                    isReminderAdded = true;
                    break;
                }
            }
        }

        iv_event_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap with no existing entry inserts the event and sets the flag, so
                // later taps in this instance only report that the reminder is already there.
                if (!isReminderAdded) {
                    isReminderAdded = true;
                    Utils.insertEvent(parent, model);
                    Validations.setSuccessSnackBar(parent, v, " Reminder: Reminder Set!");
                } else {
                    Validations.setSnackBar(parent, v, " Already Reminder Added.");
                }

            }
        });

        TextView tv_event_date = (TextView) view.findViewById(R.id.tv_event_date);
        tv_event_date.setTypeface(FontFamily.setArialTypeface(parent));
        // Concatenating an empty string turns the helper's return value into the String that
        // setText is given.
        tv_event_date.setText(Utils.getEventDetailDate(model) + "");

        ImageView iv_event_location = (ImageView) view.findViewById(R.id.iv_event_location);
        iv_event_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToGoogleMap(model, v);
            }
        });

        TextView tv_event_location = (TextView) view.findViewById(R.id.tv_event_location);
        tv_event_location.setTypeface(FontFamily.setArialTypeface(parent));
        tv_event_location.setText(Utils.getEventAddress(model) + "");

        TextView tv_event_detail_desc = (TextView) view.findViewById(R.id.tv_event_detail_desc);
        tv_event_detail_desc.setTypeface(FontFamily.setArialTypeface(parent));
        tv_event_detail_desc.setText(model.getEventDescription() + "");

        // On the first load onStart runs before the data arrives and title is still null, so the
        // detail event is entered here instead. On a reload onStart has already entered it.
        if (title == null) {
            title = model.getEventName();
            FlurrySDK.enterDetailEvent("Events", title + "");
        }

        BannerUtils.showBanner(parent, view, "Events");
    }

    /**
     * Navigate to Google map With Set Co-Ordinates
     * @param model EventModel
     * @param v View
     */
    private void navigateToGoogleMap(EventModel model, View v) {
        try {
            // Coordinates are stored as strings. Non-numeric values throw NumberFormatException,
            // which the catch below turns into a "Location not Found." snackbar.
            double latitude = Double.parseDouble(model.getEventLatitude());
            double longitude = Double.parseDouble(model.getEventLongitude());
            // Builds a maps query of the form loc:latitude,longitude followed by the event name in
            // parentheses. For example, 12.5 and 77.25 give loc:12.5,77.25 (name).
            String geoUri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + model.getEventName() + ")";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(geoUri));
            // ACTION_VIEW on the URI lets the system choose which app opens the map.
            startActivity(intent);
        } catch (NumberFormatException e) {
            Validations.setSnackBar(parent, v, "Location not Found.");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the data has not arrived yet, so this does nothing and
        // initializeTheViews enters the event instead. On later starts the stored title is reused.
        if (title != null) {
            FlurrySDK.enterDetailEvent("Events", title + "");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Exits only when a detail event was entered, keeping the enter and exit calls paired.
        if (title != null) {
            FlurrySDK.exitDetailEvent("Events", title + "");
        }
    }
}

/*
 * Shows one record from the Parse "Volunteer" class and lets a user register for it. onCreate
 * reads the record id, and onCreateView starts the fetch when a network is available. The chain
 * getListDetailData, getVolunteerCount and initializeTheViews fills the screen once both the
 * record and the count of matching "VolunteerMembers" rows have arrived, closing the progress
 * dialog at the end or on any error. The add button re-counts members and opens a registration
 * dialog only if the goal is unmet, counts again on submit, then saves a member row and refreshes
 * the count.
 */
package com.melvedex.projectmove.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.VolunteerWidgetActivity;
import com.melvedex.projectmove.model.VolunteerModel;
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
import com.melvedex.projectmove.validation.CustomTextWatcher;
import com.melvedex.projectmove.validation.Validations;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class VolunteerDetailFragment extends Fragment {

    public static final String TAG = "VolunteerDetailFragment";

    private VolunteerWidgetActivity parent;
    /**
     * Set only when the Parse fetch succeeds; getVolunteerCount and checkVolunteerJoinedCount read
     * its id, so neither may run before getListDetailData's callback has filled it.
     */
    private VolunteerModel model;
    /**
     * Parse objectId of the record to show, read from the fragment arguments under
     * "INTENT_KEY_OBJECT_ID"; onCreate needs the arguments bundle to be present.
     */
    private String objectId;
    /**
     * Set in onCreateView; initializeTheViews later looks up the back and menu buttons inside it.
     */
    private Toolbar toolbar;
    /**
     * Root layout kept for the asynchronous callbacks, which look up child views and anchor
     * snackbars on it after onCreateView has returned.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fetching the string value from bundle
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The cast requires the host activity to be a VolunteerWidgetActivity; any other host
        // throws ClassCastException here.
        parent = (VolunteerWidgetActivity)getActivity();
        //add entry analytics
        Analytics.addEntryAnalytics(parent, "Volunteer", "Detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_volunteer_detail, container, false);
        //Custom Toolbar
        toolbar = CustomToolbar.setDetailToolbar(view, parent);
        // Without a network the fetch is skipped entirely, so initializeTheViews never runs and
        // the detail scroll view is never made visible by this code.
        if(NetworkUtils.isNetworkAvailable(parent)) {
            //check network and get data from server
            Utils.showProgressDialog(parent, "", false);
            getListDetailData();
        }else {
            //on network failure
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    /*
     *  Fetch details for given Id from Parse Server
     */
    public void getListDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Volunteer");
        // Fetches by id asynchronously; on success the record is wrapped in VolunteerModel and the
        // member count is fetched next, because the goal figures cannot be drawn without it.
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    //get details and store in model class
                    model = new VolunteerModel(object);
                    getVolunteerCount();
                }else {
                    // On failure the chain stops here, so the progress dialog opened in
                    // onCreateView has to be closed in this branch as well.
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                    CustomDialog.hideProgressBar(parent);
                }
            }
        });
    }

    /*
     * Fetch Joined Volunteer Count
     */
    private void getVolunteerCount() {
        // Counts members by fetching every VolunteerMembers row whose VolunteerId matches this
        // record and taking the size of the returned list.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("VolunteerMembers");
        query.whereEqualTo("VolunteerId", model.getVolunteerId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                    CustomDialog.hideProgressBar(parent);
                    return;
                }
                // For example, 5 matching rows give "5", which is stored as a string in the model
                // and parsed back to an int when the views are filled.
                String joinCount = String.valueOf(objects.size());
                model.setVolunteerJoined(joinCount);
                //once count get then initialize the views with data
                initializeTheViews(model);
                CustomDialog.hideProgressBar(parent);
            }
        });
    }

    /*
     * initialize the views
     */
    private void initializeTheViews(final VolunteerModel modelObject) {
        //Toolbar Back Action
        ImageView iv_action_back = toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });
        //Toolbar Menu Action for showing more info dialog
        ImageView iv_action_menu = toolbar.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showMoreInfoDetailDialog(parent,modelObject.getVolunteerName(),modelObject.getVolunteerDesc(),modelObject.getVolunteerImage(),"Volunteer", modelObject.getVolunteerId());
            }
        });
        //Making nested view visibility on
        NestedScrollView nsv_detail = view.findViewById(R.id.nsv_detail);
        // Made visible only here, after both the record and its count have arrived.
        nsv_detail.setVisibility(View.VISIBLE);

        // Image URL
        CollapsingToolbarLayout ctl_detail = view.findViewById(R.id.ctl_detail);
        String url = modelObject.getVolunteerImage();
        UImageLoader.setDetailScreenImage(parent, view, ctl_detail, url, R.drawable.icon_list_holder, toolbar);

        //Title Name
        TextView tv_volunteer_detail_title = (TextView) view.findViewById(R.id.tv_volunteer_detail_title);
        tv_volunteer_detail_title.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_volunteer_detail_title.setText(modelObject.getVolunteerName());

        //Goal by Date
        TextView tv_volunteer_detail_sub = (TextView) view.findViewById(R.id.tv_volunteer_detail_sub);
        tv_volunteer_detail_sub.setTypeface(FontFamily.setArialTypeface(parent));
        tv_volunteer_detail_sub.setText("GOAL : " + modelObject.getVolunteerGoal() + " by " + Utils.convertDate(modelObject.getVolunteerEdate()));

        // Goal and joined are held as strings, and parseInt throws NumberFormatException if either
        // is empty or not numeric. needed is goal minus joined, e.g. goal 20 with 5 joined gives
        // 15; it turns negative once more have joined than the goal.
        int goal = Integer.parseInt(modelObject.getVolunteerGoal());
        int joined = Integer.parseInt(modelObject.getVolunteerJoined());
        int needed = goal - joined;

        //Pie Chart Data
        PieChart pie_chart_volunteer = view.findViewById(R.id.pie_chart_volunteer);
        // The chart also writes the percentage text, so it needs the same goal, needed and joined
        // values shown in the labels below.
        setDataToPieChart(pie_chart_volunteer, goal, needed, joined);

        //Goal
        TextView tv_goal_label = (TextView) view.findViewById(R.id.tv_goal_label);
        tv_goal_label.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tv_goal = (TextView) view.findViewById(R.id.tv_goal);
        tv_goal.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_goal.setText(""+modelObject.getVolunteerGoal());

        //Needed
        TextView tv_needed_label = (TextView) view.findViewById(R.id.tv_needed_label);
        tv_needed_label.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tv_needed = (TextView) view.findViewById(R.id.tv_needed);
        tv_needed.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_needed.setText(""+needed);

        //Joined
        TextView tv_joined_label = (TextView) view.findViewById(R.id.tv_joined_label);
        tv_joined_label.setTypeface(FontFamily.setArialTypeface(parent));

        TextView tv_joined = (TextView) view.findViewById(R.id.tv_joined);
        tv_joined.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_joined.setText(""+modelObject.getVolunteerJoined());

        //Volunteer Content
        TextView tv_volunteer_detail_content = (TextView) view.findViewById(R.id.tv_volunteer_detail_content);
        tv_volunteer_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
        tv_volunteer_detail_content.setText(""+modelObject.getVolunteerDesc());

        //Add Volunteer Button Action
        TextView tv_add_volunteer = (TextView) view.findViewById(R.id.tv_add_volunteer);
        tv_add_volunteer.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_add_volunteer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check Goal and show Register Dialog
                checkVolunteerJoinedCount(modelObject);
            }
        });

        //Showing Banner View
        BannerUtils.showBanner(parent, null, "Volunteer");
    }

    /*
     * Showing Volunteer Registration dialog box
     */
    private void showAddVolunteerDialog(final VolunteerModel modelObject) {
        //refresh joined volunteer count
        getVolunteerCount();
        // getVolunteerCount was started just above and only re-binds the screen behind the dialog
        // when its query returns; the dialog itself is built at once and does not wait for it.
        final Dialog mDialog = new Dialog(parent, R.style.FullHeightDialog);
        final View layout = LayoutInflater.from(parent).inflate(R.layout.dialog_add_volunteer,null);
        // The layout is inflated with no parent and belongs to this dialog; each call builds a new
        // Dialog with empty fields.
        mDialog.setContentView(layout);

        //Dialog Close Button
        ImageView iv_dialog_cancel = (ImageView) layout.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        //page title
        TextView tv_dialog_info_title = (TextView) layout.findViewById(R.id.tv_dialog_info_title);
        tv_dialog_info_title.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        // The record's own registration title is used when present; otherwise the fallback string
        // resource is shown.
        if(!Utils.isValueNullOrEmpty(modelObject.getVolunteerRegTitle())) {
            tv_dialog_info_title.setText("" + modelObject.getVolunteerRegTitle());
        }else {
            tv_dialog_info_title.setText(Utils.getStrings(parent, R.string.txt_add_voluntter_note));
        }

        //First Name
        TextView tv_first_name = (TextView) layout.findViewById(R.id.tv_first_name);
        tv_first_name.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_first_name = (EditText)layout.findViewById(R.id.et_first_name);
        // Each input gets its own CustomTextWatcher bound to that one field.
        et_first_name.addTextChangedListener(new CustomTextWatcher(parent, et_first_name));
        et_first_name.setTypeface(FontFamily.setArialTypeface(parent));

        //Last Name
        TextView tv_last_name = (TextView) layout.findViewById(R.id.tv_last_name);
        tv_last_name.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_last_name = (EditText)layout.findViewById(R.id.et_last_name);
        et_last_name.addTextChangedListener(new CustomTextWatcher(parent, et_last_name));
        et_last_name.setTypeface(FontFamily.setArialTypeface(parent));

        //Email
        TextView tv_email = (TextView) layout.findViewById(R.id.tv_email);
        tv_email.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_email = (EditText)layout.findViewById(R.id.et_email);
        et_email.addTextChangedListener(new CustomTextWatcher(parent, et_email));
        et_email.setTypeface(FontFamily.setArialTypeface(parent));

        //Phone
        TextView tv_phone = (TextView) layout.findViewById(R.id.tv_phone);
        tv_phone.setTypeface(FontFamily.setArialTypeface(parent));

        final EditText et_phone = (EditText)layout.findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new CustomTextWatcher(parent, et_phone));
        et_phone.setTypeface(FontFamily.setArialTypeface(parent));

        //Submit Button Action
        TextView tv_submit = (TextView) layout.findViewById(R.id.tv_submit);
        tv_submit.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v){

                Utils.hideSoftKeyboard(parent, v);

                // Client validation runs first; only when all four fields pass is the server asked
                // for the current count.
                if (validateVolunteerFields(et_first_name, et_last_name, et_email, et_phone)){
                    //checking goal before add Volunteer Member
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("VolunteerMembers");
                    query.whereEqualTo("VolunteerId", modelObject.getVolunteerId());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            // On a failed count the dialog stays open with the typed values, so
                            // the user can submit again.
                            if (e != null) {
                                NetworkUtils.showNetworkConnectDialog(parent, false);
                                return;
                            }
                            // The count is re-read at submit time because others may have joined
                            // while the dialog was open; e.g. goal 20 with 20 rows now shows the
                            // snackbar and saves nothing, while 19 rows goes on to save.
                            int joined = objects.size();
                            int goal = Integer.parseInt(modelObject.getVolunteerGoal());
                            if (joined >= goal){
                                Validations.setSnackBar(parent, v, "Required volunteers are achieved");
                            }else {
                                //adding volunteer member
                                addVolunteer(et_first_name, et_last_name, et_email, et_phone, mDialog, modelObject);
                            }
                        }
                    });
                }
            }
        });
        //Dialog Show
        mDialog.show();
    }

    //Validation for fields
    private Boolean validateVolunteerFields(EditText et_first_name, EditText et_last_name, EditText et_email, EditText et_phone) {
        // Returns true only when Validations.validateVolunteerFields returns none of the six
        // listed codes. Otherwise it focuses the field the code points to and shows a snackbar on
        // it. An empty email and a malformed email both mark the email field but get different
        // messages.
        boolean success = false;

        int errorID = Validations.validateVolunteerFields(et_first_name.getText().toString(), et_last_name.getText().toString(), et_email.getText().toString(), et_phone.getText().toString());
        if (errorID == Validations.VOLUNTEER_FIRST_NAME){
            Validations.focusError(parent,et_first_name);
            Validations.setSnackBar(parent,et_first_name, "Please enter FirstName.");
        }else if (errorID == Validations.VOLUNTEER_LAST_NAME){
            Validations.focusError(parent,et_last_name);
            Validations.setSnackBar(parent,et_last_name, "Please enter LastName.");
        }else if (errorID == Validations.VOLUNTEER_EMAIL_ID){
            Validations.focusError(parent,et_email);
            Validations.setSnackBar(parent,et_email, "Please enter EMailID.");
        }else if (errorID == Validations.VOLUNTEER_VALID_EMAIL_ID){
            Validations.focusError(parent,et_email);
            Validations.setSnackBar(parent,et_email, "Please enter a Valid MailID.");
        }else if (errorID == Validations.VOLUNTEER_MOBILE){
            Validations.focusError(parent,et_phone);
            Validations.setSnackBar(parent,et_phone, "Please enter MobileNumber.");
        }else if (errorID == Validations.VOLUNTEER_VALID_MOBILE){
            Validations.focusError(parent,et_phone);
            Validations.setSnackBar(parent,et_phone, "Please enter Valid Mobile Number.");
        }else {
            success = true;
        }
        return success;
    }

    /*
     * Adding new Volunteer Members
     */
    private void addVolunteer(EditText et_first_name, EditText et_last_name, EditText et_email, EditText et_phone, final Dialog mDialog, VolunteerModel modelObject) {

        //show Progressbar
        Utils.showProgressDialog(parent, "", false);

        // The raw text of each field is stored as typed, with no trimming in this method.
        String fName = et_first_name.getText().toString();
        String lName = et_last_name.getText().toString();
        String eMail = et_email.getText().toString();
        String phone = et_phone.getText().toString();

        ParseObject addVolunteer = new ParseObject("VolunteerMembers");

        // A new ParseACL grants no access; adding public read makes the member row readable by
        // anyone, while this ACL gives no user write access.
        final ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        addVolunteer.setACL(acl);

        // VolunteerId ties the row to this record; every counting query in this class filters on
        // the same key.
        addVolunteer.put("VolunteerId", modelObject.getVolunteerId());
        addVolunteer.put("FirstName", fName);
        addVolunteer.put("LastName", lName);
        addVolunteer.put("EmailId", eMail);
        addVolunteer.put("MobileNumber", phone);
        addVolunteer.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // On success the dialog closes and the count is refreshed, which binds the screen
                // again; on failure the dialog stays open, and the progress dialog is hidden in
                // both cases.
                if (e == null){
                    mDialog.dismiss();
                    //on success
                    Validations.setSuccessSnackBar(parent, view,"Volunteer Registered Successfully!");
                    getVolunteerCount();
                }else {
                    //on Failure
                    Validations.setSnackBar(parent, view,"Volunteer Registration Failed.");
                }
                //hide Progressbar
                CustomDialog.hideProgressBar(parent);
            }
        });
    }

    /*
     * Setting data to Pie Chart
     */
    private void setDataToPieChart(PieChart pie_chart_volunteer, int goal, int needed, int joined) {

        // Share of the goal still needed, in integer arithmetic: goal 20 with 5 joined gives
        // 15*100/20 = 75, and goal 3 with 1 joined gives 200/3 = 66 after truncation. A goal of 0
        // makes this division throw ArithmeticException.
        int percentage = (needed*100)/goal;

        TextView tv_chart_percentage = view.findViewById(R.id.tv_chart_percentage);
        tv_chart_percentage.setTypeface(FontFamily.setArialTypeface(parent));
        tv_chart_percentage.setText(percentage+"%");

        TextView tv_chart_percentage_label = view.findViewById(R.id.tv_chart_percentage_label);
        tv_chart_percentage_label.setTypeface(FontFamily.setArialTypeface(parent));

        ArrayList<PieEntry> entries = new ArrayList<>();
        // Slices are added joined first, then needed; setColors below assigns colors in the same
        // order, so joined is drawn gray and needed blue.
        entries.add(new PieEntry(joined, 0));
        entries.add(new PieEntry(needed, 1));

        PieDataSet dataset = new PieDataSet(entries, "");
        // This overload takes color resource ids and resolves them through the given context.
        dataset.setColors(new int[] {R.color.volunteer_gray,R.color.volunteer_blue}, parent);

        PieData data = new PieData(dataset);
        pie_chart_volunteer.setData(data);

        pie_chart_volunteer.animateY(1000);
        pie_chart_volunteer.setHoleRadius(75f);
        // Slice values would be shown as percentages, but value drawing is switched off just
        // below, so the only number shown is in the separate percentage text view.
        pie_chart_volunteer.setUsePercentValues(true);

        pie_chart_volunteer.getData().setDrawValues(false);
        pie_chart_volunteer.setHighlightPerTapEnabled(false);
        pie_chart_volunteer.getLegend().setEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the analytics session opened in onStart with the same screen labels, so every
        // start is paired with a stop.
        FlurrySDK.exitSession(parent, "Volunteer", "Detail");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Volunteer", "Detail");
    }

    /*
     * checking goal fulfilled
     */
    private void checkVolunteerJoinedCount(final VolunteerModel modelObject) {
        //show Progressbar
        Utils.showProgressDialog(parent, "", false);
        // Same count query as getVolunteerCount, keyed on the model field's id; the button passes
        // that same model, so the id and the goal come from one record.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("VolunteerMembers");
        query.whereEqualTo("VolunteerId", model.getVolunteerId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                //hide Progressbar
                Utils.hideProgressBar(parent);
                // The progress dialog is hidden before the error check, so every outcome closes it
                // and neither branch needs to.
                if (e != null) {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                    return;
                }
                int joined = objects.size();
                int goal = Integer.parseInt(modelObject.getVolunteerGoal());
                // joined at or above goal blocks registration, e.g. goal 20 with 20 rows shows the
                // snackbar, while 19 rows opens the dialog.
                if (joined >= goal){
                    Validations.setSnackBar(parent, view, "Required volunteers are achieved");
                }else {
                    //show Add Volunteer Dialog
                    showAddVolunteerDialog(modelObject);
                }
            }
        });
    }
}

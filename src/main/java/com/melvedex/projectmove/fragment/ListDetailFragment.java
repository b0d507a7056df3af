/*
 * Loads one record of the Parse "Lists" class by the object id in the arguments. It shows the
 * record as a detail page with a header image, price, description and one configurable action
 * button. When a network is available, onCreateView shows a progress dialog and starts a
 * background fetch; the callback builds a ListModel, fills the views through initializeTheViews
 * and closes the dialog. The title field ties the fetch to onStart and onStop: it stays null until
 * a record is shown, so Flurry detail events are sent only for a loaded record.
 */
package com.melvedex.projectmove.fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.projectmove.ListWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.ListModel;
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
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * List detail screen
 */
public class ListDetailFragment extends Fragment {

    public static final String TAG = ListDetailFragment.class.getSimpleName();
    private String objectId, title;
    private ListModel model;
    private View view;
    private Toolbar toolbar;
    private ListWidgetActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        parent = (ListWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Lists", "Detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_list_detail, container, false);
        // The fetch's callback sends the enter event for the new view, so onStart sends none for
        // the title of an earlier one.
        title = null;

        // Unlike the category and tab fragments, this view is inflated again on every call, so
        // each return to this screen fetches the record again when online.
        toolbar = CustomToolbar.setDetailToolbar(view, parent);

        // Check Internet Connection
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The fetch callback closes this dialog on both success and error; the offline branch
            // never opens it.
            Utils.showProgressDialog(parent, "", false);
            getListDetailData();
        } else {
            // no connection dialog
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

        return view;
    }

    public void getListDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Lists");
        // getInBackground fetches by objectId without blocking; done receives either the object or
        // a non-null ParseException.
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    model = new ListModel(object);
                    initializeTheViews(model);
                } else {
                    // no connection dialog
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                // This is placed after the if/else so the progress dialog closes whether or not
                // the fetch succeeded.
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * DefaultLocale is suppressed for the String.format price below, which uses the device locale,
     * so 5 can show as "5,00" where the decimal separator is a comma.
     */
    @SuppressLint("DefaultLocale")
    private void initializeTheViews(final ListModel modelObject) {

        // modelObject is final so the click listeners below can capture it.
        ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });

        ImageView iv_action_menu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showListDetailMoreDialog(parent, modelObject.getListName(), modelObject.getListDesc(),
                    modelObject.getListImage(), "Lists", modelObject.getListId(), modelObject.getListEmail());
            }
        });

        // The scroll content is set visible only here, after a record has loaded.
        NestedScrollView nsv_detail = (NestedScrollView) view.findViewById(R.id.nsv_detail);
        nsv_detail.setVisibility(View.VISIBLE);

        // Show detail image
        CollapsingToolbarLayout ctl_detail = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);
        String url = modelObject.getListImage();
        UImageLoader.setDetailScreenImage(parent, view, ctl_detail, url, R.drawable.icon_list_holder, toolbar);

        LinearLayout ll_action_btn = (LinearLayout) view.findViewById(R.id.ll_list_action_btn);
        TextView tv_list_action = (TextView) view.findViewById(R.id.tv_list_action);
        tv_list_action.setTypeface(FontFamily.setArialTypeface(parent));

        // Trimming lets a stored " Call " match the Call case, and it needs the type to be
        // non-null. "No Action Button" hides the button, "Custom" labels it with the custom title,
        // and "Call" dials the phone field. Any other type becomes the button label and opens the
        // button URL.
        String actionType = modelObject.getListBtnType().trim();
        switch (actionType) {

            case "No Action Button":
                ll_action_btn.setVisibility(View.GONE);
                break;
            case "Custom":
                ll_action_btn.setVisibility(View.VISIBLE);
                tv_list_action.setText("" + modelObject.getListBtnCustomTitle());
                tv_list_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateUrlPage(modelObject.getListBtnUrl());
                    }
                });
                break;

            case "Call":
                ll_action_btn.setVisibility(View.VISIBLE);
                tv_list_action.setText("" + actionType);
                tv_list_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The phone value goes after tel: as stored. ACTION_VIEW opens it in the
                        // dialer rather than placing the call.
                        String url = "tel:" + modelObject.getListPhone();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
                break;

            default:
                ll_action_btn.setVisibility(View.VISIBLE);
                tv_list_action.setText("" + actionType);
                tv_list_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateUrlPage(modelObject.getListBtnUrl());
                    }
                });
                break;
        }

        TextView tv_list_detail_title = (TextView) view.findViewById(R.id.tv_list_detail_title);
        tv_list_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
        tv_list_detail_title.setText(modelObject.getListName());

        TextView tv_list_detail_price = (TextView) view.findViewById(R.id.tv_list_detail_price);
        tv_list_detail_price.setTypeface(FontFamily.setArialTypeface(parent));
        // A numeric price gets two decimals after a dollar sign, so "5" shows " $5.00" and "3.456"
        // shows " $3.46". An empty price leaves the view INVISIBLE, keeping its layout space.
        if (!Utils.isValueNullOrEmpty(modelObject.getListPrice())) {
            tv_list_detail_price.setVisibility(View.VISIBLE);
            try {
                String stringdouble = String.format("%.2f", Double.parseDouble(modelObject.getListPrice()));
                tv_list_detail_price.setText(" $" + stringdouble);
            } catch (NumberFormatException e) {
                // A price that is not a plain number, e.g. "$5" or "Free", is shown as stored.
                tv_list_detail_price.setText(" " + modelObject.getListPrice());
            }
        } else {
            tv_list_detail_price.setVisibility(View.INVISIBLE);
        }

        TextView tv_list_detail_content = (TextView) view.findViewById(R.id.tv_list_detail_content);
        tv_list_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
        tv_list_detail_content.setText("" + modelObject.getListDesc());

        // set title
        title = model.getListName();
        // The enter event is sent here because onStart already ran during the fetch while title
        // was still null. model and modelObject are the same object when this is called from the
        // fetch.
        FlurrySDK.enterDetailEvent("Lists", "" + title);

        // Show Banner Ad
        BannerUtils.showBanner(parent, null, "Lists");
    }

    private void navigateUrlPage(String urlPath) {
        String url = urlPath.trim();
        if (url.length() > 0) {
            if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (!(url.contains("http://")) && !(url.contains("https://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + url));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        } else {
            CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), "No Data.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once a record has been shown, each later start and stop sends a matching enter and exit
        // event under the same title.
        if (title != null) {
            FlurrySDK.enterDetailEvent("Lists", "" + title);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (title != null) {
            FlurrySDK.exitDetailEvent("Lists", "" + title);
        }
    }

}

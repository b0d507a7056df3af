/*
 * Loads one News object by id from Parse and fills the detail screen with its image, title, author
 * and text. onCreate takes the object id from the arguments; onCreateView inflates a fresh layout
 * each time and, when the network is available, shows a progress dialog and starts the background
 * fetch, otherwise it shows the connect dialog. The fetch callback builds a NewsModel, binds the
 * views and dismisses the host's progress dialog whether or not the fetch failed. The title field
 * links the fetch to analytics: it is set only once the views are bound, and onStart and onStop
 * send detail enter and exit events only while it is non-null.
 */
package com.melvedex.projectmove.fragment;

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

import com.melvedex.projectmove.NewsWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.NewsModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.BannerUtils;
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
 * News detail content is fetched here
 */
public class NewsDetailFragment extends Fragment {

    public static final String TAG = "NewsDetailFragment";
    /**
     * Re-inflated on every onCreateView, unlike the list fragments, so a fetch starts each time
     * the view is created.
     */
    private View view;
    private Toolbar toolbar;
    private NewsWidgetActivity parent;
    private String objectId, title;
    /**
     * Set by the fetch callback; null until a fetch succeeds.
     */
    private NewsModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (NewsWidgetActivity) getActivity();

        Analytics.addEntryAnalytics(parent, "News", "Detail");

        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        // The fetch's callback sends the enter event for the new view, so onStart sends none for
        // the title of an earlier one.
        title = null;

        toolbar = CustomToolbar.setDetailToolbar(view, parent);

        // Without a connection no fetch runs, so nsv_detail is never made visible and title stays
        // null.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            //Showing progress dialog while fetching data from server
            Utils.showProgressDialog(parent, "", false);
            getListDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

        return view;
    }

    /**
     * Runs the Parse get in the background and returns at once; all view binding happens later in
     * the callback.
     */
    public void getListDetailData() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("News");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // Only success binds views; on failure the connect dialog is shown instead and
                // nothing is bound.
                if (e == null) {
                    model = new NewsModel(object);
                    initializeTheViews(model);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }

                // Dismissed in both branches; the dialog is owned by the host activity, so it is
                // checked for null first.
                if (parent.progressDialog != null) {
                    parent.progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * modelObject is final so the menu click listener can capture it for the info dialog.
     */
    private void initializeTheViews(final NewsModel modelObject) {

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
                InfoDialog.showMoreInfoDetailDialog(parent, modelObject.getListName(),
                        modelObject.getListSubText(), modelObject.getListImage(), "News", modelObject.getListId());
            }
        });

        // The scroll content is revealed only here, once data has arrived.
        NestedScrollView nsv_detail = (NestedScrollView) view.findViewById(R.id.nsv_detail);
        nsv_detail.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout ctl_detail = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);

        UImageLoader.setDetailScreenImage(parent, view, ctl_detail, modelObject.getListImage(),
                R.drawable.icon_list_holder, toolbar);

        TextView tv_news_detail_title = (TextView) view.findViewById(R.id.tv_news_detail_title);
        tv_news_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
        tv_news_detail_title.setText(modelObject.getListName());

        TextView tv_news_detail_author = (TextView) view.findViewById(R.id.tv_news_detail_author);
        // A null or empty author hides the line while keeping its space; an author value A is
        // shown as "by A".
        if (!Utils.isValueNullOrEmpty(modelObject.getListAuthor())) {
            tv_news_detail_author.setTypeface(FontFamily.setArialTypeface(parent));
            tv_news_detail_author.setText("by " + modelObject.getListAuthor());
            tv_news_detail_author.setVisibility(View.VISIBLE);
        } else {
            tv_news_detail_author.setVisibility(View.INVISIBLE);
        }


        TextView tv_news_detail_content = (TextView) view.findViewById(R.id.tv_news_detail_content);
        tv_news_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
        tv_news_detail_content.setText("" + modelObject.getListSubText());

        // Reads the field model, which the callback set to the same object passed in as
        // modelObject; setting title here is what enables the onStart and onStop events.
        title = model.getListName();

        // onStart has normally already run by the time the fetch returns, so the first enter event
        // for this view is sent here.
        FlurrySDK.enterDetailEvent("News", "" + title);

        BannerUtils.showBanner(parent, null, "News");

    }

    @Override
    public void onStop() {
        super.onStop();
        // Skips the exit event when no detail was loaded, matching the check in onStart.
        if (title != null) {
            FlurrySDK.exitDetailEvent("News", "" + title);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // On returning to the screen, re-sends the enter event for the title already loaded.
        if (title != null)
            FlurrySDK.enterDetailEvent("News", "" + title);
    }

}

package com.melvedex.projectmove.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.WebLinkWidgetActivity;
import com.melvedex.projectmove.customview.FullScreenManager;
import com.melvedex.projectmove.model.WebLinkModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.AppLog;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.Utils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Shows a web link inside the app. The url comes from the arguments; without one (a banner passes
 * only the link's id) the link is loaded from its "Weblink" row first. WebLinkWidgetActivity's
 * back handling uses webView, inCustomView() and hideCustomView().
 */
public class WebLinkDetailFragment extends Fragment {

    public static final String TAG = "WebLinkDetailFragment";

    /**
     * The page; the host steps back in its history before leaving the screen.
     */
    public WebView webView;

    private View view;
    private WebLinkWidgetActivity parent;
    private String objectId, url, linkName, widgetType;
    /**
     * Set once a page is loaded; the Flurry detail events in onStart and onStop depend on it.
     */
    private String eventTitle;
    private TextView tv_title;
    private ProgressBar pb_web_link;
    private FrameLayout fl_fullscreen;
    private FullScreenManager fullScreenManager;
    private WebLinkChromeClient chromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException unless hosted by WebLinkWidgetActivity.
        parent = (WebLinkWidgetActivity) getActivity();

        Analytics.addEntryAnalytics(parent, "Weblink", "Detail");

        // Arguments are required; the object id and url may each be null.
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        url = bundle.getString("url");
        linkName = bundle.getString("linkName");
        widgetType = bundle.getString("INTENT_KEY_WIDGET_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view keeps the page and its history after a back-stack return.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.c3_fragment_web_link_detail, container, false);
        initializeTheViews();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeTheViews() {
        // The screen draws under the status bar, so the toolbar block is moved below it.
        CustomToolbar.setListToolbar(parent, view);
        Toolbar toolbar = CustomToolbar.setDetailToolbar(view, parent);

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
                // Only links of the web link widget carry a name and id worth sharing.
                boolean isShareEnabled = "Weblink".equalsIgnoreCase(widgetType);
                InfoDialog.showMoreInfoWebLinkDialog(parent, isShareEnabled, linkName, url, widgetType, objectId);
            }
        });

        tv_title = (TextView) view.findViewById(R.id.c3_tv_web_link_title);
        tv_title.setTypeface(FontFamily.setArialTypeface(parent));
        pb_web_link = (ProgressBar) view.findViewById(R.id.c3_pb_web_link);
        fl_fullscreen = (FrameLayout) view.findViewById(R.id.c3_fl_web_link_fullscreen);
        FrameLayout fl_list_toolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);

        webView = (WebView) view.findViewById(R.id.c3_wv_web_link);
        fullScreenManager = new FullScreenManager(parent, fl_list_toolbar, webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebLinkViewClient());
        chromeClient = new WebLinkChromeClient();
        webView.setWebChromeClient(chromeClient);

        if (!Utils.isValueNullOrEmpty(url)) {
            loadLink();
        } else if (!Utils.isValueNullOrEmpty(objectId)) {
            if (NetworkUtils.isNetworkAvailable(parent)) {
                Utils.showProgressDialog(parent, "", false);
                getLinkDetailData();
            } else {
                NetworkUtils.showNetworkConnectDialog(parent, true);
            }
        } else {
            AppLog.v(TAG, "No url and no link id to show");
            pb_web_link.setVisibility(View.GONE);
        }

        BannerUtils.showBanner(parent, null, "Weblink");
    }

    /**
     * Loads the link's name and url from its "Weblink" row, then the page.
     */
    private void getLinkDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Weblink");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                Utils.hideProgressBar(parent);
                if (e == null) {
                    WebLinkModel model = new WebLinkModel(object);
                    url = model.getListAndroidUrl();
                    if (Utils.isValueNullOrEmpty(linkName)) {
                        linkName = model.getListName();
                    }
                    if (!Utils.isValueNullOrEmpty(url)) {
                        loadLink();
                        return;
                    }
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                pb_web_link.setVisibility(View.GONE);
            }
        });
    }

    private void loadLink() {
        // A url without a scheme gets https: "//host/x" and "host/x" both open as https.
        if (url.startsWith("//")) {
            url = "https:" + url;
        } else if (!url.contains("://")) {
            url = "https://" + url;
        }
        eventTitle = !Utils.isValueNullOrEmpty(linkName) ? linkName : url;
        tv_title.setText(eventTitle);
        // When the link had to be fetched first, onStart has already run without an event.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            FlurrySDK.enterDetailEvent("Weblink", eventTitle);
        }
        webView.loadUrl(url);
    }

    /**
     * Whether an HTML5 video is showing full screen.
     */
    public boolean inCustomView() {
        return chromeClient != null && chromeClient.customView != null;
    }

    /**
     * Leaves HTML5 full-screen video and shows the page again.
     */
    public void hideCustomView() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (eventTitle != null) {
            FlurrySDK.enterDetailEvent("Weblink", eventTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Pauses page media (video, audio) while the screen is not shown.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (eventTitle != null) {
            FlurrySDK.exitDetailEvent("Weblink", eventTitle);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps navigation inside the view and hides the load indicator when a page is done.
     */
    private class WebLinkViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pb_web_link.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb_web_link.setVisibility(View.GONE);
        }
    }

    /**
     * Shows load progress and puts HTML5 video full screen in its own container.
     */
    private class WebLinkChromeClient extends WebChromeClient {

        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb_web_link.setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view at a time.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            fl_fullscreen.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fl_fullscreen.setVisibility(View.VISIBLE);
            fullScreenManager.enterFullScreen();
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            fl_fullscreen.removeView(customView);
            fl_fullscreen.setVisibility(View.GONE);
            fullScreenManager.exitFullScreen();
            // The host lays its content under the status bar; the full-screen flags are undone.
            CustomToolbar.setTranslateStatusBar(parent);
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}

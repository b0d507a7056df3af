/*
 * Fetches the banners scheduled for the current design and widget type from the Parse backend and
 * plays them one after another in a banner frame. Each banner slides in from the bottom, stays for
 * its configured time, then slides out. The static showBanner runs the query and, on success,
 * builds a fresh instance bound to the banner views. That instance walks the list with
 * bannerIndex, chaining animation-end listeners and delayed runnables on one Handler. The runnable
 * field holds the step scheduled most recently, so a cancel tap can remove it. Taps open in-app
 * content, an in-app web page or the browser, and record analytics.
 */
package com.melvedex.projectmove.utils;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvedex.projectmove.AboutWidgetActivity;
import com.melvedex.projectmove.AudioWidgetActivity;
import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.CouponWidgetActivity;
import com.melvedex.projectmove.EventWidgetActivity;
import com.melvedex.projectmove.FormsWidgetActivity;
import com.melvedex.projectmove.ListWidgetActivity;
import com.melvedex.projectmove.LocationWidgetActivity;
import com.melvedex.projectmove.NewsWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.VideoDetailActivity;
import com.melvedex.projectmove.VolunteerWidgetActivity;
import com.melvedex.projectmove.WebLinkWidgetActivity;
import com.melvedex.projectmove.model.BannerModel;
import com.melvedex.projectmove.service.Analytics;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BannerUtils {
    /**
     * Duration in milliseconds of both slide animations and of the gap between one banner sliding
     * out and the next sliding in.
     */
    private long bDelayTime = 2000;
    /**
     * Position of the banner being shown; starts at 0 and goes up by one after each slide-out or
     * cancel, with no wrap back to 0.
     */
    private int bannerIndex;
    /**
     * Bound to the looper of the thread that builds the instance; every scheduled step of the
     * rotation is posted here.
     */
    private Handler mHandler;
    /**
     * Overwritten each time a step is scheduled, so removing it cancels only the latest pending
     * step.
     */
    private Runnable runnable;
    private FrameLayout fl_banner;
    private ProgressBar pb_banner;
    private ImageView iv_banner, iv_banner_cancel;
    /**
     * True until the first slide-in actually starts; only the first banner gets the extra 1000 ms
     * delay.
     */
    private boolean isFirst;

    /**
     * Looks the four banner views up inside the given view when one is passed, else in the
     * activity's content.
     */
    private BannerUtils(BaseActivity parent, View view) {
        if (view != null) {
            fl_banner = (FrameLayout) view.findViewById(R.id.fl_banner);
            iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
            iv_banner_cancel = (ImageView) view.findViewById(R.id.iv_banner_cancel);
            pb_banner = (ProgressBar) view.findViewById(R.id.pb_banner);
        } else {
            fl_banner = (FrameLayout) parent.findViewById(R.id.fl_banner);
            iv_banner = (ImageView) parent.findViewById(R.id.iv_banner);
            iv_banner_cancel = (ImageView) parent.findViewById(R.id.iv_banner_cancel);
            pb_banner = (ProgressBar) parent.findViewById(R.id.pb_banner);
        }
        mHandler = new Handler();
        isFirst = true;
    }

    //show banner views
    public static void showBanner(final BaseActivity parent, final View view, final String widgetType) {
        // Reads the design id with a literal key that has the same text as
        // Configurations.DESIGN_ID_PREFERENCE.
        String designId = AppConfiguration.getSharedPrefStringData(parent, "DESIGN_ID_PREFERENCE");
        // A banner is live on this date when its StartDate is at or before it and its EndDate is
        // at or after it.
        Date sDate = DateUtil.getBannerFilterSDate();
        ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("BannerDisplay");
        innerQuery.whereEqualTo("DesignId", designId);
        innerQuery.whereEqualTo("Widgets", widgetType);

        final ParseQuery<ParseObject> query = ParseQuery.getQuery("Banner");
        query.whereLessThanOrEqualTo("StartDate", sDate);
        query.whereGreaterThanOrEqualTo("EndDate", sDate);
        // include fetches each banner's Display object with it, and whereMatchesQuery keeps only
        // banners whose Display matches the design and widget filter above.
        query.include("Display");
        query.whereMatchesQuery("Display", innerQuery);

        // On error nothing is shown and the exception is dropped.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    ArrayList<BannerModel> mList = new ArrayList<>();
                    // Banners keep the query's result order, which is the order they are shown in.
                    for (int i = 0; i < list.size(); i++) {
                        ParseObject pObject = list.get(i);
                        BannerModel model = new BannerModel(pObject);
                        mList.add(model);
                    }
                    // Each result set gets a new instance, so the rotation starts at index 0 with
                    // the first-show delay.
                    BannerUtils utils = new BannerUtils(parent, view);
                    utils.showBannerBottomToTop(parent, mList);
                }
            }
        });
    }

    /**
     * Shows the banner at bannerIndex by sizing the frame, loading its image and sliding it in.
     * The slide-in listener schedules the slide-out, and the slide-out's end schedules the next
     * call here.
     */
    private void showBannerBottomToTop(final BaseActivity parent, final ArrayList<BannerModel> list) {
        try {
            // list.get runs before the size test, so an index past the end, or index 0 on an empty
            // list, throws here and the catch below ends the rotation.
            if (list.get(bannerIndex) != null && bannerIndex < list.size()) {
                final BannerModel model = list.get(bannerIndex);
                String bannerSize = model.getbSizeType();
                // The string switch needs a non-null size type. Small and unknown values use the
                // small height dimension, Medium uses the medium one, and Large fills the parent.
                switch (bannerSize) {
                    case "Small":
                        // These are RelativeLayout params, and the new params replace any rules or
                        // margins the frame had.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getDimen(parent, R.dimen.small_banner_height));
                        fl_banner.setLayoutParams(params);
                        break;
                    case "Medium":
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getDimen(parent, R.dimen.medium_banner_height));
                        fl_banner.setLayoutParams(params1);
                        break;
                    case "Large":
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        fl_banner.setLayoutParams(params2);
                        break;
                    default:
                        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getDimen(parent, R.dimen.small_banner_height));
                        fl_banner.setLayoutParams(params3);
                        break;
                }

                // Entry is logged for each banner shown. It pairs with the exit logged at
                // slide-out or cancel.
                Analytics.addEntryAnalytics(parent, Configurations.KEY_WIDGET_BANNER, "Detail");
                UImageLoader.setBannerImageLoading(iv_banner, model.getbImage(), pb_banner, R.color.black);
                // The slide-in lasts bDelayTime whatever duration the animation resource sets.
                final Animation mBtoTAnim = AnimationUtils.loadAnimation(parent, R.anim.banner_slide_in_bottom);
                mBtoTAnim.setDuration(bDelayTime);
                final AnimListerBtoT lister = new AnimListerBtoT(parent, model, list);
                mBtoTAnim.setAnimationListener(lister);
                // The first banner appears after 1000 ms, and isFirst clears only when that post
                // runs. Later banners appear at once, since their call already follows a
                // bDelayTime gap.
                if (isFirst) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            fl_banner.setVisibility(View.VISIBLE);
                            fl_banner.startAnimation(mBtoTAnim);
                            isFirst = false;
                        }
                    };
                    mHandler.postDelayed(runnable, 1000);
                } else {
                    fl_banner.setVisibility(View.VISIBLE);
                    fl_banner.startAnimation(mBtoTAnim);
                }
                if (model.isbIsCancel()) {
                    iv_banner_cancel.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the cancel button but keeps its space in the layout.
                    iv_banner_cancel.setVisibility(View.INVISIBLE);
                }

                //button cancel banner
                iv_banner_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performBannerCancel(parent, list);
                    }
                });

                //button click banner
                fl_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is replaced for every banner shown, so a tap acts on the
                        // banner currently up.
                        performBannerClick(model, parent);
                    }
                });
            } else {
                // Reached only when the list holds null at bannerIndex. The frame keeps its
                // visibility and nothing further is scheduled.
                fl_banner.clearAnimation();
            }
        } catch (IndexOutOfBoundsException e) {
            // Index past the end lands here. The frame is hidden, and because no step is posted,
            // the rotation stops.
            if (fl_banner != null) {
                fl_banner.clearAnimation();
                fl_banner.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Link type and launch type are compared case-insensitively and must not be null.
     * LinkToAppContent opens a screen inside the app; any other link type goes to the URL, shown
     * in the in-app web view for Open In App and in the external browser otherwise.
     */
    private void performBannerClick(BannerModel model, BaseActivity parent) {
        if (model.getbLinkType().equalsIgnoreCase("LinkToAppContent")) {
            bannerNavigation(model, parent);
        } else {
            String linkUrl = model.getbLinkUrl();
            if (model.getbLaunchType().equalsIgnoreCase("Open In App")) {
                Intent intent = new Intent(parent, WebLinkWidgetActivity.class);
                intent.putExtra("url", linkUrl);
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                // The banner's own id travels as the category list id, alongside the Banner widget
                // type.
                intent.putExtra(Configurations.INTENT_KEY_CATEGORY_LIST_ID, model.getbId());
                intent.putExtra(Configurations.INTENT_KEY_WIDGET_TYPE, Configurations.KEY_WIDGET_BANNER);
                parent.startActivity(intent);
            } else {
                Utils.openUrlInBrowser(parent, linkUrl);
            }
        }

        /**
         * Add Flurry Analytics for banner click
         */
        FlurrySDK.enterDetailEvent(Configurations.KEY_WIDGET_BANNER,
                "" + model.getbName());
        // The click is logged with the banner id for every link type, after the screen or browser
        // has been started.
        Analytics.addBannerClickAnalytics(model.getbId());
    }

    /**
     * Maps the banner's widget name to its detail screen, passing the widget id and
     * NAVIGATE_TO_DETAIL. About gets no extras, Video also sets INTENT_VIDEO_LOCAL_REC to false,
     * and Weblink adds the Banner widget type.
     */
    private void bannerNavigation(BannerModel model, BaseActivity parent) {
        String widgetName = model.getbWidgetName();
        // The names are matched exactly and case-sensitively against the Configurations keys and
        // must not be null; a name matching no case opens nothing.
        switch (widgetName) {
            case Configurations.KEY_WIDGET_WEB_LINK: {
                Intent intent = new Intent(parent, WebLinkWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                intent.putExtra(Configurations.INTENT_KEY_WIDGET_TYPE, Configurations.KEY_WIDGET_BANNER);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_NEWS: {
                Intent intent = new Intent(parent, NewsWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_VIDEO: {
                Intent intent = new Intent(parent, VideoDetailActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                intent.putExtra(Configurations.INTENT_VIDEO_LOCAL_REC, false);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_AUDIO: {
                Intent intent = new Intent(parent, AudioWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_EVENT: {
                Intent intent = new Intent(parent, EventWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_COUPON: {
                Intent intent = new Intent(parent, CouponWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_ABOUT: {
                Intent intent = new Intent(parent, AboutWidgetActivity.class);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_VOLUNTEER: {
                Intent intent = new Intent(parent, VolunteerWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_FORMS: {
                Intent intent = new Intent(parent, FormsWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_LOCATION: {
                Intent intent = new Intent(parent, LocationWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
            case Configurations.KEY_WIDGET_LIST: {
                Intent intent = new Intent(parent, ListWidgetActivity.class);
                intent.putExtra(Configurations.INTENT_KEY_OBJECT_ID, model.getbWidgetId());
                intent.putExtra(Configurations.INTENT_KEY_NAVIGATE_TO, Configurations.NAVIGATE_TO_DETAIL);
                parent.startActivity(intent);
            }
            break;
        }
    }

    //animation end listener
    private class AnimListerBtoT implements Animation.AnimationListener {
        private ArrayList<BannerModel> list;
        private BaseActivity parent;
        private BannerModel model;

        private AnimListerBtoT(BaseActivity activity, BannerModel banner,
                               ArrayList<BannerModel> bList) {
            this.parent = activity;
            this.model = banner;
            this.list = bList;
        }

        public void onAnimationStart(Animation animation) {
        }

        /**
         * When the slide-in ends, a banner not marked show-always waits and then slides out. A
         * show-always banner stays up, and the rotation pauses there unless the cancel button is
         * used.
         */
        public void onAnimationEnd(Animation animation) {
            if (!model.isbIsShowAlways()) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        showBannerTopToBottom(parent, list);
                    }
                };
                // postDelayed takes milliseconds; for example, a getbAnimDuration of 5000 keeps
                // the banner up five seconds after it lands.
                mHandler.postDelayed(runnable, model.getbAnimDuration());
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Logs the exit and slides the frame out over bDelayTime. When that ends the frame is hidden,
     * and after another bDelayTime the index advances and the next banner slides in. With 2000 ms
     * and a 5000 ms stay, the next slide-in begins 2000 + 5000 + 2000 + 2000 = 11000 ms after the
     * current one started.
     */
    private void showBannerTopToBottom(final BaseActivity parent, final ArrayList<BannerModel> list) {
        Analytics.addExitAnalytics(parent, Configurations.KEY_WIDGET_BANNER, "Detail");
        Animation mTtoBAnim = AnimationUtils.loadAnimation(parent, R.anim.banner_slide_out_bottom);
        mTtoBAnim.setDuration(bDelayTime);
        mTtoBAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The frame is hidden before the gap, so nothing shows between two banners.
                fl_banner.setVisibility(View.GONE);
                // Stored in the shared field so that performBannerCancel can remove it.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The index advances only when this step runs, so removing it during the
                        // gap leaves bannerIndex unchanged.
                        bannerIndex++;
                        showBannerBottomToTop(parent, list);
                    }
                };
                mHandler.postDelayed(runnable, bDelayTime);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fl_banner.startAnimation(mTtoBAnim);
    }

    /**
     * Used by the cancel button. It works the same whether the banner is show-always or timed.
     */
    private void performBannerCancel(final BaseActivity parent, final ArrayList<BannerModel> list) {
        Analytics.addExitAnalytics(parent, Configurations.KEY_WIDGET_BANNER, "Detail");
        fl_banner.setVisibility(View.GONE);
        // Ends a slide-in or slide-out still running, whose end stores its next step in the field;
        // then removes the runnable last stored there: the pending first show, slide-out or next
        // banner.
        fl_banner.clearAnimation();
        mHandler.removeCallbacks(runnable);
        // The next-banner step goes on a new Handler for the current thread and is not stored in
        // runnable; it advances the index itself before showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerIndex++;
                showBannerBottomToTop(parent, list);
            }
        }, bDelayTime);
    }
}

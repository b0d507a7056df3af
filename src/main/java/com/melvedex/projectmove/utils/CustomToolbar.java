/*
 * Configures an activity's toolbars, status bar and media header sizes through static helpers that
 * each take the hosting BaseActivity and, where needed, the root view to search. The toolbar
 * setters install the layout's anim_toolbar as the support action bar, hide its title and, on
 * Lollipop and later, paint the status bar. The margin setters push a header or list toolbar down
 * by the status bar height, so it clears a status bar that content is drawn behind, as
 * setTranslateStatusBar arranges. The layout-param helpers size video and audio headers from the
 * screen width.
 */
package com.melvedex.projectmove.utils;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;

/**
 * Toolbar, status bar and header layout helpers.
 */
public class CustomToolbar {

    /**
     * Sets the about widget toolbar as the action bar and wires its back button.
     *
     * @param parent - get Current Context
     * @return - Returns the toolbar
     */
    public static Toolbar setAboutWidgetToolbar(final BaseActivity parent) {
        // Looks the toolbar up through the activity, so the content view must already be set; a
        // layout without anim_toolbar or iv_action_back makes the back-button lookup below throw.
        Toolbar toolbar = (Toolbar) parent.findViewById(R.id.anim_toolbar);
        // The toolbar must be installed first, because only then does getSupportActionBar return
        // the action bar that wraps it and accepts the title setting.
        parent.setSupportActionBar(toolbar);
        if (parent.getSupportActionBar() != null) {
            parent.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The back icon inside the toolbar behaves like the system back key by delegating to the
        // activity's onBackPressed.
        final ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });

        // setStatusBarColor exists only from API 21, and the window paints the status bar only
        // while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both steps share this check; older
        // devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = parent.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(parent, R.color.status_bar_bg));
        }

        return toolbar;
    }

    /**
     * ListView Toolbar
     *
     * @param activity
     * @param view
     */
    public static void setListToolbar(BaseActivity activity, View view) {
        // The cast needs fl_list_toolbar to be a direct child of a RelativeLayout, or a
        // ClassCastException follows; the status bar height becomes its top margin so it starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout toolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, Utils.getDimen(activity, R.dimen.status_bar_height), 0, 0);
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Sets the detail screen toolbar as the action bar.
     *
     * @param view   - get current view
     * @param parent - get Current Context
     * @return - returns the toolbar
     */
    public static Toolbar setDetailToolbar(View view, BaseActivity parent) {
        // Works like setAboutWidgetToolbar, except that the toolbar is searched in the given view
        // instead of the activity and no back listener is attached.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.anim_toolbar);
        parent.setSupportActionBar(toolbar);
        if (parent.getSupportActionBar() != null) {
            parent.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = parent.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(parent, R.color.status_bar_bg));
        }

        return toolbar;
    }

    /**
     * Sets the scrim colors of the collapsing toolbar.
     *
     * @param activity                - get Current Context
     * @param collapsingToolbarLayout - get Current colapsing view
     * @param bitmap                  - get Current Bitmap
     */
    static void setDetailStatusBarColor(AppCompatActivity activity,
                                        CollapsingToolbarLayout collapsingToolbarLayout,
                                        Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Palette palette = Palette.from(bitmap).generate();
            final int defaultColor = Utils.getColor(activity, R.color.black);
            final int defaultVibrantColor = Utils.getColor(activity, R.color.black);
            final int mutedColor = palette.getMutedColor(defaultColor);
            final int vibrantDarkColor = palette.getDarkVibrantColor(defaultVibrantColor);
            // The scrim colors come from fixed color resources: the content scrim covers the
            // header as the layout collapses, and the status bar scrim tints the area behind the
            // status bar.
            collapsingToolbarLayout.setContentScrimColor(Utils
                    .getColor(activity, R.color.contentScrimColor));
            collapsingToolbarLayout.setStatusBarScrimColor(Utils
                    .getColor(activity, R.color.statusBarScrimColor));
        }
    }

    /**
     * Lays the content out behind a transparent status bar
     *
     * @param activity
     */
    public static void setTranslateStatusBar(BaseActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets content extend under the status bar and LAYOUT_STABLE keeps
            // the reported insets steady as system bars show and hide; the black_transparent color
            // then lets that content show through.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(activity, R.color.black_transparent));
        }
    }

    /**
     * Set Full Screen Status bar
     *
     * @param activity
     */
    public static void setHomeScreenStatusBar(BaseActivity activity) {
        // requestWindowFeature only works before the content view is set, so this must run ahead
        // of setContentView; unlike the other setters, FLAG_FULLSCREEN hides the status bar on
        // every API level.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * MULTIPLY scales each channel of the drawable by the color's channel, so white areas take the
     * given color and black areas stay black.
     */
    public static PorterDuffColorFilter getDrawableColor(int color) {
        return new PorterDuffColorFilter(
                color, PorterDuff.Mode.MULTIPLY);

    }

    public static Toolbar setAudioDetailToolbar(final BaseActivity activity, View view) {
        // Combines setDetailToolbar's action bar and status bar setup with the back-button wiring
        // of setAboutWidgetToolbar, then sizes the fl_header frame from the screen width.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.anim_toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(activity, R.color.status_bar_bg));
        }

        final ImageView iv_action_back = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        FrameLayout fl_media_header = (FrameLayout) view.findViewById(R.id.fl_header);
        int deviceWidth = Utils.getScreenWidth(activity.getWindowManager().getDefaultDisplay());

        // The header keeps a 320:240 width-to-height ratio, and screens 320 px wide or narrower
        // get a fixed height of 240; a 480 px screen gives 480 * 240 / 320 = 360, and a 300 px
        // screen gives 300 by 240.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(100, 100));
        if (deviceWidth <= 320) {
            layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(deviceWidth, 240));
        } else if (deviceWidth > 320) {
            layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(deviceWidth,
                    deviceWidth * 240 / 320));
        }
        // These are LinearLayout params, so fl_header is expected to sit in a LinearLayout.
        fl_media_header.setLayoutParams(layoutParams);

        return toolbar;
    }

    public static void setMediaAudioDetailToolbar(BaseActivity activity, View view) {
        // Gives the same top margin as setListToolbar, but the view lookup runs on every API
        // level.
        FrameLayout toolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, Utils.getDimen(activity, R.dimen.status_bar_height), 0, 0);
            toolbar.setLayoutParams(params);
        }
    }

    public static void setViewPageTypeface(BaseActivity parent, TabLayout tabLayout) {
        // Relies on TabLayout's first child being the strip that holds one ViewGroup per tab; only
        // TextViews directly inside a tab get bold Arial, and a call made before tabs are added
        // finds nothing to style.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(FontFamily.setArialTypeface(parent),
                            Typeface.BOLD);
                }
            }
        }
    }

    public static LinearLayout setVideoDetailToolbar(BaseActivity activity) {
        // Found through the activity, so the content view must be set; on API 21+ the status bar
        // turns black.
        LinearLayout ll_video_main = (LinearLayout) activity.findViewById(R.id.ll_video_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(activity, R.color.black));
        }
        return ll_video_main;
    }

    /**
     * Height follows a 320:225 ratio of the screen width, with a fixed 225 at 300 px or narrower;
     * 360 px gives 360 * 225 / 320 = 253 after integer division, and 300 px gives 300 by 225.
     */
    public static LinearLayout.LayoutParams getVideoPortraitLayoutParams(BaseActivity parent) {
        int deviceWidth = Utils.getScreenWidth(parent.getWindowManager().getDefaultDisplay());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(100, 100));
        if (deviceWidth <= 300) {
            layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(deviceWidth, 225));
        } else if (deviceWidth > 300) {
            layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(deviceWidth,
                    deviceWidth * 225 / 320));
        }
        return layoutParams;
    }

    public static LinearLayout.LayoutParams getVideoLandSpaceLayoutParams(BaseActivity parent) {
        // Fills the parent in both directions, with a left margin from the _0dp dimension and no
        // other margins.
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlParams.setMargins(Utils.getDimen(parent, R.dimen._0dp), 0, 0, 0);
        return rlParams;
    }

    public static void setFormDetailToolbar(BaseActivity parent, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ only: fl_header, which must be a RelativeLayout child, gets a top margin
            // of the status bar height, and the status bar takes status_bar_bg.
            FrameLayout layout = (FrameLayout) view.findViewById(R.id.fl_header);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(0, Utils.getDimen(parent, R.dimen.status_bar_height), 0, 0);
            layout.setLayoutParams(params);

            Window window = parent.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(parent, R.color.status_bar_bg));
        }
    }
}

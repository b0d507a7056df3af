/*
 * Shows a single YouTube video with its title and description. The video id, title and description
 * come from the fragment arguments, which MediaYoutubeListFragment.onItemClick fills under the
 * same keys. onCreate reads the arguments, and onCreateView inflates the layout once and wires it
 * up in initializeTheViews. The player loads the video when it reports ready. Its full-screen
 * callbacks rotate the activity, call fullScreenManager and swap the player container between two
 * stored layout params. onStart and onStop report entry and exit events for the title, and
 * onDestroy releases the player.
 */
package com.melvedex.projectmove.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvedex.projectmove.MediaWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.customview.FullScreenManager;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.Utils;
import com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

public class MediaYoutubeDetailFragment extends Fragment {
    public static final String TAG = "MediaYoutubeDetailFragment";

    /**
     * Built in initializeTheViews over the toolbar frame and driven only by the player's
     * full-screen callbacks below.
     */
    public FullScreenManager fullScreenManager;
    /**
     * Both params are fetched once per inflated view and swapped onto the player container each
     * time full screen is entered or left.
     */
    private LinearLayout.LayoutParams portraitParams;
    private LinearLayout.LayoutParams landScapeParams;
    /**
     * Kept across onCreateView calls so the layout and player are built only once per fragment
     * instance.
     */
    private View view;
    private MediaWidgetActivity parent;
    private String videoId;
    private String title;
    private String description;
    private YouTubePlayerView youTubePlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // These keys must match the ones MediaYoutubeListFragment.onItemClick puts in the bundle;
        // a key that is absent reads as null.
        videoId = bundle.getString("INTENT_KEY_OBJECT_ID");
        title = bundle.getString("title");
        description = bundle.getString("description");
        // The host must be a MediaWidgetActivity, or this cast throws; parent is then used for
        // every toolbar, dialog and orientation call.
        parent = ((MediaWidgetActivity) getActivity());
        Analytics.addEntryAnalytics(parent, "Media", "Detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view when the fragment comes back from the back stack skips
        // initializeTheViews, so the player is not initialized twice and keeps its listeners.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_media_youtube_detail, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        CustomToolbar.setListToolbar(parent, view);

        portraitParams = CustomToolbar.getVideoPortraitLayoutParams(parent);
        landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(parent);

        final ScrollView nsv_detail = (ScrollView) view.findViewById(R.id.nsv_detail);
        nsv_detail.setVisibility(View.VISIBLE);

        final LinearLayout ll_player = (LinearLayout) view.findViewById(R.id.ll_player);
        // The container starts in portrait size, matching the orientation that
        // onYouTubePlayerExitFullScreen restores.
        ll_player.setLayoutParams(portraitParams);

        FrameLayout fl_list_toolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);
        fullScreenManager = new FullScreenManager(parent, fl_list_toolbar);

        ImageView iv_action_back = (ImageView) view.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  parent.onBackPressed();
                                              }
                                          }
        );

        ImageView iv_action_menu = (ImageView) view.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // The watch-page address is built from videoId, and
                                                  // it is passed with the title and videoId to the
                                                  // dialog.
                                                  InfoDialog.showMoreAudioInfoDetailDialog(parent, title, "", "https://www.youtube.com/watch?v=" + videoId, "", "Media", videoId);

                                              }
                                          }
        );

        youTubePlayerView = (YouTubePlayerView) view.findViewById(R.id.youtube_player_view);
        youTubePlayerView.initialize(new AbstractYouTubeListener() {
            @Override
            public void onReady() {
                // The video can only be loaded once the player reports ready, and it starts at
                // second 0.
                youTubePlayerView.loadVideo(videoId, 0);
            }
        }, true);

        TextView tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
        tv_video_title.setTypeface(FontFamily.setArialTypeface(parent));
        tv_video_title.setText("" + title);

        TextView tv_video_detail_content = (TextView) view.findViewById(R.id.tv_video_detail_content);
        tv_video_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
        // With no description, the content view keeps whatever text the layout gives it.
        if (!Utils.isValueNullOrEmpty(description))
            tv_video_detail_content.setText("" + description);

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Enter and exit mirror each other: orientation request, full-screen manager call,
                // then container size.
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                MediaYoutubeDetailFragment.this.fullScreenManager.enterFullScreen();
                ll_player.setLayoutParams(landScapeParams);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                MediaYoutubeDetailFragment.this.fullScreenManager.exitFullScreen();
                // Only the exit path resets the status bar after fullScreenManager.exitFullScreen
                // runs.
                CustomToolbar.setTranslateStatusBar(parent);
                ll_player.setLayoutParams(portraitParams);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the player that initializeTheViews initialized, when the fragment itself
        // is destroyed rather than on each view teardown, matching the cached view.
        youTubePlayerView.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitDetailEvent("Media", "" + title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitDetailEvent in onStop, so each visible period reports one enter and one
        // exit keyed by "Media" and the title.
        FlurrySDK.enterDetailEvent("Media", "" + title);
    }
}

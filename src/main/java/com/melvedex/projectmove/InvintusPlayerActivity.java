/*
 * Plays a live-streamed event video and keeps its on-screen state in step with the event's status.
 * onCreate reads the client and event ids and, if an API key is stored, posts a details request
 * (task 100). Its result reaches runJSONResult, which either shows a closing alert or calls
 * initializeTheViews to wire the controls, start playback through playVideo and begin polling. A
 * Handler chain calls getVideoStatus every two seconds (task 101), and each answer starts, pauses
 * or relabels the player. Lifecycle methods save and restore the play position, stop polling while
 * paused, and tear down the player and the last poll on destroy.
 */
package com.melvedex.projectmove;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.projectmove.adapter.InvintusMarkerListAdapter;
import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.model.InvintusMarkerModel;
import com.melvedex.projectmove.model.InvintusModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.InputParam;
import com.melvedex.projectmove.service.JSONActivity;
import com.melvedex.projectmove.service.JSONPostTask;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomDialog;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.InvintusUtils;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.utils.VideoUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both progress seek bars and, as a JSONActivity, receives every
 * JSONPostTask result in runJSONResult, where the task number tells details responses from status
 * polls.
 */
public class InvintusPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, JSONActivity {
    private TextureVideoView videoview;
    private ImageView iv_land, iv_Pot, iv_Mute, iv_Play, ib_play;
    /**
     * isPlayingInLandscope is set only by the orientation buttons and makes back presses do
     * nothing but log analytics. isMuted tracks the player-level mute, and isBuffering comes from
     * the player's info callbacks.
     */
    private boolean isPlayingInLandscope, isMuted, isBuffering;
    private TextView tv_Start_Time, tv_End_Time, tv_Start_Time_New, tv_End_Time_New, tv_live_label, tv_detail_title, tv_detail_sub;
    private LinearLayout ll_video_container, ll_content;
    private LinearLayout.LayoutParams portraitParams, landScapeParams;
    private SeekBar sb_Track, sb_Volume, sbVideoProgress;
    private FrameLayout fl_list_toolbar;
    private Handler mHandler, timerHandler;
    /**
     * Each forward or rewind tap passes one of these steps unchanged to VideoUtils; the fields are
     * never changed after this.
     */
    private int seekForwardTime = 5000, seekBackwardTime = 5000;
    private RelativeLayout rl_video_hide_control;
    private LinearLayout ll_video_control;
    private Handler hideHandler;
    /**
     * status is the field copy of the details status set in initializeTheViews; the play buttons
     * and marker seeks pass it to updateLiveButtonStatus. The locals named status in runJSONResult
     * do not change it.
     */
    private String clientId, eventId, invintusKey, status;
    /**
     * Only the most recent poll task is kept, so onDestroy can cancel it; earlier polls are
     * replaced when the next one starts.
     */
    private JSONPostTask getVideoStatusTask;
    /**
     * Written in onPause only when the player is playing; onResume seeks here, so it is 0 until
     * the first such pause.
     */
    private int currentVideoPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so a long stream is not cut
        // off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_invintus_player);

        timerHandler = new Handler();
        Analytics.addEntryAnalytics(this, "Live Streaming", "Detail");

        // The toolbar frame is hidden in landscape and shown in portrait. The two layout params
        // are swapped onto the video container when the orientation changes.
        fl_list_toolbar = VideoUtils.setVideoDetailToolbar(this);
        portraitParams = CustomToolbar.getVideoPortraitLayoutParams(this);
        landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(this);

        mHandler = new Handler();
        hideHandler = new Handler();

        // Both ids are sent with the details request and with every status poll, so they must be
        // present in the extras.
        Bundle bundle = getIntent().getExtras();
        clientId = bundle.getString("INTENT_KEY_CLIENT_ID");
        eventId = bundle.getString("INTENT_KEY_OBJECT_ID");

        ll_video_container = (LinearLayout) findViewById(R.id.ll_video_container);
        // The screen always starts in the portrait layout; landscape is reached only through the
        // landscape button.
        ll_video_container.setLayoutParams(portraitParams);

        videoview = (TextureVideoView) findViewById(R.id.videoview);
        ll_video_control = (LinearLayout) findViewById(R.id.ll_control);
        rl_video_hide_control = (RelativeLayout) findViewById(R.id.rl_video_hide_control);
        FrameLayout fl_video = (FrameLayout) findViewById(R.id.fl_video);
        // Tapping the video toggles the overlay controls: hiding cancels the pending auto-hide,
        // and showing schedules a new one through showMediaController.
        fl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_video_hide_control.getVisibility() == View.VISIBLE) {
                    rl_video_hide_control.setVisibility(View.GONE);
                    hideHandler.removeCallbacks(hideControllerThread);
                } else if (rl_video_hide_control.getVisibility() == View.GONE) {
                    showMediaController();
                }
            }
        });

        // The volume bar maps one step to one step of the music stream. Its max is the stream
        // maximum and it starts at the current level, so a stream with 15 steps at level 7 gives a
        // bar at 7 of 15.
        final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int MaxAudioVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int CurAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb_Volume = (SeekBar) findViewById(R.id.sb_Volume);
        sb_Volume.setMax(MaxAudioVolume);
        sb_Volume.setProgress(CurAudioVolume);

        sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Flag 0 sets the stream volume without showing the system volume panel. This
                // listener also fires when onKeyDown moves the bar, which is how the hardware keys
                // change the volume.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_land = (ImageView) findViewById(R.id.img_landscape);
        iv_Pot = (ImageView) findViewById(R.id.img_portrait);
        iv_Mute = (ImageView) findViewById(R.id.iv_mute);

        tv_live_label = (TextView) findViewById(R.id.tv_live_label);
        tv_live_label.setTypeface(FontFamily.setArialTypeface(this));

        tv_Start_Time = (TextView) findViewById(R.id.tvStartTime);
        tv_Start_Time.setTypeface(FontFamily.setArialTypeface(this));

        tv_Start_Time_New = (TextView) findViewById(R.id.tvStartTimeNew);
        tv_Start_Time_New.setTypeface(FontFamily.setArialTypeface(this));

        tv_End_Time = (TextView) findViewById(R.id.tvEndTime);
        tv_End_Time.setTypeface(FontFamily.setArialTypeface(this));

        tv_End_Time_New = (TextView) findViewById(R.id.tvEndTimeNew);
        tv_End_Time_New.setTypeface(FontFamily.setArialTypeface(this));

        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_title.setTypeface(FontFamily.setArialTypeface(this));

        tv_detail_sub = (TextView) findViewById(R.id.tv_detail_sub);
        tv_detail_sub.setTypeface(FontFamily.setArialTypeface(this));

        sb_Track = (SeekBar) findViewById(R.id.sb_Track);
        // Both progress bars share this activity's listener, so dragging either one seeks the same
        // player.
        sb_Track.setOnSeekBarChangeListener(this);

        sbVideoProgress = (SeekBar) findViewById(R.id.sbVideoProgress);
        sbVideoProgress.setOnSeekBarChangeListener(this);

        // Without a stored key no request is made, and the alert's OK button leaves the screen
        // through onBackPressed.
        invintusKey = InvintusUtils.getSharedPref(this, "INVINTUS_API_KEY");
        if (!Utils.isValueNullOrEmpty(invintusKey)) {
            getVideoDetails();
        } else {
            showConfigureInvintus();
        }
    }


    private void showConfigureInvintus() {
        showAlertDialog(InvintusPlayerActivity.this, Utils.getStrings(this, R.string.app_name), "Please Configure Live Steaming Widget");
    }


    /**
     * calling the service to get the details of Invitus Player
     */
    private void getVideoDetails() {
        // The progress dialog stays up until onPrepared, onError or one of the failure branches in
        // runJSONResult hides it.
        Utils.showProgressDialog(this, "", false);
        String url = Utils.getStrings(this, R.string.REST_INVINTUS_URL);
        JSONObject params = InputParam.getInvintusVideoDetailsOld(clientId, eventId);
        // run the JSONPostTask
        JSONPostTask task = new JSONPostTask(this, 100, url, params, this, invintusKey);
        task.execute();
    }


    /**
     * calling the service to get the status of Invitus Player
     */
    private void getVideoStatus() {
        String url = Utils.getStrings(this, R.string.REST_INVINTUS_STATUS_URL);
        JSONObject params = InputParam.getInvintusVideoDetailsOld(clientId, eventId);
        // run the JSONPostTask
        getVideoStatusTask = new JSONPostTask(this, 101, url, params, this, invintusKey);
        getVideoStatusTask.execute();
    }


    @Override
    public void runJSONResult(int task, Object jsonResult) {

        // A details response either builds the player or shows an alert whose OK button closes the
        // screen. A null result or a JSON parse error shows the network dialog instead.
        if (task == 100) {
            if (jsonResult != null) {
                try {
                    /**
                     * After receiving the JSONObject will assign it to
                     * rObject
                     */

                    JSONObject rObject = (JSONObject) jsonResult;
                    /**
                     * Here Json parsing the rObject
                     */

                    InvintusModel model = new InvintusModel(rObject);
                    String status = model.getVideoStatus();

                    // The status text is mapped to 0 for "live", 1 for "on break" and -1 for
                    // anything else, matched by exact case.
                    int liveEvent = -1;
                    switch (status) {
                        case "live":
                            liveEvent = 0;
                            break;
                        case "on break":
                            liveEvent = 1;
                            break;
                        default:
                            break;
                    }
                    // All three branches act the same way and differ only in the alert title: no
                    // video path means an alert, otherwise the views are built.
                    switch (liveEvent) {
                        case 0:
                            if (model.getVideoPath() == null) {
                                Utils.hideProgressBar(InvintusPlayerActivity.this);
                                showAlertDialog(InvintusPlayerActivity.this, "Live", "Live event is currently not available");
                            } else {
                                initializeTheViews(model);
                            }
                            break;
                        case 1:
                            if (model.getVideoPath() == null) {
                                Utils.hideProgressBar(InvintusPlayerActivity.this);
                                showAlertDialog(InvintusPlayerActivity.this, "On Break", "Live event is currently not available");
                            } else {
                                initializeTheViews(model);
                            }
                            break;
                        default:
                            if (model.getVideoPath() == null) {
                                Utils.hideProgressBar(InvintusPlayerActivity.this);
                                showAlertDialog(InvintusPlayerActivity.this, Utils.getStrings(this, R.string.app_name), "Live event is currently not available");
                            } else {
                                initializeTheViews(model);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    NetworkUtils.showNetworkConnectDialog(this, false);
                    Utils.hideProgressBar(this);
                }
            } else {
                NetworkUtils.showNetworkConnectDialog(this, false);
                Utils.hideProgressBar(this);
            }
        } else if (task == 101) {
            // A failed poll gives a null result. Only a response containing "data" is read; a
            // failed poll or any other response leaves the label unchanged.
            JSONObject rObject = (JSONObject) jsonResult;
            try {
                if (rObject != null && rObject.has("data")) {
                    JSONObject data = rObject.getJSONObject("data");
                    String status = data.optString("eventStatus");
                    int liveEvent = -1;
                    switch (status) {
                        case "live":
                            liveEvent = 0;
                            break;
                        case "on break":
                            liveEvent = 1;
                            break;
                        default:
                            break;
                    }
                    switch (liveEvent) {
                        case 0:
                            // The player is started only when the label is not already "Live", so
                            // repeated live polls do not restart a video the user has paused. Only
                            // a switch into live resumes it.
                            if (!tv_live_label.getText().toString().equalsIgnoreCase("Live") && videoview != null) {
                                videoview.start();
                                updateProgressBar();
                                ib_play.setImageResource(R.drawable.ic_pause_36dp);
                                iv_Play.setImageResource(R.drawable.icon_pause);
                                VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, false);

                            }
                            // The label is set after updateLiveButtonStatus, so its text always
                            // ends as "Live" whatever that call did to it.
                            tv_live_label.setText("Live");
                            break;

                        case 1:
                            // On a switch to break the video is paused only if it is playing. A
                            // video already paused keeps its icons unchanged.
                            if (!tv_live_label.getText().toString().equalsIgnoreCase("On Break") && videoview != null) {
                                if (videoview.isPlaying()) {
                                    videoview.pause();
                                    ib_play.setImageResource(R.drawable.ic_play_36dp);
                                    iv_Play.setImageResource(R.drawable.icon_play);
                                    VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, true);

                                }
                            }
                            tv_live_label.setText("On Break");
                            break;

                        default:
                            // Any other status is shown with its first letter capitalised, and the
                            // player is left as it is.
                            String statusVal = Utils.getConvertFirstLetterToUpperCase(status);

                            tv_live_label.setText("" + statusVal);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Context getAppContext() {
        return this.getApplicationContext();
    }


    /**
     * Called once per successful details response. It shows the main panel, fills the title and
     * status, wires every control, starts playback and begins the two-second status polling.
     */
    private void initializeTheViews(final InvintusModel model) {
        RelativeLayout rl_video_main = (RelativeLayout) findViewById(R.id.rl_video_main);
        rl_video_main.setVisibility(View.VISIBLE);
        ll_content = (LinearLayout) findViewById(R.id.ll_video_content);

        tv_detail_title.setText("" + model.getVideoName());

        status = model.getVideoStatus();

        // A "live" status, matched in any case, is shown in red and any other status in blue; an
        // empty or null status leaves the subtitle untouched.
        if (!Utils.isValueNullOrEmpty(status)) {
            if (status.equalsIgnoreCase("live")) {
                tv_detail_sub.setTextColor(Utils.getColor(this, R.color.red));
            } else {
                tv_detail_sub.setTextColor(Utils.getColor(this, R.color.Blue));
            }
            String statusVal = Utils.getConvertFirstLetterToUpperCase(status);
            tv_detail_sub.setText("" + statusVal);
        }

        VideoUtils.updateLiveButtonStatus(this, tv_live_label, status, false);

        ImageView iv_action_back = (ImageView) findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView iv_action_menu = (ImageView) findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showMoreInvitusInfoDetailDialog(InvintusPlayerActivity.this, model.getVideoName(), "Video Status : " + model.getVideoStatus(), model.getVideoPath(), "", "Live Streaming", eventId);
            }
        });
        ib_play = (ImageView) findViewById(R.id.ib_play);

        // Toggles playback from the overlay button but updates only ib_play's icon. The other icon
        // is synced later in onPrepared, on completion and on rotation.
        ib_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ib_play.setImageResource(R.drawable.ic_play_36dp);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, true);
                    } else {
                        videoview.start();
                        // Starting again restarts the timer updates, which are not rescheduled
                        // while buffering.
                        updateProgressBar();
                        ib_play.setImageResource(R.drawable.ic_pause_36dp);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, false);
                    }
                }
            }
        });

        // The second play button does the same toggle as ib_play but changes only its own icon.
        iv_Play = (ImageView) findViewById(R.id.iv_Play);
        iv_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        iv_Play.setImageResource(R.drawable.icon_play);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, true);
                    } else {
                        videoview.start();
                        updateProgressBar();
                        iv_Play.setImageResource(R.drawable.icon_pause);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, false);
                    }
                }
            }
        });

        ImageView iv_Forward = (ImageView) findViewById(R.id.iv_Forward);

        iv_Forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        ImageView ib_forward = (ImageView) findViewById(R.id.ib_forward);
        ib_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        ImageView iv_Back_word = (ImageView) findViewById(R.id.iv_Backward);

        iv_Back_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });
        ImageView ib_rewind = (ImageView) findViewById(R.id.ib_rewind);
        ib_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });

        // Returns to the portrait layout: it leaves fullscreen, locks portrait, hides the
        // landscape control bar, shows the content and toolbar, and swaps which orientation button
        // is visible.
        iv_Pot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isPlayingInLandscope = false;
                ll_video_control.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.VISIBLE);
                iv_land.setVisibility(View.VISIBLE);
                iv_Pot.setVisibility(View.GONE);
                VideoUtils.setVideoPotrateScapeAspectRatio(InvintusPlayerActivity.this, videoview, "", portraitParams);
            }
        });

        // Enters landscape: it goes fullscreen, locks landscape, shows the control bar and hides
        // the content and toolbar. Back presses are then ignored until the portrait button is
        // used.
        iv_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isPlayingInLandscope = true;
                ll_content.setVisibility(View.GONE);
                ll_video_control.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.GONE);
                iv_land.setVisibility(View.GONE);
                iv_Pot.setVisibility(View.VISIBLE);
                VideoUtils.setVideoLandScapeAspectRatio(InvintusPlayerActivity.this, videoview);
            }
        });

        ImageView iv_Loop = (ImageView) findViewById(R.id.iv_Loop);

        iv_Loop.setVisibility(View.INVISIBLE);

        // Mutes by setting the media player's own volume to 0 or 1, so the stream volume and the
        // volume bar are left as they are.
        iv_Mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMuted) {
                    isMuted = false;
                    videoview.mMediaPlayer.setVolume(1, 1);
                    iv_Mute.setImageResource(R.drawable.icon_volume);

                } else {
                    isMuted = true;

                    videoview.mMediaPlayer.setVolume(0, 0);
                    iv_Mute.setImageResource(R.drawable.icon_mute);
                }
            }
        });
        ImageView iv_info = (ImageView) findViewById(R.id.iv_info);
        // The markers button appears only when the model has at least one marker; an empty list
        // hides it.
        final ArrayList<InvintusMarkerModel> mList = model.getVideoMarkerList();
        if (mList.size() > 0) {
            iv_info.setVisibility(View.VISIBLE);
            iv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMarkersDialog(mList);
                }
            });
        } else {
            iv_info.setVisibility(View.GONE);
        }

        // Playback starts here. The progress dialog from getVideoDetails is cleared by onPrepared
        // or onError.
        playVideo(model);

        BannerUtils.showBanner(this, null, "Live Streaming");
        // The first status poll runs immediately, and the following ones run every two seconds.
        startRepeatingTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // iv_Play is set only in initializeTheViews, so on the first resume, or when details never
        // loaded, nothing is started. Otherwise playback resumes at the position saved in onPause,
        // and the status polling stopped there starts again.
        if (iv_Play != null && videoview != null) {
            // On later resumes, a video that was playing when paused restarts at the saved
            // position. If it was not playing, it seeks to the last value saved, or 0.
            videoview.seekTo(currentVideoPosition);
            videoview.start();
            iv_Play.setImageResource(R.drawable.icon_pause);
            startRepeatingTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoview != null && videoview.mMediaPlayer != null) {
            if (videoview.mMediaPlayer.isPlaying()) {
                // The position is captured before pausing, because onResume seeks to it.
                currentVideoPosition = videoview.getCurrentPosition();
                videoview.pause();
                iv_Play.setImageResource(R.drawable.icon_play);
            }
        }
        // No status polls while off screen: a "live" answer would start the video again.
        stopRepeatingTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting videoview to null also ends the timer loop in mUpdateTimeTask, which reschedules
        // itself only while the view is non-null.
        if (videoview != null) {
            videoview.stopPlayback();
            videoview = null;
        }
        // Cancels the latest in-flight poll, and the repeating task is removed afterwards so no
        // new poll starts.
        if (getVideoStatusTask != null) {
            getVideoStatusTask.cancel(true);
        }
        stopRepeatingTask();
    }

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        // While buffering, no new timer loop is scheduled. A loop that is already running keeps
        // rescheduling itself.
        if (!isBuffering) {
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }

    }

    /**
     * Runs about every 100 ms. It writes the total and elapsed time into both pairs of time labels
     * and sets both progress bars to the same value from getProgressPercentage.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (videoview != null) {
                long totalDuration = videoview.getDuration();
                long currentDuration = videoview.getCurrentPosition();

                // Displaying Total Duration time
                tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                tv_End_Time_New.setText("" + Utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                tv_Start_Time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                tv_Start_Time_New.setText("" + Utils.milliSecondsToTimer(currentDuration));
                // Updating progress bar

                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                sb_Track.setProgress(progress);
                sbVideoProgress.setProgress(progress);
                // The task reposts itself with no stop condition other than videoview being null;
                // onStartTrackingTouch and onStopTrackingTouch remove it to stop it.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Shows the markers full-screen on a transparent background. Picking one seeks to it and
     * dismisses the dialog, and the cancel icon only dismisses.
     */
    private void showMarkersDialog(ArrayList<InvintusMarkerModel> mList) {
        final Dialog mDialog = new Dialog(InvintusPlayerActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_invintus_marker_list);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView dialog_listView = (ListView) mDialog.findViewById(R.id.dialog_listView);
        InvintusMarkerListAdapter adapter = new InvintusMarkerListAdapter(this, 12, mList);
        dialog_listView.setAdapter(adapter);

        dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InvintusMarkerModel model = (InvintusMarkerModel) adapterView.getAdapter().getItem(i);
                markTheVideoToSpecificTime(model);
                mDialog.dismiss();
            }
        });

        ImageView iv_dialog_cancel = (ImageView) mDialog.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void markTheVideoToSpecificTime(final InvintusMarkerModel model) {
        // Marker times are multiplied by 1000 as a long before the int cast, so a marker at 90
        // seeks to 90000.
        long millsTime = model.getiMarkerTime() * 1000L;
        videoview.seekTo((int) millsTime);
        // A paused video is started at the marker, and its icon and live label are updated to
        // match.
        if (!videoview.isPlaying()) {
            videoview.start();
            iv_Play.setImageResource(R.drawable.icon_pause);
            VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, false);
        }
    }

    private void playVideo(final InvintusModel model) {

        // Sets the view size for the stream in the portrait params before the URI is set, then
        // registers the listeners that drive the icons and buffering flag.
        VideoUtils.setVideoViewAspectRatio(InvintusPlayerActivity.this, videoview, model.getVideoPath(), portraitParams);
        videoview.setVisibility(View.VISIBLE);

        videoview.setVideoURI(Uri.parse(model.getVideoPath()));


        videoview.requestFocus();

        // Once prepared, the progress dialog is hidden and playback starts automatically, with
        // both play icons set to pause and the timer loop started.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Utils.hideProgressBar(InvintusPlayerActivity.this);
                videoview.setVisibility(View.VISIBLE);
                videoview.start();
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);
                updateProgressBar();
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a playback error the progress dialog is hidden and an error dialog is shown.
                // Returning false reports that the error was not handled.
                Utils.hideProgressBar(InvintusPlayerActivity.this);
                CustomDialog.showVideoNotPlayingDialog(InvintusPlayerActivity.this, "Unable to play Video");
                return false;
            }
        });

        // On completion both icons return to play and the position goes back to 0, so the next
        // start replays from the beginning.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
                videoview.seekTo(0);
            }
        });

        // Buffering start sets the flag, and buffering end or the first rendered frame clears it.
        // Every info event is passed on by returning false.
        videoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    isBuffering = false;
                }
                if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                    isBuffering = true;
                }
                if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                    isBuffering = false;
                }
                return false;
            }
        });

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the bar's progress back to a time over the current duration, which is the
        // reverse of the mapping in mUpdateTimeTask. It then seeks there and restarts the timer
        // loop.
        if (videoview != null) {
            // The buffering flag is cleared so that updateProgressBar will schedule the loop again
            // after the seek.
            isBuffering = false;
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = videoview.getDuration();
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            videoview.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }


    /**
     * Builds a non-cancellable alert with only an OK button. OK dismisses it and calls the given
     * activity's onBackPressed, which closes this screen unless it is in landscape.
     */
    private Dialog showAlertDialog(final BaseActivity context, String title, String msg) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog and the back key cannot dismiss it, so OK is the only way
        // out.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        tv_alert_dialog_title.setText("" + title);

        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(context));
        tv_dialog_content.setText("" + msg);

        Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        btn_dialog_cancel.setText("OK");
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                context.onBackPressed();
            }
        });

        Button btn_dialog_ok = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        btn_dialog_ok.setVisibility(View.GONE);

        mDialog.show();

        return mDialog;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The volume keys are consumed and move the volume bar one step, whose listener sets the
        // stream volume. SeekBar clamps the value, so pressing at 0 or at the maximum changes
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int index = sb_Volume.getProgress();
            sb_Volume.setProgress(index + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int index = sb_Volume.getProgress();
            sb_Volume.setProgress(index - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the container's layout params change with orientation. Play icons are re-synced
        // because the player state may have changed while rotating; they exist only once the
        // details have loaded.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // When rotation reaches this method, only the container's layout params change; the
            // views and the player are kept as they are.
            ll_video_container.setLayoutParams(landScapeParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_video_container.setLayoutParams(portraitParams);

        }

        if (videoview != null && iv_Play != null) {
            if (videoview.isPlaying()) {
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);

            } else {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to socialShare only when it has been set.
        if (socialShare != null) {
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the overlay and restarts the three-second hide timer, removing any pending hide first
     * so that only one is queued.
     */
    protected void showMediaController() {
        rl_video_hide_control.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideControllerThread);
        hideControllers();
    }

    /**
     * Hides the overlay when the timer fires; a tap on the video can also hide it sooner.
     */
    private Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            rl_video_hide_control.setVisibility(View.GONE);
        }
    };

    /**
     * hide controllers after 3 seconds
     */
    public void hideControllers() {
        // The 3000 ms delay is posted on hideHandler, so removing it there cancels the pending
        // hide.
        hideHandler.postDelayed(hideControllerThread, 3000);
    }

    // polls the live event status every 2 seconds
    private Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Each run posts one status request and schedules the next run two seconds later,
            // forming a chain until stopRepeatingTask removes the pending run.
            getVideoStatus();
            timerHandler.postDelayed(mHandlerTask, 2000);
        }
    };

    private void startRepeatingTask() {
        if (mHandlerTask != null) {
            // The task runs directly on this call, so the first poll is sent at once rather than
            // after two seconds.
            mHandlerTask.run();
        }
    }

    private void stopRepeatingTask() {
        if (mHandlerTask != null) {
            // Only the pending run is removed, so a request already in flight still delivers its
            // result to runJSONResult.
            timerHandler.removeCallbacks(mHandlerTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The analytics session opened in onStart is closed here, so the two calls stay paired for
        // each time the screen is visible.
        FlurrySDK.exitSession(this, "Live Streaming", "Detail");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurrySDK.enterSession(this, "Live Streaming", "Detail");
    }

    @Override
    public void onBackPressed() {
        Analytics.addExitAnalytics(InvintusPlayerActivity.this, "Live Streaming", "Detail");
        // The exit is logged on every press, but in landscape nothing else happens: the screen
        // closes only from portrait.
        if (!isPlayingInLandscope) {
            super.onBackPressed();
        }
    }
}

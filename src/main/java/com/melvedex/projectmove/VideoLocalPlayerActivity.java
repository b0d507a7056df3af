/*
 * Plays one local video file, named by the launching intent, in a TextureVideoView, with portrait
 * and landscape layouts, seek, volume, mute and delete controls, and a tap-toggled overlay that
 * hides itself. onCreate binds the views and calls initializeTheViews, which wires the listeners
 * and calls playVideo to set the source; the actual start happens in onResume, driven by
 * resumePlayback, and onPause saves the position. While videoview exists, mUpdateTimeTask reposts
 * itself on mHandler every 100 ms to refresh both time-label pairs and both track seekbars.
 * Dragging either seekbar cancels that loop, and releasing it seeks and restarts the loop.
 * isPlayingInLandscope, set only by the two orientation buttons, decides whether back leaves the
 * screen.
 */
package com.melvedex.projectmove;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomDialog;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.utils.VideoUtils;

import java.io.File;

/**
 * The activity is the seek listener only for the two track seekbars; the volume seekbar gets its
 * own anonymous listener in onCreate.
 */
public class VideoLocalPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private TextureVideoView videoview;
    /**
     * Tracks only the player's own volume toggle, not the stream volume, and starts false, so the
     * first tap mutes.
     */
    private boolean isMuted;
    private Handler mHandler;
    private ImageView iv_Play, iv_land, iv_Pot, iv_Mute, ib_play;
    private SeekBar sb_Track, sb_Volume, sbVideoProgress;
    private LinearLayout ll_video_control, ll_footer, ll_video_container, ll_content;
    private RelativeLayout rl_video_hide_control;
    private FrameLayout fl_list_toolbar;
    private TextView tv_Start_Time, tv_Start_Time_New, tv_End_Time_New, tv_End_Time, tv_list_detail_title;
    /**
     * Changed only by the orientation buttons, not by onConfigurationChanged; onBackPressed reads
     * it to decide whether back may leave.
     */
    private boolean isPlayingInLandscope;
    /**
     * Milliseconds handed to VideoUtils on every forward or rewind tap.
     */
    private int seekForwardTime = 5000; // 5 seconds
    private int seekBackwardTime = 5000; // 5 seconds
    private String videoName, filePath;
    /**
     * Position in milliseconds captured by onPause; it starts at 0, so the first onResume seeks to
     * the start.
     */
    private int currentVideoPosition;
    /**
     * True until the first onResume starts the video, and again when leaving the screen pauses it.
     */
    private boolean resumePlayback = true;
    /**
     * Built once in onCreate and swapped onto ll_video_container by onConfigurationChanged and by
     * the orientation buttons' aspect-ratio calls.
     */
    private LinearLayout.LayoutParams portraitParams, landScapeParams;
    /**
     * Carries only the overlay's auto-hide runnable; mHandler carries the progress loop.
     */
    private Handler hideHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is showing, so playback is not cut off by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_local_player);
        Analytics.addEntryAnalytics(this, "Video", "Detail");
        fl_list_toolbar = VideoUtils.setVideoDetailToolbar(this);
        portraitParams = CustomToolbar.getVideoPortraitLayoutParams(this);
        landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(this);
        mHandler = new Handler();
        hideHandler = new Handler();
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras: filePath is parsed as a URI by playVideo and also turned
        // into a File for deletion, while videoName becomes the title.
        filePath = bundle.getString("filePath");
        videoName = bundle.getString("videoName");
        ll_video_container = (LinearLayout) findViewById(R.id.ll_video_container);
        ll_video_container.setLayoutParams(portraitParams);
        videoview = (TextureVideoView) findViewById(R.id.videoview);
        ll_video_control = (LinearLayout) findViewById(R.id.ll_control);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        rl_video_hide_control = (RelativeLayout) findViewById(R.id.rl_video_hide_control);

        FrameLayout fl_video = (FrameLayout)findViewById(R.id.fl_video);
        fl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video toggles the overlay; hiding it also cancels the pending
                // auto-hide so it cannot fire later, and showing it goes through
                // showMediaController to start a fresh 3 s timer.
                if (rl_video_hide_control.getVisibility() == View.VISIBLE) {
                    rl_video_hide_control.setVisibility(View.GONE);
                    hideHandler.removeCallbacks(hideControllerThread);
                } else if (rl_video_hide_control.getVisibility() == View.GONE) {
                    showMediaController();
                }
            }
        });
        final AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Get the Maximum Volume Level
        int maxAudioVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Get the Current Volume Level
        int curAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb_Volume = (SeekBar) findViewById(R.id.sb_Volume);
        // The seekbar range matches the device's music-stream steps, for example max 15 gives
        // positions 0 to 15, so one seekbar step is one volume index.
        sb_Volume.setMax(maxAudioVolume);
        sb_Volume.setProgress(curAudioVolume);
        sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags of 0 show no system volume panel; this also fires for programmatic
                // setProgress calls, which is how onKeyDown changes the volume.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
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
        tv_Start_Time = (TextView) findViewById(R.id.tvStartTime);
        tv_Start_Time.setTypeface(FontFamily.setArialTypeface(this));
        tv_Start_Time_New = (TextView) findViewById(R.id.tvStartTimeNew);
        tv_Start_Time_New.setTypeface(FontFamily.setArialTypeface(this));
        tv_End_Time = (TextView) findViewById(R.id.tvEndTime);
        tv_End_Time.setTypeface(FontFamily.setArialTypeface(this));
        tv_End_Time_New = (TextView) findViewById(R.id.tvEndTimeNew);
        tv_End_Time_New.setTypeface(FontFamily.setArialTypeface(this));
        tv_list_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_list_detail_title.setTypeface(FontFamily.setArialTypeface(this));
        TextView tv_list_detail_sub = (TextView) findViewById(R.id.tv_detail_sub);
        tv_list_detail_sub.setVisibility(View.GONE);
        sb_Track = (SeekBar) findViewById(R.id.sb_Track);
        // Both track bars share the activity callbacks below; since onProgressChanged is empty,
        // the update loop's setProgress calls never trigger a seek.
        sb_Track.setOnSeekBarChangeListener(this);
        sbVideoProgress = (SeekBar) findViewById(R.id.sbVideoProgress);
        sbVideoProgress.setOnSeekBarChangeListener(this);
        // Must run after the fields above are bound, because its listeners and playVideo use
        // iv_Pot, iv_land, ll_video_control, tv_list_detail_title and the seekbars.
        initializeTheViews();
    }

    private void initializeTheViews() {
        RelativeLayout rl_video_main = (RelativeLayout) findViewById(R.id.rl_video_main);
        rl_video_main.setVisibility(View.VISIBLE);
        ll_content = (LinearLayout) findViewById(R.id.ll_video_content);
        ImageView iv_action_back = (ImageView) findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.GONE);
        ImageView iv_action_menu = (ImageView) findViewById(R.id.iv_action_menu);
        // The menu icon becomes a down arrow that runs the same back handling, so in landscape it
        // stays on this screen.
        iv_action_menu.setImageDrawable(Utils.getDrawable(this, R.drawable.icon_down_arrow));
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoLocalPlayerActivity.this.onBackPressed();
            }
        });
        ImageView img_delete = (ImageView) findViewById(R.id.img_delete);
        img_delete.setVisibility(View.GONE);
        TextView tv_list_action = (TextView) findViewById(R.id.tv_list_action);
        tv_list_action.setText("DELETE VIDEO");
        tv_list_action.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);
        tv_list_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });


        ib_play = (ImageView) findViewById(R.id.ib_play);
        ib_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are two play buttons, and each flips only its own icon; the other one's
                // icon is brought back in line by onConfigurationChanged or on completion.
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ib_play.setImageResource(R.drawable.ic_play_36dp);
                    } else {
                        videoview.start();
                        // Starting playback again posts the progress task so the labels and bars
                        // resume moving.
                        updateProgressBar();
                        ib_play.setImageResource(R.drawable.ic_pause_36dp);
                    }
                }

            }
        });

        iv_Play = (ImageView) findViewById(R.id.iv_Play);
        iv_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        iv_Play.setImageResource(R.drawable.icon_play);
                    } else {
                        videoview.start();
                        updateProgressBar();
                        iv_Play.setImageResource(R.drawable.icon_pause);
                    }
                }
            }
        });
        final ImageView iv_Forward = (ImageView) findViewById(R.id.iv_Forward);
        iv_Forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seek arithmetic lives in VideoUtils; both forward buttons pass the same 5000
                // ms step.
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        final ImageView ib_forward = (ImageView) findViewById(R.id.ib_forward);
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
                // Both rewind buttons pass the same 5000 ms step to VideoUtils.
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


        iv_Pot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Switching to portrait leaves fullscreen, forces portrait, brings back the
                // content, toolbar and footer, swaps which orientation button shows, and resizes
                // the video to the file's aspect ratio within portraitParams.
                VideoLocalPlayerActivity.this.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isPlayingInLandscope=false;
                ll_video_control.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.VISIBLE);
                ll_footer.setVisibility(View.VISIBLE);
                iv_land.setVisibility(View.VISIBLE);
                iv_Pot.setVisibility(View.GONE);
                VideoUtils.setVideoPotrateScapeAspectRatio(VideoLocalPlayerActivity.this, videoview,
                        filePath, portraitParams);
            }
        });

        iv_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the portrait handler: it goes fullscreen, forces landscape, hides
                // everything but the video and its landscape controls, and sets
                // isPlayingInLandscope so back will not leave.
                VideoLocalPlayerActivity.this.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isPlayingInLandscope=true;
                ll_content.setVisibility(View.GONE);
                ll_video_control.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.GONE);
                ll_footer.setVisibility(View.GONE);
                iv_land.setVisibility(View.GONE);
                iv_Pot.setVisibility(View.VISIBLE);
                VideoUtils.setVideoLandScapeAspectRatio(VideoLocalPlayerActivity.this, videoview);
            }
        });

        ImageView iv_Loop = (ImageView) findViewById(R.id.iv_Loop);
        // INVISIBLE hides the loop button but keeps its space in the control row.
        iv_Loop.setVisibility(View.INVISIBLE);

        iv_Mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMuted) {
                    isMuted = false;
                    // This sets the player's own 0 to 1 gain, not the stream volume, so unmuting
                    // returns to whatever level sb_Volume holds.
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
        iv_info.setVisibility(View.GONE);
        // This only prepares the source and listeners; playback begins in onResume because
        // resumePlayback starts true.
        playVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the views were never bound there is nothing to start or update.
        if(iv_Play == null) {
            return;
        }

        if (videoview != null && resumePlayback) {
            // Playback starts here on first launch, when the saved position is 0, so the video
            // starts from the beginning without a tap; and again after leaving paused it. A video
            // the user paused stays paused where it is.
            resumePlayback = false;
            // On first launch this seeks to 0; after a pause it seeks to the position onPause
            // saved.
            videoview.seekTo(currentVideoPosition);
            videoview.start();
            iv_Play.setImageResource(R.drawable.icon_pause);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved, and playback resumed on return, only when the video was playing.
        // A paused video keeps its place in the player.
        if (videoview != null && videoview.mMediaPlayer != null && videoview.mMediaPlayer.isPlaying()){
            resumePlayback = true;
            currentVideoPosition = videoview.getCurrentPosition();
            videoview.pause();
            iv_Play.setImageResource(R.drawable.icon_play);
        }

    }

    @Override
    protected void onDestroy() {
        // stopPlayback runs before videoview is nulled; the null then stops mUpdateTimeTask from
        // reposting and makes the other null guards skip.
        super.onDestroy();
        if (videoview != null) {
            videoview.stopPlayback();
            videoview = null;
        }
    }

    private void updateProgressBar() {
        // A 100 ms delay before the first refresh; removeCallbacks in the seek handlers clears
        // every pending post of this task.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void playVideo() {
        // The view is sized to the file's aspect ratio before the source is set.
        VideoUtils.setVideoViewAspectRatio(this, videoview, filePath, portraitParams);
        videoview.setVideoURI(Uri.parse(filePath));
        videoview.requestFocus();
        tv_list_detail_title.setText(""+videoName);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the view is shown and the loop starts; the loop keeps running
                // while paused, so the labels stay current after seeks.
                videoview.setVisibility(View.VISIBLE);
                updateProgressBar();
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.hideProgressBar(VideoLocalPlayerActivity.this);
                // Any playback error hides the progress spinner and shows a "Unable to play Video"
                // dialog.
                CustomDialog.showVideoNotPlayingDialog(VideoLocalPlayerActivity.this, "Unable to play Video");
                return false;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end both play buttons revert to the play icon, and the seek to 0 makes
                // the next tap play from the start.
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
                videoview.seekTo(0);
            }
        });

    }

    //updates the progress bar
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // The loop ends on its own once onDestroy nulls videoview, since nothing reposts it
            // then.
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
                //Repeat seekbar progress
                mHandler.postDelayed(this, 100);
            }
        }
    };



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    /**
     * The loop is stopped while the thumb is dragged so a refresh cannot pull it back to the
     * current playback position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoview != null) {
            // Removing again clears any refresh posted during the drag, for example by a play tap,
            // before one new loop is started.
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = videoview.getDuration();
            // The dropped thumb position is converted to milliseconds against the player's
            // duration before seeking.
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
            // forward or backward to certain seconds
            videoview.seekTo(currentPosition);
            // update timer progress again
            updateProgressBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys move sb_Volume, whose listener sets the stream volume, and return true
        // so the system does not also change it; SeekBar clamps its progress, so at max 15 a press
        // of up stays at 15 and at 0 a press of down stays at 0.
        boolean retval = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int index = sb_Volume.getProgress();
            sb_Volume.setProgress(index + 1);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int index = sb_Volume.getProgress();
            sb_Volume.setProgress(index - 1);
        } else
            retval = super.onKeyDown(keyCode, event);
        return retval;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation value leaves the container's params unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_video_container.setLayoutParams(landScapeParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_video_container.setLayoutParams(portraitParams);
        }

        // Both play icons are set from the player's real state, bringing back in line whichever
        // button was not tapped.
        if(videoview != null) {
            if (videoview.isPlaying()) {
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);
            } else {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
            }
        }
    }

    private void showDeleteDialog() {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_delete_video);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A touch outside does not close the dialog; only back or Cancel does, or Delete after it
        // acts.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);
        tv_alert_dialog_title.setText("Delete");
        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(this));
        Button btn_dialog_save = (Button) mDialog.findViewById(R.id.btn_dialog_save);
        btn_dialog_save.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);
        btn_dialog_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null or empty path the Delete button does nothing and the dialog stays
                // open.
                if (filePath != null && !filePath.equalsIgnoreCase("")) {
                    File file = new File(filePath);
                    String path = file.getPath().replace("file:/", "/");
                    File deleteFile = new File(path);
                    // If the file is already gone, deletion is skipped but the screen is still
                    // closed.
                    if (deleteFile.exists()) {
                        boolean deleted = deleteFile.delete();
                        Log.v("VIDEO DETAIL", "Delete Video:" + deleted);
                    }
                    mDialog.dismiss();
                    VideoLocalPlayerActivity.this.onBackPressed();
                    // finish is needed because onBackPressed does not leave while in landscape.
                    VideoLocalPlayerActivity.this.finish();
                }
            }
        });
        Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(this));
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to socialShare from BaseActivity only when it has been set.
        if(socialShare != null) {
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showMediaController() {
        rl_video_hide_control.setVisibility(View.VISIBLE);
        // Any pending hide is removed before reposting, so repeated taps restart the 3 s countdown
        // rather than letting an old one hide the overlay early.
        hideHandler.removeCallbacks(hideControllerThread);
        hideControllers();
    }


    public void hideControllers() {
        // The overlay hides 3000 ms after this call unless it is removed first.
        hideHandler.postDelayed(hideControllerThread, 3000);
    }


    private Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            rl_video_hide_control.setVisibility(View.GONE);
        }
    };

    @Override
    public void onBackPressed() {
        // Exit analytics are recorded on every press, even when the screen stays open.
        Analytics.addExitAnalytics(this, "Video", "Detail");
        // In landscape, back only records analytics; the portrait button must be used first before
        // back will leave.
        if(!isPlayingInLandscope) {
            super.onBackPressed();
        }
    }
}

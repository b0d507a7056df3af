/*
 * Shows one audio item's details and streams its audio with a MediaPlayer, offering play/pause,
 * 5-second skips, mute, a track seek bar and a stream-volume bar. onCreate reads the item's fields
 * from the fragment arguments and creates the player. The first onCreateView builds the views,
 * wires every control and calls playSong, which prepares the stream asynchronously and starts it
 * once it is ready. While playing, mUpdateTimeTask reposts itself on mHandler every 100 ms and
 * copies the player position into the time labels and the track bar; dragging the bar halts that
 * loop and restarts it after the seek. The lifecycle callbacks pause and resume playback with the
 * fragment, release the player, and report enter and exit events.
 */
package com.melvedex.projectmove.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.projectmove.MediaWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.Utils;

import java.io.IOException;

public class MediaAudioDetailFragment extends Fragment {

    public static final String TAG = "MediaAudioDetailFragment";
    private MediaWidgetActivity parent;
    private String objectId, title, author, description, audioLink;
    private View view;
    private MediaPlayer mPlayer;
    private SeekBar sb_Track;
    /**
     * Static, so it holds the volume bar of whichever detail view was built last, and code can
     * reach it without an instance.
     */
    public static SeekBar sb_Volume;
    private TextView tv_Start_Time, tv_End_Time;
    private Handler mHandler;
    /**
     * Flipped only by the mute button; muting sets the player's own gain to 0 and leaves the
     * system stream volume unchanged.
     */
    private boolean isMuted;
    /**
     * Set only when onPause actually paused active playback, so onResume restarts audio only if it
     * was playing before the fragment left.
     */
    private boolean isPausedOnLeave;

    /**
     * Step size in milliseconds for the forward button; the backward step below has the same
     * value.
     */
    private int seekForwardTime = 5000; // 5000 milliseconds
    private int seekBackwardTime = 5000; // 5000 milliseconds

    private AudioManager mAudioManager;
    private int maxAudioVolume, curAudioVolume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MediaWidgetActivity, or this cast throws; the activity also supplies
        // progressDialog and the system services used later.
        parent = (MediaWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Media", "Detail");
        Bundle bundle = getArguments();
        // Arguments are required; a null bundle throws here. The keys match the ones
        // MediaAudioListFragment puts in onItemClick.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        title = bundle.getString("title");
        author = bundle.getString("author");
        description = bundle.getString("description");
        audioLink = bundle.getString("audioLink");
        // One player is created per fragment and reused; playSong resets it before it loads a
        // source.
        mPlayer = new MediaPlayer();
        mHandler = new Handler();

        mAudioManager = (AudioManager) parent.getSystemService(Context.AUDIO_SERVICE);
        // These values set the volume bar's range and starting point, so the bar maps one to one
        // onto music-stream volume steps.
        maxAudioVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        curAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view on re-creation keeps the listeners and avoids calling playSong
        // a second time, which would restart the stream.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_media_audio_detail, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        /* Set Custom ToolBar */
        CustomToolbar.setMediaAudioDetailToolbar(parent, view);

        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_content.setVisibility(View.VISIBLE);

        ImageView iv_action_back = (ImageView) view.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onBackPressed();
            }
        });
        final ImageView iv_action_menu = (ImageView) view.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog.showMoreAudioInfoDetailDialog(parent, title, description, audioLink, "", "Media", objectId);
            }
        });

        /* Set's the Value */
        TextView tv_list_detail_title = (TextView) view.findViewById(R.id.tv_detail_title);
        tv_list_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
        tv_list_detail_title.setText(title);

        TextView tv_list_detail_sub = (TextView) view.findViewById(R.id.tv_detail_sub);
        tv_list_detail_sub.setTypeface(FontFamily.setArialTypeface(parent));
        tv_list_detail_sub.setText("by : " + author);

        TextView tv_detail_content = (TextView) view.findViewById(R.id.tv_video_detail_content);
        tv_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
        tv_detail_content.setText("" + description);

        ImageView iv_Forward = (ImageView) view.findViewById(R.id.iv_Forward);
        iv_Forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clamps to the track end, e.g. position 12000 with duration 15000: 12000 + 5000 =
                // 17000 exceeds 15000, so it seeks to 15000.
                int currentPosition = mPlayer.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPosition + seekForwardTime <= mPlayer.getDuration()) {
                    // forward song
                    mPlayer.seekTo(currentPosition + seekForwardTime);
                } else {
                    // forward to end position
                    mPlayer.seekTo(mPlayer.getDuration());
                }
            }
        });

        ImageView iv_Backword = (ImageView) view.findViewById(R.id.iv_Backward);
        iv_Backword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clamps at zero, e.g. position 3000: 3000 − 5000 is negative, so it seeks to 0.
                int currentPosition = mPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // backward song
                    mPlayer.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    mPlayer.seekTo(0);
                }
            }
        });

        final ImageView iv_Play = (ImageView) view.findViewById(R.id.iv_Play);
        iv_Play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        iv_Play.setImageResource(R.drawable.icon_play);
                    } else {
                        // Restarting the progress loop here resumes label and bar updates after a
                        // pause.
                        mPlayer.start();
                        updateProgressBar();
                        iv_Play.setImageResource(R.drawable.icon_pause);

                    }
                }
            }
        });

        final ImageView iv_Mute = (ImageView) view.findViewById(R.id.iv_mute);
        iv_Mute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isMuted) {
                    isMuted = true;
                    mPlayer.setVolume(0, 0);
                    iv_Mute.setImageResource(R.drawable.icon_mute);
                } else {
                    isMuted = false;
                    mPlayer.setVolume(1, 1);
                    iv_Mute.setImageResource(R.drawable.icon_volume);
                }
            }
        });

        /* Seek Bar for song */
        sb_Track = (SeekBar) view.findViewById(R.id.sb_Track);
        sb_Track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The loop is already stopped in onStartTrackingTouch; removing it again
                // guarantees a single loop before updateProgressBar posts a new one.
                mHandler.removeCallbacks(mUpdateTimeTask);
                int totalDuration = mPlayer.getDuration();
                // The bar's range is 0–100 (set in playSong), so the progress is converted to a
                // time in milliseconds against the full duration before seeking.
                int currentPosition = Utils.progressToTimer(arg0.getProgress(), totalDuration);
                // forward or backward to certain seconds
                mPlayer.seekTo(currentPosition);
                // update timer progress again
                updateProgressBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop while the user drags, so the loop does not move the thumb back to
                // the playing position.
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        /* Seek bar for volume */
        sb_Volume = (SeekBar) view.findViewById(R.id.sb_Volume);
        sb_Volume.setMax(maxAudioVolume);
        sb_Volume.setProgress(curAudioVolume);
        sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets the player gain back to full and then writes the chosen step to the music
                // stream; flag 0 changes the volume without showing system volume UI.
                mPlayer.setVolume(1, 1);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        /* Duration Label */
        tv_Start_Time = (TextView) view.findViewById(R.id.tvStartTime);
        tv_Start_Time.setTypeface(FontFamily.setArialTypeface(parent));
        tv_End_Time = (TextView) view.findViewById(R.id.tvEndTime);
        tv_End_Time.setTypeface(FontFamily.setArialTypeface(parent));

        // Playback starts only after every view exists, because the prepared callback and the
        // progress loop write to sb_Track and the time labels.
        playSong(iv_Play);

        BannerUtils.showBanner(parent, null, "Media");
    }

    public void playSong(final ImageView iv_play) {
        if (!Utils.isValueNullOrEmpty(audioLink)) {
            try {
                // The dialog stays up until onPrepared dismisses it, or until the catch block
                // hides it when setup fails.
                Utils.showProgressDialog(parent, "", false);
                // stop and reset return the player to the idle state, the only state in which
                // setDataSource is allowed.
                mPlayer.stop();
                mPlayer.reset();
                // Setting the data source to the player
                mPlayer.setDataSource(audioLink);

                // Prepares the player for playback, asynchronously
                mPlayer.prepareAsync();

                // Play the audio once loaded
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Playback and the pause icon start only when the activity's
                        // progressDialog field is non-null.
                        if (parent.progressDialog != null) {
                            parent.progressDialog.dismiss();
                            updateProgressBar();
                            mPlayer.start();
                            iv_play.setImageResource(R.drawable.icon_pause);
                        }
                    }
                });

                // Rewind and show the play icon when playback completes
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv_play.setImageResource(R.drawable.icon_play);
                        // Rewinds on completion, so the next play press starts from the beginning.
                        mp.seekTo(0);
                    }
                });
                /* Initialize the Seek values */
                sb_Track.setProgress(0);
                sb_Track.setMax(100);
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
                // On a bad link or player state the trace is printed and the dialog is hidden; the
                // player keeps its reset state.
                Utils.hideProgressBar(parent);
            }
        }
    }

    /**
     * Update timer on seekbar
     * */
    public void updateProgressBar() {
        // Each call posts one more run of the loop; the track-bar listener removes pending runs
        // before it calls this again.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Updates the time labels and the track seek bar while playing
     * */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends once mPlayer is null after onDestroy, because only this branch reposts
            // the task.
            if (mPlayer != null) {
                long totalDuration = mPlayer.getDuration();
                long currentDuration = mPlayer.getCurrentPosition();

                // Displaying Total Duration time
                tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                tv_Start_Time.setText("" + Utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = (Utils.getProgressPercentage(currentDuration, totalDuration));
                sb_Track.setProgress(progress);

                // Running this again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only what onPause paused; if the user had paused, nothing starts.
        if (mPlayer != null && isPausedOnLeave) {
            isPausedOnLeave = false;
            mPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPausedOnLeave = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is stopped and released only if it is still playing; onDestroy below resets,
        // releases and clears the field in every case.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
        }
        // Pairs with the enter event in onStart, and uses the same category and title.
        FlurrySDK.exitDetailEvent("Media", "" + title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterDetailEvent("Media", "" + title);
    }
}

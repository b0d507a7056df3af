/*
 * Plays one video whose URL, title, author and description arrive as fragment arguments, with
 * overlay controls for play and pause, fixed-step seeking, a draggable seek bar and a
 * portrait/landscape switch. onCreate reads the arguments, and onCreateView builds the views,
 * wires the controls and starts loading the video. Once the player is prepared it starts, and a
 * self-reposting runnable on mHandler refreshes the time labels and seek bar every 100 ms. A
 * second handler hides the control overlay 3 seconds after it is shown. onDestroy stops playback
 * and clears video_view, which the progress runnable, the play button and the seek bar check
 * before touching the player.
 */
package com.melvedex.projectmove.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.projectmove.MediaWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.customview.FullScreenManager;
import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.utils.VideoUtils;

public class MediaVideoDetailFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

	public static final String TAG = "MediaVideoDetailFragment";

	private View view;
	private MediaWidgetActivity parent;
	private TextureVideoView video_view;
	private FrameLayout fl_video_container;
	private RelativeLayout rl_video_hide_control;
	private SeekBar sbVideoProgress;
	/**
	 * Built in initializeTheViews around the toolbar frame; the landscape and portrait buttons
	 * call enterFullScreen and exitFullScreen on it.
	 */
	public FullScreenManager fullScreenManager;
	/**
	 * Sizes for fl_video_container: the portrait set is applied at start and by the portrait
	 * button, the landscape set by the landscape button.
	 */
	private LinearLayout.LayoutParams portraitParams,landScapeParams;
	/**
	 * Filled from the arguments in onCreate with the same keys MediaVideoListFragment puts in its
	 * bundle; a missing key leaves null, which the "" + concatenations show as the text null.
	 */
	private String videoUrl, title, author, description;
	private ImageView iv_land, ib_play, iv_Pot;
	/**
	 * mHandler runs the progress refresh loop and hideHandler the delayed hide of the control
	 * overlay.
	 */
	private Handler mHandler,hideHandler;
	private TextView tv_Start_Time, tv_End_Time;
	private ProgressBar pb_video;
	private LinearLayout ll_control;

	// Seek step of the video
	private int seekForwardTime = 5000; // 5000 milliseconds

	/**
	 * Handed to VideoUtils.rewindVideo as the step of the rewind button, as seekForwardTime is for
	 * the forward button.
	 */
	private int seekBackwardTime = 5000; // 5000 milliseconds


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a MediaWidgetActivity host; parent then serves as the context for
		// views, dialogs, analytics and orientation requests.
		parent = (MediaWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Media", "Detail");
		// A bundle is required here; a fragment created without arguments fails on the next line.
		Bundle bundle = getArguments();
		videoUrl = bundle.getString("videoUrl");
		title = bundle.getString("title");
		author = bundle.getString("author");
		description = bundle.getString("description");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated anew on every onCreateView, so the player is rebuilt and playback starts over
		// whenever the view is recreated.
		view = inflater.inflate(R.layout.fragment_media_video_detail, container,
				false);
		initializeTheViews();
		return view;

	}

	private void initializeTheViews() {
		CustomToolbar.setListToolbar(parent, view);
		portraitParams = CustomToolbar.getVideoPortraitLayoutParams(parent);
		landScapeParams  = CustomToolbar.getVideoLandSpaceLayoutParams(parent);
		FrameLayout fl_list_toolbar = (FrameLayout) view
				.findViewById(R.id.fl_list_toolbar);
		fullScreenManager = new FullScreenManager(parent, fl_list_toolbar);

		ImageView iv_action_back = (ImageView) view
				.findViewById(R.id.iv_action_back);
		iv_action_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				parent.onBackPressed();
			}
		});

		ImageView iv_action_menu = (ImageView) view
				.findViewById(R.id.iv_action_menu);
		iv_action_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				InfoDialog.showMoreAudioInfoDetailDialog(parent, title,
						description, videoUrl, "", "Media", "0");
			}
		});
		rl_video_hide_control = (RelativeLayout) view
				.findViewById(R.id.rl_video_hide_control);
		fl_video_container = (FrameLayout) view
				.findViewById(R.id.fl_video_container);
		fl_video_container.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tapping the video toggles the overlay: hiding it by hand also cancels the
				// pending auto-hide, while showing it restarts the 3-second timer through
				// showMediaController.
				if (rl_video_hide_control.getVisibility() == RelativeLayout.VISIBLE) {
					rl_video_hide_control.setVisibility(RelativeLayout.GONE);
					hideHandler.removeCallbacks(hideControllerThread);
				} else if (rl_video_hide_control.getVisibility() == RelativeLayout.GONE) {
					showMediaController();
				}
			}
		});
		// The video starts at the portrait size; the orientation buttons swap the layout params
		// later.
		fl_video_container.setLayoutParams(portraitParams);
		pb_video = (ProgressBar) view.findViewById(R.id.pb_video);
		video_view = (TextureVideoView) view.findViewById(R.id.video_view);
		// This must run before playVideo, because the prepared and completion listeners use ib_play
		// and mHandler, which are created here.
		initializeVideoControl();
		TextView tv_video_title = (TextView) view
				.findViewById(R.id.tv_video_title);
		tv_video_title.setTypeface(FontFamily.setArialTypeface(parent),
				Typeface.BOLD);
		tv_video_title.setText("" + title);
		TextView tv_video_author = (TextView) view
				.findViewById(R.id.tv_video_author);
		tv_video_author.setTypeface(FontFamily.setArialTypeface(parent));
		tv_video_author.setText("" + author);
		TextView tv_video_detail_content = (TextView) view
				.findViewById(R.id.tv_video_detail_content);
		tv_video_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
		tv_video_detail_content.setText("" + description);

		// Banner
		BannerUtils.showBanner(parent, null, "Media");
		// Called last, once every view that it and its listeners touch has been looked up.
		playVideo();
	}

	/**
	 * Playback does not begin here: the spinner shows until onPrepared hides it, starts the video,
	 * swaps the icon to pause and starts the 100 ms progress loop.
	 */
	private void playVideo() {
		pb_video.setVisibility(ProgressBar.VISIBLE);
		video_view.setVisibility(View.VISIBLE);
		video_view.setVideoPath(videoUrl);

		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_video.setVisibility(ProgressBar.GONE);
				video_view.start();
				ib_play.setImageResource(R.drawable.ic_pause_36dp);
				updateProgressBar();
			}
		});

		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled for the player.
				Utils.hideProgressBar(parent);
				return true;
			}
		});

		video_view
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// At the end the icon returns to play and the position goes back to 0, so
						// the next press of play restarts from the beginning; the progress loop
						// keeps running and shows the rewound position.
						ib_play.setImageResource(R.drawable.ic_play_36dp);
						video_view.seekTo(0);
					}
				});
	}

	private void initializeVideoControl() {

		// Both handlers bind to the looper of the thread running onCreateView, the main thread, so
		// their runnables may update views directly.
		mHandler = new Handler();
		hideHandler = new Handler();

		ll_control = (LinearLayout) view.findViewById(R.id.ll_control);
		// Get Current Duration Label
		tv_Start_Time = (TextView) view.findViewById(R.id.tvStartTime);
		tv_Start_Time.setTypeface(FontFamily.setArialTypeface(parent));
		// Get Total Duration Label
		tv_End_Time = (TextView) view.findViewById(R.id.tvEndTime);
		tv_End_Time.setTypeface(FontFamily.setArialTypeface(parent));
		// Incrementing forward
		ImageView ib_forward = (ImageView) view.findViewById(R.id.ib_forward);
		ib_forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoUtils.forWardVideo(video_view, seekForwardTime);
			}
		});

		// Incrementing backward
		ImageView ib_rewind = (ImageView) view.findViewById(R.id.ib_rewind);
		ib_rewind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoUtils.rewindVideo(video_view, seekBackwardTime);
			}
		});

		// Play Or Pause
		ib_play = (ImageView) view.findViewById(R.id.ib_play);
		ib_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// video_view is null after onDestroy, so a late tap returns here instead of
				// reaching a stopped player.
				if (video_view == null)
					return;
				if (video_view.isPlaying()) {
					video_view.pause();
					ib_play.setImageResource(R.drawable.ic_play_36dp);
				} else {
					video_view.start();
					// Resuming restarts the progress loop, which onPrepared started on first load.
					updateProgressBar();
					ib_play.setImageResource(R.drawable.ic_pause_36dp);
				}
			}
		});

		// Change To Landscape Orientation
		iv_land = (ImageView) view.findViewById(R.id.img_landscape);
		// iv_Pot is assigned further down, but this listener reads it only when tapped, by which
		// time it is set.
		iv_land.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_land.setVisibility(View.GONE);
				iv_Pot.setVisibility(View.VISIBLE);
				parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				fullScreenManager.enterFullScreen();
				fl_video_container.setLayoutParams(landScapeParams);
			}
		});

		// Change To Portrait Orientation
		iv_Pot = (ImageView) view.findViewById(R.id.img_portrait);
		iv_Pot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_land.setVisibility(View.VISIBLE);
				iv_Pot.setVisibility(View.GONE);
				parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				fullScreenManager.exitFullScreen();
				CustomToolbar.setTranslateStatusBar(parent);
				fl_video_container.setLayoutParams(portraitParams);
			}
		});

		sbVideoProgress = (SeekBar) view.findViewById(R.id.sbVideoProgress);
		// The fragment is its own listener; only onStopTrackingTouch acts, so a drag seeks once,
		// on release.
		sbVideoProgress.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both fields are still null if onCreateView never ran, hence the checks.
		if (pb_video != null) {
			pb_video.setVisibility(ProgressBar.GONE);
		}
		if (video_view != null) {
			video_view.stopPlayback();
			// Clearing the field is what ends mUpdateTimeTask, which otherwise reposts itself
			// every 100 ms.
			video_view=null;
		}

	}

	/**
	 * Update timer on seekbar
	 * */
	private void updateProgressBar() {
		// Only the first run is scheduled here; mUpdateTimeTask reschedules itself after each run.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (video_view == null)
				return;
			// Both values come from the player in milliseconds; Utils turns them into label text
			// and a seek bar position.
			long totalDuration = video_view.getDuration();
			long currentDuration = video_view.getCurrentPosition();

			// Displaying Total Duration time
			tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			tv_Start_Time.setText(""
					+ Utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = Utils.getProgressPercentage(currentDuration,
					totalDuration);
			sbVideoProgress.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};


	/**
	 * Empty, so both the user's drag and the setProgress calls from mUpdateTimeTask do nothing
	 * here; the seek waits for onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (video_view == null)
			return;
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
		// Utils.progressToTimer turns the released thumb position into a time within totalDuration
		// for seekTo.
		int totalDuration = video_view.getDuration();
		int currentPosition = Utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		video_view.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}

	/**
	 * Runs on hideHandler 3000 ms after the overlay was last shown; it hides only
	 * rl_video_hide_control and leaves ll_control as showMediaController set it.
	 */
	private Runnable hideControllerThread = new Runnable() {

		@Override
		public void run() {
			rl_video_hide_control.setVisibility(View.GONE);
		}
	};

	protected void showMediaController() {
		ll_control.setVisibility(View.VISIBLE);
		rl_video_hide_control.setVisibility(View.VISIBLE);
		// Cancelling first leaves at most one pending hide, so each tap pushes the hide to 3
		// seconds after the latest one.
		hideHandler.removeCallbacks(hideControllerThread);
		hideControllers();
	}

	public void hideControllers() {
		hideHandler.postDelayed(hideControllerThread, 3000);
	}

	/**
	 * Paired with onStart: the Flurry detail event for this title opens when the fragment starts
	 * and closes when it stops.
	 */
	public void onStop() {
		super.onStop();
		FlurrySDK
		.exitDetailEvent("Media", ""
				+ title);
	}

	public void onStart() {
		super.onStart();
		FlurrySDK
				.enterDetailEvent("Media", ""
						+ title);
	}
}

/*
 * Loads one video record from Parse by the id passed in the intent, plays its URL in a
 * TextureVideoView, and offers playback, volume, orientation, info and playlist controls, plus
 * recording and browsing local clips tied to the record. Control runs from onCreate through a
 * runtime permission request on newer Android to initilizeTheViews, which builds the fixed
 * controls and starts the record query; the query callback calls initializeTheViews, which wires
 * the record-dependent controls and calls playVideo. playVideo prepares the player asynchronously,
 * and its listeners start playback, hide the progress dialog and start a 100 ms Handler loop that
 * keeps two pairs of time labels and two seek bars in step. Fields such as iv_Play, model and
 * imageAdapter stay null until that chain finishes, so several lifecycle callbacks check them
 * first. onPause and onResume share resumePlayback and currentTrack to pause a playing video while
 * the screen is left and resume it on return.
 */
package com.melvedex.projectmove;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvedex.projectmove.adapter.VideoListAdapter;
import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.model.VideoListModel;
import com.melvedex.projectmove.permission.RuntimePermission;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.AppLog;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomDialog;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.utils.VideoUtils;
import com.melvedex.projectmove.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnSeekBarChangeListener itself, so the track bar and the landscape progress bar share
 * one seek handler below; the volume bar gets its own listener.
 */
public class VideoDetailActivity extends BaseActivity implements
		OnSeekBarChangeListener {

	/**
	 * Skip sizes in milliseconds, handed to VideoUtils by both pairs of forward and rewind
	 * buttons.
	 */
	private int seekForwardTime = 5000; // 5 seconds spool
	private int seekBackwardTime = 5000;
	private String videoId, title;
	private int color;
	/**
	 * mPosition is the index of the playing video in mList. currentTrack is a playback position in
	 * milliseconds, saved when leaving the screen pauses playback and restored in onResume, which
	 * plays again only when resumePlayback says that leaving paused it.
	 */
	private int mPosition, currentTrack;
	private boolean resumePlayback;
	private TextureVideoView videoview;
	private ImageView iv_Mute, iv_land, iv_Pot, iv_Play, ib_play;
	private TextView tv_list_detail_title, tv_list_detail_sub, tv_Start_Time,
			tv_End_Time, tv_Start_Time_New, tv_End_Time_New;
	/**
	 * Container sizes built once in onCreate and swapped in by onConfigurationChanged when the
	 * orientation changes.
	 */
	private LinearLayout.LayoutParams portraitParams, landScapeParams;
	private SeekBar sb_Track, sb_Volume, sbVideoProgress;
	/**
	 * Tracks the player-level mute toggled by iv_Mute; it starts false, so the first tap mutes.
	 */
	private boolean isMuted;
	private FrameLayout fl_list_toolbar;
	private LinearLayout ll_content, ll_video_container, ll_footer,
			ll_video_control;
	private RelativeLayout rl_video_hide_control;
	private ImageAdapter imageAdapter;
	/**
	 * When it equals NAVIGATE_TO_DETAIL, ignoring case, the footer stays hidden in portrait; any
	 * other value, or none, shows it.
	 */
	private String NAVIGATE_TO;
	private TextView tv_list_action;
	private ArrayList<VideoListModel> mList;
	private VideoListModel model;
	/**
	 * mHandler drives the progress loop and hideHandler only carries the delayed hide of the tap
	 * overlay, so either can be cancelled without touching the other.
	 */
	private Handler mHandler, hideHandler;
	/**
	 * Set by the landscape button and cleared by the portrait button; onBackPressed reads it.
	 */
	private boolean isPlayingInLandscope;
	private AudioManager mAudioManager;
	/**
	 * Read from the intent; decides whether the record button is shown.
	 */
	private boolean isLocalRec = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole life of this screen, not only while a video plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_detail);
		// Installs a process-wide VM policy built with nothing enabled, replacing whatever policy
		// was set before.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		Analytics.addEntryAnalytics(this, "Video", "Detail");
		fl_list_toolbar = VideoUtils.setVideoDetailToolbar(this);

		color = FontFamily.getColorCode("#C0C0C0");
		portraitParams = CustomToolbar.getVideoPortraitLayoutParams(this);
		landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(this);

		mHandler = new Handler();
		hideHandler = new Handler();

		// The intent must carry extras, since the bundle is used without a null check;
		// INTENT_KEY_VIDEO_MODEL carries the playlist, and without it the list dialog does
		// nothing.
		Bundle bundle = getIntent().getExtras();
		// mPosition is the incoming video's index in that playlist and decides which list entry
		// counts as already playing.
		videoId = bundle.getString("INTENT_KEY_OBJECT_ID");
		mPosition = bundle.getInt("INTENT_KEY_POSITION_ID");
		String categoryId = bundle.getString("INTENT_KEY_CATEGORY_DETAIL_ID");
		NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
		mList = bundle.getParcelableArrayList("INTENT_KEY_VIDEO_MODEL");
		isLocalRec = bundle.getBoolean("INTENT_VIDEO_LOCAL_REC");
		AppLog.v(this, "CATEGORY ID:" + categoryId);

		// On newer Android the views wait for the permission result; on older versions they are
		// built at once.
		if (Utils.isMarshmallowOS()) {
			RuntimePermission.getInstance().setActivity(this);
			CheckForPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO);
		} else {
			initilizeTheViews();
		}

	}

	/**
	 * Requests the given permissions and builds the views only when all four named below are
	 * granted. A refusal shows an alert whose button calls this method again with the same
	 * arguments, so the controls are not built until the user grants them or leaves.
	 */
	private void CheckForPermissions(final String... permissions) {
		RuntimePermission.getInstance().requestPermissions(
				new RuntimePermission.IOnPermissionResult() {
					@Override
					public void onPermissionResult(
							RuntimePermission.ResultSet resultSet) {
						if (resultSet
								.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
								&& resultSet
										.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
								&& resultSet
										.isPermissionGranted(Manifest.permission.CAMERA)
								&& resultSet
										.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
							initilizeTheViews();
						} else {
							RuntimePermission.showAlertDialog(
									VideoDetailActivity.this,
									RuntimePermission.TITLE,
									RuntimePermission.MESSAGE,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CheckForPermissions(permissions);
										}
									});
						}
					}

					@Override
					public void onRationaleRequested(
							RuntimePermission.IOnRationaleProvided callback,
							String... permissions) {
						// Continues at once whenever a rationale is requested; this screen shows
						// no explanation of its own.
						callback.onRationaleProvided();
					}
				}, permissions);
	}

	/**
	 * Builds the controls that do not depend on the video record. With a network it then shows the
	 * progress dialog and starts the record query; without one it only shows the network dialog,
	 * and the record controls are never wired.
	 */
	private void initilizeTheViews() {
		ll_video_container = (LinearLayout) findViewById(R.id.ll_video_container);
		ll_video_container.setLayoutParams(portraitParams);
		ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
		if (NAVIGATE_TO != null
				&& NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
			ll_footer.setVisibility(View.GONE);
		} else {
			ll_footer.setVisibility(View.VISIBLE);
		}

		videoview = (TextureVideoView) findViewById(R.id.videoview);
		ll_video_control = (LinearLayout) findViewById(R.id.ll_control);
		rl_video_hide_control = (RelativeLayout) findViewById(R.id.rl_video_hide_control);
		FrameLayout fl_video = (FrameLayout) findViewById(R.id.fl_video);
		// A tap on the video toggles the overlay controls; hiding by tap also cancels the pending
		// auto-hide, while showing restarts it.
		fl_video.setOnClickListener(new OnClickListener() {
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
		tv_list_action = (TextView) findViewById(R.id.tv_list_action);
		tv_list_action.setTypeface(FontFamily.setArialTypeface(this));

		// The volume bar mirrors the music stream directly: its range is the stream's maximum, and
		// every change, from touch or key, is written back to the stream with no flags, so no
		// system volume panel is shown.
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxAudioVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curAudioVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		sb_Volume = (SeekBar) findViewById(R.id.sb_Volume);
		sb_Volume.setMax(maxAudioVolume);
		sb_Volume.setProgress(curAudioVolume);
		sb_Volume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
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
		tv_list_detail_sub = (TextView) findViewById(R.id.tv_detail_sub);
		tv_list_detail_sub.setTypeface(FontFamily.setArialTypeface(this));
		sb_Track = (SeekBar) findViewById(R.id.sb_Track);
		// Both track bars use this activity as their listener, so the seek logic below serves
		// whichever one the user drags.
		sb_Track.setOnSeekBarChangeListener(this);
		sbVideoProgress = (SeekBar) findViewById(R.id.sbVideoProgress);
		sbVideoProgress.setOnSeekBarChangeListener(this);
		// The progress dialog shown here stays up through the query and is hidden by playVideo's
		// prepared or error listener, or by the query's failure branch.
		if (NetworkUtils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, "", false);
			getVideoDetailData();
		} else {
			NetworkUtils.showNetworkConnectDialog(this, true);
		}
	}

	/**
	 * Fetches, in the background, the Video row whose object id came in the intent. The Parse
	 * callback runs on the main thread; on success the model built from the row becomes the
	 * current model and the record-dependent controls are wired.
	 */
	private void getVideoDetailData() {
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("Video");
		query.getInBackground(videoId, new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {
				// On failure the progress dialog is hidden and the network dialog shown; nothing
				// retries the query.
				if (e == null) {
					model = new VideoListModel(object);
					initializeTheViews(model);
				} else {
					NetworkUtils.showNetworkConnectDialog(
							VideoDetailActivity.this, false);
					Utils.hideProgressBar(VideoDetailActivity.this);
				}
			}
		});

	}

	/**
	 * Wires every control that needs the loaded record, then starts its playback. The menu and
	 * info handlers read the model field rather than modelObject, so after a switch from the list
	 * dialog they show the newly chosen video.
	 */
	private void initializeTheViews(final VideoListModel modelObject) {
		RelativeLayout ll_video_main = (RelativeLayout) findViewById(R.id.rl_video_main);
		ll_video_main.setVisibility(View.VISIBLE);
		ll_content = (LinearLayout) findViewById(R.id.ll_video_content);
		ImageView iv_action_menu = (ImageView) findViewById(R.id.iv_action_menu);
		iv_action_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				InfoDialog.showMoreInfoVideoDetailDialog(
						VideoDetailActivity.this, model.getVideoName(),
						model.getVideoDescription(), model.getVideoImage(),
						"Video", model.getVideoid());
			}
		});

		ImageView img_delete = (ImageView)findViewById(R.id.img_delete);
		img_delete.setVisibility(View.GONE);

		// ib_play and iv_Play are two play buttons with the same toggle, one per control set. Each
		// updates only its own icon, and onConfigurationChanged brings both back in line; starting
		// also restarts the 100 ms update loop.
		ib_play = (ImageView) findViewById(R.id.ib_play);
		ib_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (videoview != null) {
					if (videoview.isPlaying()) {
						videoview.pause();
						ib_play.setImageResource(R.drawable.ic_play_36dp);
					} else {
						videoview.start();
						updateProgressBar();
						ib_play.setImageResource(R.drawable.ic_pause_36dp);
					}
				}

			}
		});

		iv_Play = (ImageView) findViewById(R.id.iv_Play);
		iv_Play.setOnClickListener(new OnClickListener() {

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
		// Forward and rewind each appear twice, once per control set, and all four buttons use the
		// same 5000 ms step.
		ImageView iv_Forward = (ImageView) findViewById(R.id.iv_Forward);
		iv_Forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				VideoUtils.forWardVideo(videoview, seekForwardTime);
			}
		});

		ImageView ib_forward = (ImageView) findViewById(R.id.ib_forward);
		ib_forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				VideoUtils.forWardVideo(videoview, seekForwardTime);
			}
		});

		ImageView iv_Back_word = (ImageView) findViewById(R.id.iv_Backward);
		iv_Back_word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				VideoUtils.rewindVideo(videoview, seekBackwardTime);
			}
		});

		ImageView ib_rewind = (ImageView) findViewById(R.id.ib_rewind);
		ib_rewind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				VideoUtils.rewindVideo(videoview, seekBackwardTime);

			}
		});

		// Returns to portrait: leaves fullscreen, locks the orientation to portrait, restores the
		// toolbar, text and footer using the same NAVIGATE_TO rule as at start, and resizes the
		// video with portraitParams.
		iv_Pot.setOnClickListener(new OnClickListener() {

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
				if (NAVIGATE_TO != null
						&& NAVIGATE_TO
								.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
					ll_footer.setVisibility(View.GONE);
				} else {
					ll_footer.setVisibility(View.VISIBLE);
				}
				VideoUtils.setVideoPotrateScapeAspectRatio(
						VideoDetailActivity.this, videoview,
						modelObject.getVideoUrl(), portraitParams);
			}
		});

		// Landscape mode hides everything except the video and the landscape control strip, and
		// sets isPlayingInLandscope so that back is held until portrait is chosen.
		iv_land.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isPlayingInLandscope = true;
				ll_footer.setVisibility(View.GONE);
				ll_content.setVisibility(View.GONE);
				ll_video_control.setVisibility(View.VISIBLE);
				fl_list_toolbar.setVisibility(View.GONE);
				iv_land.setVisibility(View.GONE);
				iv_Pot.setVisibility(View.VISIBLE);
				VideoUtils.setVideoLandScapeAspectRatio(
						VideoDetailActivity.this, videoview);
			}
		});

		// Visibility is set twice: first from camera presence, then from isLocalRec, and the
		// isLocalRec value is the one left in effect.
		ImageView iv_Loop = (ImageView) findViewById(R.id.iv_Loop);
		if (VideoUtils.hasCamera(this)) {
			iv_Loop.setVisibility(View.VISIBLE);
		} else {
			iv_Loop.setVisibility(View.INVISIBLE);
		}

		iv_Loop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRecordVideoDialog();
			}
		});

		if (isLocalRec) {
			iv_Loop.setVisibility(View.VISIBLE);
		} else {
			iv_Loop.setVisibility(View.INVISIBLE);
		}

		// Mutes through the player's own volume, 0 or 1 on both channels, so the stream volume and
		// its bar are untouched and unmuting brings back the earlier loudness.
		iv_Mute.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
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
		iv_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showVideoInfoDialog();

			}
		});

		tv_list_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showVideoListDialog();

			}
		});
		// Fills the local clip list for this record before playback starts; -1 marks no local row
		// as the playing one.
		setLocalVideosListView();
		playVideo(modelObject.getVideoUrl(), modelObject.getVideoName(),
				modelObject.getVideoAuthor(), -1);
		// title feeds the analytics calls in onStart, onStop and the player listeners; it stays
		// null until this point, which onStart and onStop check.
		title = model.getVideoName();
		FlurrySDK.enterDetailEvent("Video", "" + title);

		BannerUtils.showBanner(VideoDetailActivity.this, null,
				"Video");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once the list exists, it is read again on every return to the screen.
		if (imageAdapter != null) {
			setLocalVideosListView();
		}

		// iv_Play is null until the record has loaded, so the first onResume does not touch
		// playback. Later resumes seek to the saved position and play if leaving paused the
		// video; one the user paused stays paused where it is.
		if (iv_Play != null && videoview != null && resumePlayback) {
			resumePlayback = false;
			videoview.seekTo(currentTrack);
			videoview.start();
			iv_Play.setImageResource(R.drawable.icon_pause);
			FlurrySDK.mediaListenEntryEvent("Video", title,
					"WATCH TIME");

		}
		// Re-reads the stream volume, since keys or other apps may have changed it while the
		// screen was away.
		if (mAudioManager != null && sb_Volume != null) {
			int curAudioVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			sb_Volume.setProgress(curAudioVolume);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The position is saved, and playback resumed on return, only if the video was playing.
		// A paused video keeps its place in the player.
		if (videoview != null && videoview.mMediaPlayer != null
				&& videoview.mMediaPlayer.isPlaying()) {
			resumePlayback = true;
			currentTrack = videoview.getCurrentPosition();
			videoview.pause();
			iv_Play.setImageResource(R.drawable.icon_play);
			FlurrySDK.mediaListenExitEvent("Video", title,
					"WATCH TIME");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player; setting the field to null also ends the progress loop, whose run
		// checks it.
		if (videoview != null) {
			videoview.stopPlayback();
			videoview = null;
		}
	}

	/**
	 * Asks for a name, then starts the camera's video capture, writing to a file that VideoUtils
	 * builds from the record and that name. An existing file at that path is deleted first. An
	 * empty name, checked after trimming, only shows a snackbar and leaves the dialog open.
	 */
	private void showRecordVideoDialog() {
		final Dialog mDialog = new Dialog(this);
		// getting the layout resource to inflate the custom dialog
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_local_video_file_name);
		// make the background of the container of dialog xml as transparent
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);

		TextView tv_alert_dialog_title = (TextView) mDialog
				.findViewById(R.id.tv_alert_dialog_title);
		tv_alert_dialog_title.setTypeface(
				FontFamily.setArialTypeface(VideoDetailActivity.this),
				Typeface.BOLD);
		final EditText et_file_name = (EditText) mDialog
				.findViewById(R.id.et_file_name);
		et_file_name.setTypeface(FontFamily
				.setArialTypeface(VideoDetailActivity.this));
		Button btn_dialog_save = (Button) mDialog
				.findViewById(R.id.btn_dialog_save);
		btn_dialog_save.setTypeface(
				FontFamily.setArialTypeface(VideoDetailActivity.this),
				Typeface.BOLD);
		btn_dialog_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String fileName = et_file_name.getText().toString().trim();
				if (!Utils.isValueNullOrEmpty(fileName)) {

					File file = VideoUtils.createVideoFolderFile(VideoDetailActivity.this, model);
					String mRecVideoPath = VideoUtils.getVideoFileName(file, fileName);
					File mRecVideoFile = new File(mRecVideoPath);

					if (mRecVideoFile.exists()) {
						boolean deleted = mRecVideoFile.delete();
						Log.v("VIDEO DETAIL--", "DELETED:" + deleted);
					}
					Uri videoUri = Uri.fromFile(mRecVideoFile);
					Intent intent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
					// onActivityResult does not check this request code; it only forwards to
					// socialShare, and the new file shows up when onResume reloads the local list.
					startActivityForResult(intent, VideoUtils.VIDEO_REQUEST_CODE);
					// hide the keyboard before the dialog is dismissed
					Utils.hideSoftKeyboard(VideoDetailActivity.this, view);
					mDialog.dismiss();
				} else {
					Validations
							.setSnackBar(VideoDetailActivity.this, et_file_name,
									"Please enter Video name.");
				}
			}
		});
		Button btn_dialog_cancel = (Button) mDialog
				.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setTypeface(FontFamily
				.setArialTypeface(VideoDetailActivity.this));
		btn_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// hide the keyboard before the dialog is dismissed
				Utils.hideSoftKeyboard(VideoDetailActivity.this, view);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Shows the playlist passed in the intent; with no list, or an empty one, the action does
	 * nothing.
	 */
	private void showVideoListDialog() {
		if (mList != null && mList.size() > 0) {
			final Dialog mDialog = new Dialog(this,
					R.style.FullHeightDialog);
			View layout = LayoutInflater.from(this).inflate(
					R.layout.dialog_audio_list, null);
			mDialog.setContentView(layout);
			ListView dialog_listView = (ListView) layout
					.findViewById(R.id.dialog_listView);
			VideoListAdapter adapter = new VideoListAdapter(this,
					12, mList, color,
					mPosition);
			dialog_listView.setAdapter(adapter);

			dialog_listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View view, int i, long l) {
					// Tapping the entry already playing only closes the dialog. Any other entry
					// becomes the current model: analytics close the old title and open the new
					// one, videoId and mPosition move to it, the local list is reloaded for its
					// record, and i is passed on to playVideo.
					if (i != mPosition) {
						model = (VideoListModel) adapterView.getAdapter()
								.getItem(i);
						FlurrySDK.exitDetailEvent("Video", ""
								+ title);
						title = model.getVideoName();
						FlurrySDK.enterDetailEvent("Video", ""
								+ title);
						videoId = model.getVideoid();
						mPosition = i;
						if (imageAdapter != null) {
							setLocalVideosListView();
						}
						playVideo(model.getVideoUrl(), model.getVideoName(),
								model.getVideoAuthor(), i);
					}
					mDialog.dismiss();
				}

			});

			ImageView iv_dialog_cancel = (ImageView) layout
					.findViewById(R.id.iv_dialog_cancel);
			iv_dialog_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	/**
	 * Lists local clip paths for the current record. Each row shows only the name part returned by
	 * getFileName; the row at globalPosition shows pause while the player runs, and every other
	 * row shows play.
	 */
	private class ImageAdapter extends BaseAdapter {
		private ArrayList<String> IMAGE_URLSList;
		private LayoutInflater inflater;
		private Context mContext;
		/**
		 * -1 matches no row, so every row shows play until updateAdapter sets a position.
		 */
		private int globalPosition = -1;

		ImageAdapter(Context context, ArrayList<String> IMAGE_URLSList) {
			this.mContext = context;
			this.IMAGE_URLSList = IMAGE_URLSList;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return IMAGE_URLSList.size();
		}

		@Override
		public Object getItem(int position) {
			return IMAGE_URLSList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// A new row view gets its holder once; recycled views reuse the holder from their tag,
			// so the binding below runs for both.
			if (view == null) {
				final ViewHolder viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.row_local_video_list_items, parent, false);
				viewHolder.iv_dialog_play = (ImageView) view.findViewById(R.id.iv_dialog_play);
				viewHolder.tv_dialog_list_title = (TextView) view
						.findViewById(R.id.tv_dialog_list_title);
				viewHolder.tv_dialog_list_title.setTypeface(FontFamily
						.setArialTypeface(mContext));
				viewHolder.tv_dialog_list_subtext = (TextView) view
						.findViewById(R.id.tv_dialog_list_subtext);
				viewHolder.tv_dialog_list_subtext.setTypeface(FontFamily
						.setArialTypeface(mContext));
				viewHolder.tv_dialog_list_subtext.setVisibility(View.GONE);

				view.setTag(viewHolder);

			}
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				String imgPath = IMAGE_URLSList.get(position);

				// The icon is set on every bind because a recycled view may still show the icon of
				// its previous row.
				if (globalPosition == position) {
					if (videoview != null) {
						if (videoview.isPlaying()) {
							viewHolder.iv_dialog_play
									.setImageResource(R.drawable.icon_pause);
						} else {
							viewHolder.iv_dialog_play
									.setImageResource(R.drawable.icon_play);
						}
					}
				} else {

					viewHolder.iv_dialog_play
							.setImageResource(R.drawable.icon_play);
				}
				String fileName = getFileName(imgPath);
				viewHolder.tv_dialog_list_title.setText("" + fileName);


			return view;
		}

		/**
		 * Called with the row to mark from onPrepared and with -1 on completion; redraws all rows.
		 */
		void updateAdapter(int position) {
			this.globalPosition = position;
			notifyDataSetChanged();
		}

		/**
		 * Swaps in a freshly read list; setLocalVideosListView then recomputes the heights.
		 */
		private void refreshData(ArrayList<String> localVideoList) {
			this.IMAGE_URLSList = localVideoList;
			notifyDataSetChanged();

		}

		class ViewHolder {
			ImageView iv_dialog_play;
			TextView tv_dialog_list_title, tv_dialog_list_subtext;
		}
	}

	/**
	 * Schedules the first run of mUpdateTimeTask 100 ms ahead; the task then reposts itself.
	 */
	private void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes both pairs of time labels and both bars from the player every 100 ms. It keeps
	 * reposting while videoview is set, paused or not, and stops only after onDestroy clears the
	 * field or while a bar is being dragged.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (videoview != null) {
				long totalDuration = videoview.getDuration();
				long currentDuration = videoview.getCurrentPosition();

				tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
				tv_End_Time_New.setText("" + Utils.milliSecondsToTimer(totalDuration));
				tv_Start_Time.setText("" + Utils.milliSecondsToTimer(currentDuration));
				tv_Start_Time_New.setText("" + Utils.milliSecondsToTimer(currentDuration));

				// One value drives both bars, keeping the portrait and landscape bars in step.
				int progress = (Utils.getProgressPercentage(currentDuration, totalDuration));
				sb_Track.setProgress(progress);
				sbVideoProgress.setProgress(progress);
				mHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Hides the tap overlay; hideControllers posts it 3000 ms ahead, and it is cancelled when the
	 * overlay is hidden or shown again.
	 */
	private Runnable hideControllerThread = new Runnable() {
		public void run() {
			rl_video_hide_control.setVisibility(View.GONE);
		}
	};

	/**
	 * Loads a URL into the player and sets up its listeners; playback begins only in onPrepared,
	 * which hands Position to the local list adapter, with -1 marking no row. The progress dialog
	 * is shown unless it is already up, as it is for the first video straight after the record
	 * query.
	 */
	private void playVideo(String videoUrl, String videoName,
			String VideoSubText, final int Position) {

		if (!progressDialog.isShowing()) {
			iv_Play.setImageResource(R.drawable.icon_play);
			ib_play.setImageResource(R.drawable.ic_play_36dp);
			Utils.showProgressDialog(this, "", false);
		}
		// A null or empty author hides the byline instead of showing "by" alone.
		tv_list_detail_title.setText("" + videoName);
		if (!Utils.isValueNullOrEmpty(VideoSubText)) {
			tv_list_detail_sub.setVisibility(View.VISIBLE);
			tv_list_detail_sub.setText("by " + VideoSubText);
		} else {
			tv_list_detail_sub.setVisibility(View.GONE);
		}

		VideoUtils.setVideoViewAspectRatio(this, videoview, videoUrl,
				portraitParams);
		videoview.setVideoURI(Uri.parse(videoUrl));
		videoview.requestFocus();

		// The listeners are replaced on each call, so only the latest video's handlers act.
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				FlurrySDK.mediaListenEntryEvent("Video", title,
						"WATCH TIME");
				Utils.hideProgressBar(VideoDetailActivity.this);
				videoview.setVisibility(View.VISIBLE);
				videoview.start();
				iv_Play.setImageResource(R.drawable.icon_pause);
				ib_play.setImageResource(R.drawable.ic_pause_36dp);
				updateProgressBar();
				if (imageAdapter != null) {
					imageAdapter.updateAdapter(Position);
				}
			}
		});
		// A playback error hides the progress dialog, closes the watch-time event and shows a
		// message; the play icons are left as they are.
		videoview
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra) {
						FlurrySDK.mediaListenExitEvent("Video",
								title, "WATCH TIME");
						Utils.hideProgressBar(VideoDetailActivity.this);
						CustomDialog.showVideoNotPlayingDialog(
								VideoDetailActivity.this,
								"Unable to play Video");
						return false;
					}
				});
		videoview
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						FlurrySDK.mediaListenExitEvent("Video",
								title, "WATCH TIME");
						iv_Play.setImageResource(R.drawable.icon_play);
						ib_play.setImageResource(R.drawable.ic_play_36dp);
						// Rewinds to the start and clears the saved position, so a finished video
						// is not resumed from its old place.
						videoview.seekTo(0);
						currentTrack = 0;
						if (imageAdapter != null) {
							imageAdapter.updateAdapter(-1);
						}
					}
				});
	}

	/**
	 * Dragging does not seek; the position changes only on release, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the loop while dragging so it does not move the thumb away from the user's finger.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Seeks to the released position, using Utils.progressToTimer on the dragged bar's progress,
	 * then restarts the loop. Every queued copy of the task is removed first, so exactly one chain
	 * runs after updateProgressBar.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (videoview != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = videoview.getDuration();
			int currentPosition = Utils.progressToTimer(seekBar.getProgress(),
					totalDuration);
			videoview.seekTo(currentPosition);
			updateProgressBar();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only socialShare receives results here.
		if (socialShare != null) {
			socialShare.fbOnActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the views are built, volume keys are consumed here; before that (permissions
		// pending) they go to the system. Moving the bar one step sets the stream volume through
		// its listener, and setProgress keeps the value within 0..max at either end.
		boolean handled = true;
		// For example, with a maximum of 15 and the bar at 7, a press moves the bar to 8, and its
		// listener sets the music stream to 8; at 15 the bar stays at 15.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && sb_Volume != null) {
			int index = sb_Volume.getProgress();
			sb_Volume.setProgress(index + 1);

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && sb_Volume != null) {
			int index = sb_Volume.getProgress();
			sb_Volume.setProgress(index - 1);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the container's size changes here, once the views are built (not while permissions
		// are pending). Any other orientation value leaves the current params as they are. The
		// play icons exist only once the record has loaded.
		if (ll_video_container != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ll_video_container.setLayoutParams(landScapeParams);
		} else if (ll_video_container != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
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

	/**
	 * Loads the local clip paths for the current model into the list, then sets the list's height
	 * to the sum of its rows so it shows every row at full height.
	 */
	private void setLocalVideosListView() {
		ListView listView = (ListView) findViewById(R.id.lvLocalVideos);
		ArrayList<String> videoList = VideoUtils.getLocalVideoList(this, model);

		if (imageAdapter == null) {
			imageAdapter = new ImageAdapter(this, videoList);
			listView.setAdapter(imageAdapter);
		} else {
			imageAdapter.refreshData(VideoUtils.getLocalVideoList(this, model));
		}

		if (imageAdapter != null) {
			int totalHeight = 0;

			View listItem = null;
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

			for (int i = 0; i < imageAdapter.getCount(); i++) {
				// Passing the previous row back as the recycled view makes the adapter rebind one
				// view, so a single row view is inflated for all measurements; that is why its
				// layout params are set only on the first pass.
				listItem = imageAdapter.getView(i, listItem, listView);

				if (i == 0)
					listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT));

				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

				totalHeight += listItem.getMeasuredHeight();

			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// The height is the rows plus the dividers between them; for example, three rows of 60
			// px with 2 px dividers give 180 + 2 × 2 = 184. A single clip adds the
			// ll_coupon_strip_height dimension on top.
			if (videoList.size() == 1) {
				params.height = totalHeight
						+ (listView.getDividerHeight() * (imageAdapter
								.getCount() - 1))
						+ Utils.getDimen(this, R.dimen.ll_coupon_strip_height);
				listView.setLayoutParams(params);
			} else {
				params.height = totalHeight
						+ (listView.getDividerHeight() * (imageAdapter
								.getCount() - 1));
				listView.setLayoutParams(params);
			}

			// The click handler is set again on each reload. It pauses a playing video the same
			// way onPause does, so onResume resumes it on return from the local player.
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					if(videoview.isPlaying()) {
						resumePlayback = true;
						currentTrack = videoview.getCurrentPosition();
						videoview.pause();
						iv_Play.setImageResource(R.drawable.icon_play);
					}
					String fileNamePath = (String) adapterView.getAdapter().getItem(i);
					String fileName = getFileName(fileNamePath);
					Intent intent = new Intent(VideoDetailActivity.this, VideoLocalPlayerActivity.class);
					intent.putExtra("filePath", fileNamePath);
					intent.putExtra("videoName", fileName);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Takes the text after the last slash and keeps what comes before its first underscore:
	 * dir/Warmup_1.mp4 gives Warmup, while a name with no underscore, such as clip.mp4, is
	 * returned whole with its extension.
	 */
	private String getFileName(String filename) {
		String name = filename.substring(filename.lastIndexOf("/") + 1);
		return name.split("_")[0];
	}

	/**
	 * Shows the description panel in the activity layout, not a separate dialog, filled from the
	 * current model; its close button only hides the panel again.
	 */
	private void showVideoInfoDialog() {
		final LinearLayout ll_audio_video_desc = (LinearLayout) VideoDetailActivity.this
				.findViewById(R.id.ll_audio_video_desc);
		ll_audio_video_desc.setVisibility(View.VISIBLE);
		TextView tv_dialog_info_title = (TextView) VideoDetailActivity.this
				.findViewById(R.id.tv_dialog_info_title);
		tv_dialog_info_title
				.setTypeface(FontFamily.setArialTypeface(VideoDetailActivity.this));
		tv_dialog_info_title.setText("" + model.getVideoName());
		TextView tv_dialog_info_sub = (TextView) VideoDetailActivity.this
				.findViewById(R.id.tv_dialog_info_sub);
		tv_dialog_info_sub
				.setTypeface(FontFamily.setArialTypeface(VideoDetailActivity.this));
		if (!Utils.isValueNullOrEmpty(model.getVideoAuthor())) {
			tv_dialog_info_sub.setVisibility(View.VISIBLE);
			tv_dialog_info_sub.setText("by " + model.getVideoAuthor());
		} else {
			tv_dialog_info_sub.setVisibility(View.GONE);
		}

		TextView tv_dialog_info_desc = (TextView) VideoDetailActivity.this
				.findViewById(R.id.tv_dialog_info_desc);
		tv_dialog_info_desc.setTypeface(FontFamily.setArialTypeface(VideoDetailActivity.this));
		tv_dialog_info_desc.setText("" + model.getVideoDescription());

		ImageView iv_dialog_cancel = (ImageView) VideoDetailActivity.this
				.findViewById(R.id.iv_dialog_info_cancel);
		iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ll_audio_video_desc.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the overlay and restarts its 3000 ms auto-hide; removing the pending hide first means
	 * repeated taps do not hide it early.
	 */
	protected void showMediaController() {
		rl_video_hide_control.setVisibility(View.VISIBLE);
		hideHandler.removeCallbacks(hideControllerThread);
		hideControllers();

	}

	public void hideControllers() {
		hideHandler.postDelayed(hideControllerThread, 3000);
	}

	/**
	 * onStart and onStop send paired analytics for the current title; before the record loads,
	 * title is null and nothing is sent.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (title != null) {
			FlurrySDK.exitDetailEvent("Video", "" + title);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (title != null) {
			FlurrySDK.enterDetailEvent("Video", "" + title);
		}
	}

	/**
	 * Exit analytics are recorded on every press, but while the landscape view is active the press
	 * goes no further, so leaving needs the portrait button first.
	 */
	@Override
	public void onBackPressed() {
		Analytics.addExitAnalytics(this, "Video", "Detail");
		if (!isPlayingInLandscope) {
			super.onBackPressed();
		}
	}

}

/*
 * Shows one audio item fetched by object id from the Parse "Audio" class. Free items, and paid
 * items the user owns, play in full through one shared MediaPlayer; other paid items get a buy
 * panel with a timed preview. onCreate reads the arguments and creates the player, handler and
 * audio manager. onCreateView inflates the layout once and starts the background query, and its
 * callback builds the model and wires the controls. Paid items go through IabHelper setup and an
 * inventory query, and a successful purchase switches the screen to the full player. A Handler
 * drives both the 100 ms progress ticker and the preview cut-off, while the lifecycle callbacks
 * pause, resume and release the player and log detail and listen events.
 */
package com.melvedex.projectmove.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.projectmove.AudioWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.AudioMoreListAdapter;
import com.melvedex.projectmove.inappbilling.IabHelper;
import com.melvedex.projectmove.inappbilling.IabResult;
import com.melvedex.projectmove.inappbilling.Inventory;
import com.melvedex.projectmove.inappbilling.Purchase;
import com.melvedex.projectmove.model.AudioListModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.AudioUtils;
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

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lint's default-locale warning is suppressed for the String.format price calls, which format with
 * the device locale, so the decimal separator can differ between locales.
 */
@SuppressLint("DefaultLocale")
public class AudioDetailFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	public static final String TAG = "AudioDetailFragment";

	private LinearLayout ll_buy;
	private LinearLayout ll_free;
	private ProgressBar pb_preview;

	private ImageView iv_preview;
	private ImageView iv_stop;
	private ImageView iv_Loop;
	private ImageView iv_Play;
	private ImageView iv_Mute;
	private ImageView iv_detail_image;
	/**
	 * Static, so it holds the volume bar bound most recently by any instance of this fragment.
	 */
	public static SeekBar sb_Volume;
	private SeekBar sb_Track;
	private TextView tv_Start_Time;
	private TextView tv_End_Time;
	private TextView tv_list_detail_title;
	private TextView tv_list_detail_sub;
	private TextView tv_song_purchase;
	private TextView tv_audio_price;

	private AudioWidgetActivity parent;

	/**
	 * Null until the Parse query returns; replaced when another entry is picked in the list
	 * dialog, and every listener reads the current value at call time.
	 */
	private AudioListModel model;
	/**
	 * Optional list from the arguments; when it is null the list action is hidden and the list
	 * dialog cannot be opened.
	 */
	private ArrayList<AudioListModel> mList;

	/**
	 * Read by the completion listener to decide between restarting and rewinding, and by the
	 * prepared listener to skip the listen-entry event.
	 */
	private boolean isRepeat;
	private boolean isMuted;
	/**
	 * Set only when onPause actually paused a playing track, so onResume restarts playback only in
	 * that case.
	 */
	private boolean isPausedOnLeave;

	/**
	 * One player serves both full playback and preview; each play path stops and resets it before
	 * giving it a new data source.
	 */
	public MediaPlayer mPlayer;

	/**
	 * The STREAM_MUSIC range read in onCreate becomes the volume bar's max and starting progress.
	 */
	private int maxAudioVolume;
	private int curAudioVolume;
	/**
	 * Index of the shown item in mList; the adapter uses it to mark the current row, and a click
	 * on the same index does not reload.
	 */
	private int mPosition;
	private String title;
	private String objectId;

	private Handler mHandler;
	private View view;
	/**
	 * Rebuilt each time a preview finishes preparing, and null before the first preview.
	 */
	private Runnable audioStopPreview;

	/**
	 * A fresh helper is created on every purchase check.
	 */
	private IabHelper mHelper;

	private AudioManager mAudioManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (AudioWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Audio", "Detail");

		Bundle bundle = getArguments();
		objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
		mPosition = bundle.getInt("INTENT_KEY_POSITION_ID");
		mList = bundle.getParcelableArrayList("data");


		mPlayer = new MediaPlayer();
		mHandler = new Handler();

		mAudioManager = (AudioManager) parent.getSystemService(Context.AUDIO_SERVICE);

		// Captured once; after this, moving the volume bar writes the stream volume directly.
		maxAudioVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			return view;
		} else {
			view = inflater.inflate(R.layout.fragment_audio_detail, container, false);
			CustomToolbar.setAudioDetailToolbar(parent, view);

			if (NetworkUtils.isNetworkAvailable(parent)) {
				Utils.showProgressDialog(parent, "", false);
				getAudioDetailData();
			} else {
				NetworkUtils.showNetworkConnectDialog(parent, true);
			}

			return view;
		}
	}

	/**
	 * Fetches the row by objectId in the background; the Parse callback runs on the main thread,
	 * so it can touch views. On error the views are never initialised, so the controls stay
	 * unbound.
	 */
	private void getAudioDetailData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Audio");
		query.getInBackground(objectId, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					model = new AudioListModel(object);
					initializeTheViews();
				} else {
					NetworkUtils.showNetworkConnectDialog(parent, false);
					Utils.hideProgressBar(parent);
				}
			}
		});
	}

	/**
	 * Order matters: the free and paid panels are bound first, so setImageTitleData, playSong and
	 * the purchase check find their fields set. setPaidAudioView runs for free items too, which
	 * also hides the progress dialog.
	 */
	private void initializeTheViews() {

		ImageView iv_action_menu = (ImageView) view.findViewById(R.id.iv_action_menu);
		iv_action_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				InfoDialog.showMoreAudioInfoDetailDialog(parent, model.getAudioName(),model.getAudioDescription(), model.getAudioUrl(), model.getAudioImage(), "Audio", model.getAudioId());
			}
		});

		iv_detail_image = (ImageView) view.findViewById(R.id.iv_parallax);
		tv_list_detail_title = (TextView) view.findViewById(R.id.tv_detail_title);
		tv_list_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
		tv_list_detail_sub = (TextView) view.findViewById(R.id.tv_detail_sub);
		tv_list_detail_sub.setTypeface(FontFamily.setArialTypeface(parent));

		TextView tv_list_action = (TextView) view.findViewById(R.id.tv_list_action);
		tv_list_action.setTypeface(FontFamily.setArialTypeface(parent));
		tv_list_action.setOnClickListener(this);

		if (mList != null) {
			tv_list_action.setVisibility(View.VISIBLE);
		} else {
			tv_list_action.setVisibility(View.GONE);
		}

		LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_content.setVisibility(View.VISIBLE);

		ll_free = (LinearLayout) view.findViewById(R.id.ll_free);
		
		setFreeAudioViews();

		ll_buy = (LinearLayout) view.findViewById(R.id.ll_buy);
		setPaidAudioView();

		setImageTitleData(model);

		// The type is compared case-insensitively with "Paid"; any other value is treated as free
		// and starts playing at once.
		if (model.getAudioType().equalsIgnoreCase("Paid")) {
			varifyPurcahseItem();
		} else {
			ll_free.setVisibility(View.VISIBLE);
			ll_buy.setVisibility(View.GONE);
			playSong();
		}
		
		BannerUtils.showBanner(parent, null, "Audio");
		
		// The title is kept for the analytics calls in the lifecycle methods, which check it for
		// null because it is set only after the query returns.
		title = model.getAudioName();
		FlurrySDK.enterDetailEvent("Audio", "" + title);
	}

	/**
	 * Loads the header image with a fallback icon and sets the title; the "by" line is hidden when
	 * the author is null or empty.
	 */
	private void setImageTitleData(AudioListModel item) {
		// set detail image
		UImageLoader.setAudioDetailImageLoading(parent, iv_detail_image, item.getAudioImage(), R.drawable.icon_audio_rprodcast);

		tv_list_detail_title.setText("" + item.getAudioName());
		if (!Utils.isValueNullOrEmpty(item.getAudioAuthor())) {
			tv_list_detail_sub.setVisibility(View.VISIBLE);
			tv_list_detail_sub.setText("by " + item.getAudioAuthor());
		} else {
			tv_list_detail_sub.setVisibility(View.GONE);
		}

	}

	/**
	 * Creates the billing helper and, once setup reports back, queries the inventory.
	 * mGotInventoryListener then picks the panel for whatever model is current at that moment.
	 */
	private void varifyPurcahseItem() {

		mHelper = new IabHelper(parent, Utils.getStrings(parent, R.string.APP_ID));
		mHelper.enableDebugLogging(true);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * The stop button returns the shared player to idle and cancels the pending preview cut-off,
	 * so the cut-off cannot run later against another source.
	 */
	private void setPaidAudioView() {
		tv_song_purchase = (TextView) view.findViewById(R.id.tv_song_purchase);
		tv_song_purchase.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
		tv_song_purchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPurchaseDialog(model);
			}
		});

		pb_preview = (ProgressBar) view.findViewById(R.id.pb_preview);
		iv_preview = (ImageView) view.findViewById(R.id.iv_preview);
		iv_preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playPrviewSong();
			}	
		});
		iv_stop = (ImageView) view.findViewById(R.id.iv_stop);
		iv_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					iv_preview.setVisibility(View.VISIBLE);
					iv_stop.setVisibility(View.GONE);
					pb_preview.setVisibility(View.GONE);
					mPlayer.stop();
					mPlayer.reset();

					mHandler.removeCallbacks(audioStopPreview);
				}
			}
		});

		tv_audio_price = (TextView) view.findViewById(R.id.tv_audio_price);
		tv_audio_price.setTypeface(FontFamily.setArialTypeface(parent));

		// Two decimal places, e.g. "0.99" shows "PRICE : $ 0.99" and "1" shows "PRICE : $ 1.00"; a
		// non-numeric price makes Double.valueOf throw NumberFormatException.
		String price = String.format("%.2f", Double.valueOf(model.getAudioPrice()));
		tv_audio_price.setText("PRICE : $ " + price);
		
		Utils.hideProgressBar(parent);
	}

	/**
	 * Binds the player controls to this fragment's click and seek listeners. The volume bar works
	 * in stream steps: with a max of 15 and a current volume of 7, the thumb sits at 7 of 15.
	 */
	private void setFreeAudioViews() {
		ImageView iv_Forward = (ImageView) view.findViewById(R.id.iv_Forward);
		iv_Forward.setOnClickListener(this);

		ImageView iv_Backward = (ImageView) view.findViewById(R.id.iv_Backward);
		iv_Backward.setOnClickListener(this);

		iv_Loop = (ImageView) view.findViewById(R.id.iv_Loop);
		iv_Loop.setOnClickListener(this);

		iv_Play = (ImageView) view.findViewById(R.id.iv_Play);
		iv_Play.setOnClickListener(this);

		iv_Mute = (ImageView) view.findViewById(R.id.iv_mute);
		iv_Mute.setOnClickListener(this);

		ImageView iv_info = (ImageView) view.findViewById(R.id.iv_info);
		iv_info.setOnClickListener(this);

		sb_Track = (SeekBar) view.findViewById(R.id.sb_Track);
		sb_Track.setOnSeekBarChangeListener(this);

		
		sb_Volume = (SeekBar) view.findViewById(R.id.sb_Volume);
		sb_Volume.setMax(maxAudioVolume);
		sb_Volume.setProgress(curAudioVolume);
		sb_Volume.setOnSeekBarChangeListener(this);

		tv_Start_Time = (TextView) view.findViewById(R.id.tvStartTime);
		tv_Start_Time.setTypeface(FontFamily.setArialTypeface(parent));
		tv_End_Time = (TextView) view.findViewById(R.id.tvEndTime);
		tv_End_Time.setTypeface(FontFamily.setArialTypeface(parent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_list_action:
			if (mList != null && mList.size() > 0) {
				showAudioListDialog(iv_Play);
			}
			break;

		case R.id.iv_info:
			if (model != null) {
				AudioUtils.showDescriptionDialog(parent, view, model);
			}
			break;

		// Steps back 5 s and clamps at the start: at 12000 ms it seeks to 7000, and at 3200 ms it
		// seeks to 0.
		case R.id.iv_Backward:
			if (mPlayer != null) {
				int currentPosition = mPlayer.getCurrentPosition();
				int seekBackwardTime = 5000;
				// Seek backward if it is possible
				if (currentPosition - seekBackwardTime >= 0) {
					mPlayer.seekTo(currentPosition - seekBackwardTime);
				} else {
					// backward to starting position
					mPlayer.seekTo(0);
				}
			}
			break;

		// Steps forward 5 s and clamps at the end: at 58000 ms of a 60000 ms track it seeks to
		// 60000.
		case R.id.iv_Forward:
			if (mPlayer != null) {
				int currentPosition = mPlayer.getCurrentPosition();
				int seekForwardTime = 5000;
				// Seek forward if it is possible
				if (currentPosition + seekForwardTime <= mPlayer.getDuration()) {
					mPlayer.seekTo(currentPosition + seekForwardTime);
				} else {
					mPlayer.seekTo(mPlayer.getDuration());
				}
			}
			break;

		// Starting playback also posts the ticker so the time labels and track bar move again.
		case R.id.iv_Play:
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					iv_Play.setImageResource(R.drawable.icon_play);
				} else {
					mPlayer.start();
					updateProgressBar();
					iv_Play.setImageResource(R.drawable.icon_pause);
				}
			}
			break;

		// Mutes only the player's own volume (0 or 1); the stream volume and the volume bar are
		// left unchanged.
		case R.id.iv_mute:
			if (mPlayer != null) {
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
			break;

		// Only flips the flag and its colour; the flag takes effect when the track completes.
		case R.id.iv_Loop:
			if (isRepeat) {
				iv_Loop.setImageResource(R.drawable.icon_loop);
				isRepeat = false;
				iv_Loop.setColorFilter(CustomToolbar.getDrawableColor(FontFamily.getColorCode("#625D5D")));
			} else {
				isRepeat = true;
				iv_Loop.setImageResource(R.drawable.icon_loop);
				iv_Loop.setColorFilter(CustomToolbar.getDrawableColor(FontFamily.getColorCode("#4B4CFC")));	
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_Volume:
			if (mPlayer != null) {
				mPlayer.setVolume(1, 1);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		switch (seekBar.getId()) {
		case R.id.sb_Track:
			mHandler.removeCallbacks(mUpdateTimeTask);
			break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		switch (seekBar.getId()) {
		case R.id.sb_Track:
			if (mPlayer != null) {
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = mPlayer.getDuration();
				int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

				// forward or backward to certain seconds
				mPlayer.seekTo(currentPosition);

				// update timer progress again
				updateProgressBar();
			}
			break;
		}
	}


	/**
	 * Shows the progress dialog unless it is already showing, then stops and resets the player so
	 * setDataSource is accepted. The listeners are attached after prepareAsync, and the player
	 * delivers its callback later through its event handler.
	 */
	public void playSong() {
		
		if (!Utils.isValueNullOrEmpty(model.getAudioUrl())) {
			try {
				
				if (!parent.progressDialog.isShowing()) {
					Utils.showProgressDialog(parent, "",false);
				}
				
				mPlayer.stop();
				mPlayer.reset();

				// Play song
				mPlayer.setDataSource(model.getAudioUrl());
				mPlayer.prepareAsync();

				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// On a repeat cycle no new listen-entry event is logged.
						if (!isRepeat) {
							FlurrySDK.mediaListenEntryEvent("Audio", title, "LISTEN TIME");
						}
						
						Utils.hideProgressBar(parent);
						
						// set Progress bar values
						updateProgressBar();
						mPlayer.start();
						iv_Play.setImageResource(R.drawable.icon_pause);
					}
				});

				// Song is complete
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// With repeat on, start() after completion plays from the beginning again.
					// Otherwise it rewinds to 0 and shows the play icon, ready for the next press.
					@Override
					public void onCompletion(MediaPlayer mp) {
						// check for repeat is ON or OFF

						if (isRepeat) {
							// repeat is on play same song again
							mp.start();
							iv_Play.setImageResource(R.drawable.icon_pause);
						} else {
							FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
							iv_Play.setImageResource(R.drawable.icon_play);
							mp.seekTo(0);
						}
					}
				});

				setImageTitleData(model);

				// The track bar is used as a 0–100 percentage, which the ticker fills in.
				sb_Track.setProgress(0);
				sb_Track.setMax(100);

			} catch (IllegalArgumentException | IllegalStateException | IOException e1) {
				// On failure the dialog is closed and a listen-exit event is logged, so entry and
				// exit events stay paired.
				e1.printStackTrace();
				Utils.hideProgressBar(parent);
				FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
			}
		}
	}

	/**
	 * Prepares the same source as playSong but shows no dialog. When ready, it plays, swaps the
	 * preview icon for the stop button and spinner, and schedules the cut-off.
	 */
	private void playPrviewSong() {

		if (!Utils.isValueNullOrEmpty(model.getAudioUrl())) {
			try {
				mPlayer.stop();
				mPlayer.reset();

				mPlayer.setDataSource(model.getAudioUrl());
				mPlayer.prepareAsync();

				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						iv_preview.setVisibility(View.GONE);
						iv_stop.setVisibility(View.VISIBLE);
						pb_preview.setVisibility(View.VISIBLE);

						// Returns the panel to its idle state, the same as the stop button does.
						audioStopPreview = new Runnable() {

							@Override
							public void run() {
								if (mPlayer != null) {
									mPlayer.stop();
									mPlayer.reset();
									iv_preview.setVisibility(View.VISIBLE);
									pb_preview.setVisibility(View.GONE);
									iv_stop.setVisibility(View.GONE);

									mHandler.removeCallbacks(audioStopPreview);
								}
							}
						};

						String sInterval = model.getAudioPreviewInterval();
						// The interval is given in seconds, e.g. "30" becomes 30000 ms; a
						// non-numeric value makes parseLong throw.
						long interval = Long.parseLong(sInterval) * 1000;

						long songActuvalInterval = mPlayer.getDuration();

						// The shorter of the two times wins: with a 30000 ms interval and a 20000
						// ms track the cut-off comes at 20000; if they are equal, the interval is
						// used.
						if (interval > songActuvalInterval) {
							mHandler.postDelayed(audioStopPreview, songActuvalInterval);
						} else if (songActuvalInterval > interval) {
							mHandler.postDelayed(audioStopPreview, interval);
						} else {
							mHandler.postDelayed(audioStopPreview, interval);
						}

					}
				});

				setImageTitleData(model);

			} catch (IllegalArgumentException | IllegalStateException | IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The first tick runs 100 ms from now; after that the task reposts itself.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Every 100 ms it refreshes both time labels and sets the track bar to the played percentage.
	 * It reposts only while mPlayer is non-null, so clearing the player in onDestroy ends the
	 * loop; seeking and switching items remove it explicitly.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mPlayer != null) {
				long totalDuration = mPlayer.getDuration();
				long currentDuration = mPlayer.getCurrentPosition();

				tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
				tv_Start_Time.setText("" + Utils.milliSecondsToTimer(currentDuration));

				int progress = Utils.getProgressPercentage(currentDuration, totalDuration);

				sb_Track.setProgress(progress);
				mHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * The item counts as owned only when the inventory holds a purchase for the model's Android
	 * purchase id and its developer payload verifies. An owned item gets the full player and
	 * starts playing; otherwise the buy panel is shown.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			String productId = model.getAndroidPurchaseId();

			Purchase purchase = inv.getPurchase(productId);
			boolean isPremium = (purchase != null && AudioUtils.verifyDeveloperPayload(purchase));

			if (isPremium) {
				ll_free.setVisibility(View.VISIBLE);
				ll_buy.setVisibility(View.GONE);
				playSong();
			} else {
				ll_free.setVisibility(View.GONE);
				ll_buy.setVisibility(View.VISIBLE);
				setPaidAudioView();
			}

		}
	};

	/**
	 * Reuses a generic two-button dialog layout for the confirmation. A touch outside does not
	 * close it, but back does.
	 */
	private void showPurchaseDialog(final AudioListModel model) {

		final Dialog mDialog = new Dialog(parent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_delete_video);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);

		final TextView tv_alert_dialog_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
		tv_alert_dialog_title.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
		tv_alert_dialog_title.setText("" + model.getAudioName());

		final TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setTypeface(FontFamily.setArialTypeface(parent));

		String price = String.format("%.2f", Double.valueOf(model.getAudioPrice()));
		tv_dialog_content.setText("PRICE : $ " + price);

		final Button btn_dialog_save = (Button) mDialog.findViewById(R.id.btn_dialog_save);
		btn_dialog_save.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
		btn_dialog_save.setText("BUY");
		btn_dialog_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (mHelper != null) {
					// Clears the helper's pending async flag first, so the purchase flow can
					// launch even if an earlier operation left it set.
					mHelper.flagEndAsync();
				}
				
				String purcahseId = model.getAndroidPurchaseId();				
				purchaseSong(purcahseId);
				
				mDialog.dismiss();
			}
		});

		final Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(parent));
		btn_dialog_cancel.setText("Cancel");
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		mDialog.show();
	}

	/**
	 * Launches the purchase with request code 10001. The listener returns without change if the
	 * helper is gone, the result failed or the payload does not verify. It unlocks the full player
	 * only when the purchased SKU equals the requested id.
	 */
	private void purchaseSong(final String purcahseId) {
		mHelper.launchPurchaseFlow(parent, purcahseId, 10001,
				new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase info) {

						if (mHelper == null) {
							return;
						}
						
						if (result.isFailure()) {
							return;
						}
						
						if (!AudioUtils.verifyDeveloperPayload(info)) {
							return;
						}

						if (info.getSku().equals(purcahseId)) {

							ll_free.setVisibility(View.VISIBLE);
							ll_buy.setVisibility(View.GONE);
							playSong();

						}

					}
				});
	}

	/**
	 * Lists mList with the current row marked. Picking a different row logs a detail exit and
	 * entry, stops the player and cancels the pending tasks, then checks the purchase (paid) or
	 * plays at once (free). Picking the same row only closes the dialog.
	 */
	private void showAudioListDialog(final ImageView iv_Play) {

		final Dialog mDialog = new Dialog(parent, R.style.FullHeightDialog);
		View layout = LayoutInflater.from(parent).inflate(R.layout.dialog_audio_list, null);
		mDialog.setContentView(layout);

		ImageView iv_dialog_cancel = (ImageView) layout.findViewById(R.id.iv_dialog_cancel);
		iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});

		ListView dialog_listView = (ListView) layout.findViewById(R.id.dialog_listView);
		final AudioMoreListAdapter adapter = new AudioMoreListAdapter(parent, 100, mList, mPosition);
		dialog_listView.setAdapter(adapter);

		dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				
				if (mPosition != i) {
					model = (AudioListModel) adapterView.getAdapter().getItem(i);
					
					FlurrySDK.exitDetailEvent("Audio", "" + title);
					title = model.getAudioName();
					FlurrySDK.enterDetailEvent("Audio", "" + title);
					
					if (model.getAudioType().equalsIgnoreCase("Paid")) {			
						// Both pending tasks are removed before the player is reset, so neither
						// one runs against the next item's source.
						mHandler.removeCallbacks(audioStopPreview);
						mHandler.removeCallbacks(mUpdateTimeTask);

						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.reset();
						}
						varifyPurcahseItem();
					} else {

						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.reset();

							// The preview controls go back to idle here, so a preview that was
							// running shows the play-preview icon again.
							iv_preview.setVisibility(View.VISIBLE);
							pb_preview.setVisibility(View.GONE);
							iv_stop.setVisibility(View.GONE);

							mHandler.removeCallbacks(audioStopPreview);
						}

						mHandler.removeCallbacks(mUpdateTimeTask);
						
						ll_free.setVisibility(View.VISIBLE);
						ll_buy.setVisibility(View.GONE);
						playSong();
					}
				}
				
				// Stored after the branch, so it matches the row just picked and the next click
				// compares against it.
				mPosition = i;

				adapter.updatePosition(mPosition);
				mDialog.dismiss();
			}
		});

		mDialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (title != null) {
			FlurrySDK.enterDetailEvent("Audio", "" + title);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if ((iv_Play != null) && (mPlayer != null) && isPausedOnLeave) {
			isPausedOnLeave = false;
			mPlayer.start();
			iv_Play.setImageResource(R.drawable.icon_pause);
			
			if (title != null) {
				FlurrySDK.mediaListenEntryEvent("Audio", title, "LISTEN TIME");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if ((mPlayer != null) && (mPlayer.isPlaying())) {
			mPlayer.pause();
			isPausedOnLeave = true;
			
			if (title != null) {
				FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
			}	
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
		
			if (title != null) {
				FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
			}
		}

		if (title != null) {
			FlurrySDK.exitDetailEvent("Audio", "" + title);
		}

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
}

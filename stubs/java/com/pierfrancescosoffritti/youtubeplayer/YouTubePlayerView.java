// Stand-in for the YouTube player view library (com.pierfrancescosoffritti.youtubeplayer). Not served by a
// registry here, and the YouTube player is an outside service: a plain view that shows the loaded video.
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The player: after initialize() it reports ready on the main looper; loadVideo() shows the video's watch
 * address and start time; its full-screen button toggles full screen and tells the full-screen listeners.
 */
public class YouTubePlayerView extends FrameLayout {

    private final TextView videoText;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AbstractYouTubeListener listener;
    private boolean fullScreen;
    private boolean released;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoText = new TextView(context);
        videoText.setTextColor(Color.WHITE);
        videoText.setGravity(Gravity.CENTER);
        addView(videoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageButton fullScreenButton = new ImageButton(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Sets the listener and reports onReady on the main looper. handleNetworkEvents is accepted: this player
     * streams nothing, so there is no playback to resume on reconnect.
     */
    public void initialize(AbstractYouTubeListener listener, boolean handleNetworkEvents) {
        this.listener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && YouTubePlayerView.this.listener != null) YouTubePlayerView.this.listener.onReady();
            }
        });
    }

    /** Loads a video by id from the given second; the view shows which. */
    public void loadVideo(String videoId, float startSeconds) {
        if (released) return;
        videoText.setText("https://www.youtube.com/watch?v=" + videoId + "\n" + (int) startSeconds + " s");
    }

    /** Adds a listener of the full-screen button. */
    public void addFullScreenListener(YouTubePlayerFullScreenListener fullScreenListener) {
        fullScreenListeners.add(fullScreenListener);
    }

    /** Stops the player: no more events, the video is unloaded. */
    public void release() {
        released = true;
        listener = null;
        fullScreenListeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        videoText.setText("");
    }

    /** What the full-screen button does: switches full screen and tells the listeners. */
    private void toggleFullScreen() {
        fullScreen = !fullScreen;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) {
            if (fullScreen) l.onYouTubePlayerEnterFullScreen();
            else l.onYouTubePlayerExitFullScreen();
        }
    }
}

// Stand-in for the YouTube player view library (com.pierfrancescosoffritti.youtubeplayer). Not served by a
// registry here, and the YouTube player is an outside service: a plain view that shows the loaded video.
package com.pierfrancescosoffritti.youtubeplayer;

/**
 * Told when the player's full-screen button enters or exits full screen.
 */
public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}

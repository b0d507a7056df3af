// Stand-in for the YouTube player view library (com.pierfrancescosoffritti.youtubeplayer). Not served by a
// registry here, and the YouTube player is an outside service: a plain view that shows the loaded video.
package com.pierfrancescosoffritti.youtubeplayer;

/**
 * Player events; override the ones of interest.
 */
public abstract class AbstractYouTubeListener {

    public AbstractYouTubeListener() {
    }

    /** The player is ready to load a video. */
    public void onReady() {
    }
}

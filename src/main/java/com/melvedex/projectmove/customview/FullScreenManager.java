package com.melvedex.projectmove.customview;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars and the given views (e.g. the screen's toolbar) while a video plays full
 * screen, and shows them again afterwards. Rotation and layout changes stay with the caller.
 */
public class FullScreenManager {

    private final Activity context;
    private final View[] views;

    public FullScreenManager(Activity context, View... views) {
        this.context = context;
        this.views = views;
    }

    /**
     * Hides status and navigation bars (immersive, brought back by a swipe) and the views.
     */
    public void enterFullScreen() {
        View decorView = context.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setViewsVisibility(View.GONE);
    }

    /**
     * Shows the system bars and the views again.
     */
    public void exitFullScreen() {
        View decorView = context.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setViewsVisibility(View.VISIBLE);
    }

    private void setViewsVisibility(int visibility) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}

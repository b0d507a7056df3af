/*
 * Helpers for video screens: a toolbar with a back button, seeking clamped to the video's bounds,
 * sizing a TextureVideoView to the video's aspect ratio, and a per-video folder of local
 * recordings on external storage. The sizing methods read the video's dimensions from the view's
 * mMediaPlayer, so they do nothing until that player exists. createVideoFolderFile and
 * getLocalVideoList share getLocalVideoPathStr. Files named by getVideoFileName inside the folder
 * that createVideoFolderFile returns are the ones getLocalVideoList later lists.
 */
package com.melvedex.projectmove.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.model.VideoListModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VideoUtils {
    /**
     * Public shared request code with the value 101; nothing in this class reads it.
     */
    public static int VIDEO_REQUEST_CODE = 101;
    /**
     * Set Video Toolbar
     */
    public static FrameLayout setVideoDetailToolbar(final BaseActivity activity){
        // The activity's layout must contain fl_list_toolbar and iv_action_back; if iv_action_back
        // is missing, findViewById returns null and setOnClickListener throws.
        FrameLayout fl_list_toolbar = (FrameLayout) activity.findViewById(R.id.fl_list_toolbar);
        // Status bar colouring exists only from Lollipop on, so older versions keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(activity, R.color.black));
        }
        ImageView iv_action_back = (ImageView) activity.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back action.
                activity.onBackPressed();
            }
        });
        return fl_list_toolbar;
    }

    /**
     * Video - Rewind
     */
    public static void rewindVideo(TextureVideoView videoview,int seekBackwardTime) {
        if(videoview != null) {
            int currentPosition = videoview.getCurrentPosition();
            // The seek is clamped at the start: at 3000 ms with a 5000 ms step, 3000 - 5000 is
            // below 0, so the video seeks to 0.
            if ((currentPosition - seekBackwardTime) >= 0) {
                videoview.seekTo(currentPosition - seekBackwardTime);
            } else {
                videoview.seekTo(0);
            }
        }
    }

    /**
     * Video - Forward
     */
    public static void forWardVideo(TextureVideoView videoview,int seekForwardTime) {
        if(videoview != null) {
            int currentPosition = videoview.getCurrentPosition();
            // The seek is clamped at the end: with a 60000 ms duration, at 58000 ms with a 5000 ms
            // step, 63000 exceeds the duration, so the video seeks to 60000.
            if ((currentPosition + seekForwardTime) <= videoview.getDuration()) {
                videoview.seekTo(currentPosition + seekForwardTime);
            } else {
                videoview.seekTo(videoview.getDuration());
            }
        }
    }

    /**
     * Find Video Landscape Aspect ratio
     */
    public static void setVideoLandScapeAspectRatio(BaseActivity parent, TextureVideoView videoview) {
        if (videoview != null && videoview.mMediaPlayer != null) {
            //Get the size of the video
            int videoWidth = videoview.mMediaPlayer.getVideoWidth();
            int videoHeight = videoview.mMediaPlayer.getVideoHeight();
            // The ratio is width over height, for example 1920 / 1080 ≈ 1.78.
            float videoProportion = (float) videoWidth / videoHeight;
            //Get the size of the screen
            Point size = new Point();
            parent.getWindowManager().getDefaultDisplay().getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;
            float screenProportion = (float) screenWidth / screenHeight;

            //Get the video view layout parameters
            ViewGroup.LayoutParams lp = videoview.getLayoutParams();
            // Fits the video inside the screen without cropping. On a 2340x1080 screen (ratio ≈
            // 2.17), a 1.78 video is narrower, so the height becomes 1080 and the width (int)(1.78
            // * 1080) = 1920.
            if (videoProportion > screenProportion) {
                lp.width = screenWidth;
                lp.height = (int) (screenWidth / videoProportion);
            } else {
                lp.width = (int) (videoProportion * screenHeight);
                lp.height = screenHeight;
            }
            //Commit the layout parameters
            videoview.setLayoutParams(lp);
        }
    }

    /**
     * Video Potrate Aspect ratio
     */
    public static void setVideoPotrateScapeAspectRatio(BaseActivity parent, TextureVideoView videoview, String path, LinearLayout.LayoutParams params) {
        if (videoview != null && videoview.mMediaPlayer != null) {
            if (path.contains("http://")) {
                //Get the size of the video
                int videoWidth = videoview.mMediaPlayer.getVideoWidth();
                int videoHeight = videoview.mMediaPlayer.getVideoHeight();
                float videoProportion = (float) videoWidth / videoHeight;
                //Get the width of the screen
                Point size = new Point();
                parent.getWindowManager().getDefaultDisplay().getSize(size);
                int deviceWidth = size.x;
                //Get the video view layout parameters
                ViewGroup.LayoutParams lp = videoview.getLayoutParams();
                lp.width = deviceWidth;
                // The height follows from the width: a device width of 1080 and a ratio of 1.78
                // give a height of 607.
                lp.height = (int) (deviceWidth / videoProportion);
                videoview.setLayoutParams(lp);
            } else {
                //Get the size of the video
                int videoWidth = videoview.mMediaPlayer.getVideoWidth();
                int videoHeight = videoview.mMediaPlayer.getVideoHeight();
                float videoProportion = (float) videoWidth / videoHeight;
                //Get the width of the screen
                Point size = new Point();
                parent.getWindowManager().getDefaultDisplay().getSize(size);
                int deviceWidth = size.x;

                //Get the video view layout parameters
                ViewGroup.LayoutParams lp = videoview.getLayoutParams();
                // Landscape videos fill the device width; portrait or square videos are sized from
                // the caller's layout params instead.
                if (videoWidth > videoHeight) {
                    lp.width = deviceWidth;
                    lp.height = (int) (deviceWidth / videoProportion);
                } else {
                    // On screens 320 px wide or less, the caller's width and a fixed height of 240
                    // are used. Otherwise the height comes from params and the width from the
                    // ratio: a 720x1280 video (0.5625) with params.height 800 gets width 450.
                    if (deviceWidth <= 320) {
                        lp.width = params.width;
                        lp.height = 240;
                    } else if (deviceWidth > 320) {
                        lp.width = (int) (videoProportion * params.height);
                        lp.height = params.height;
                    }
                }
                //Commit the layout parameters
                videoview.setLayoutParams(lp);
            }
        }
    }

    /**
     * Create Video File folder for LOCAL Storage
     */
    public static File createVideoFolderFile(BaseActivity parent, VideoListModel videoListModel){
        String path = getLocalVideoPathStr(parent,videoListModel);
        File mStorageDir = new File(path);
        if (!mStorageDir.exists()){
            // mkdirs also creates missing parent folders; its result is only logged, and the File
            // is returned even if creation failed.
            boolean status = mStorageDir.mkdirs();
            AppLog.e(parent,"FOLDER CREATE STATUS:"+status);
        }
        return mStorageDir;
    }

    /**
     * Return Local Path String
     */
    private static String getLocalVideoPathStr(BaseActivity parent , VideoListModel videoListModel){
        String appName = getAppName(parent);
        String videoId = videoListModel.getVideoid();
        // Builds external storage root / app name without spaces / video / video id, giving each
        // video its own recordings folder.
        return getSDCardPath()+"/"+appName+"/video/"+videoId;
    }

    /**
     * Check has camera
     */
    public static boolean hasCamera(BaseActivity parent){
        return parent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Get Video File Name
     */
    public static String getVideoFileName(File mediaStorageDir,String videoName){
        // Create a media file name
        Date date = new Date();
        // The timestamp has one-second resolution, so two names for the same video within the same
        // second produce the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(date.getTime());
        // The result has the form <dir>/<videoName>_<14-digit timestamp>.mp4.
        return mediaStorageDir.getPath() + File.separator + videoName + "_" + timeStamp + ".mp4";
    }

    /**
     * Gets Local Video List
     */
    public static ArrayList<String> getLocalVideoList(BaseActivity parent , VideoListModel videoListModel){
        ArrayList<String> resFilesPath = new ArrayList<String>();
        String path = getLocalVideoPathStr(parent,videoListModel);
        File mStorageDir = new File(path);
        // The filtered paths are copied into a new ArrayList for the caller.
        List<String> videoPath = getVideoFIlePath(mStorageDir,parent);
        resFilesPath.addAll(videoPath);
        return resFilesPath;
    }

    /**
     * Get paths of the videos in the folder that are longer than one second
     */
    private static List<String> getVideoFIlePath(File parentDir, BaseActivity parent) {
        ArrayList<String> inFiles = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read; the method then
        // returns an empty list.
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                try{
                    // MediaPlayer.create returns null when a file cannot be opened. The following
                    // getDuration call then throws, the catch block prints the exception and that
                    // file is skipped.
                    MediaPlayer mp = MediaPlayer.create(parent,
                            Uri.parse("file://"+file.getAbsolutePath()));
                    int duration = mp.getDuration();
                    if (duration > 1000){
                        inFiles.add("file://"+file.getAbsolutePath());
                    }
                    mp.stop();
                    mp.release();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // listFiles gives no guaranteed order, so this only reverses whatever order the file
            // system returned.
            Collections.reverse(inFiles);
        }
        return inFiles;
    }

    /**
     * Video Aspact ratio
     */
    public static void setVideoViewAspectRatio(BaseActivity parent, TextureVideoView videoview, String videoUrl,LinearLayout.LayoutParams params) {
        if(videoview != null && videoview.mMediaPlayer != null) {
            //Get the size of the video
            int videoWidth = videoview.mMediaPlayer.getVideoWidth();
            int videoHeight = videoview.mMediaPlayer.getVideoHeight();
            float videoProportion = (float) videoWidth / videoHeight;
            //Get the width of the screen
            Point size = new Point();
            parent.getWindowManager().getDefaultDisplay().getSize(size);
            int deviceWidth = size.x;
            //Get the video view layout parameters
            ViewGroup.LayoutParams lp = videoview.getLayoutParams();
            // Uses the same logic as the local branch of setVideoPotrateScapeAspectRatio, but any
            // URL containing "http" is treated as remote and fills the device width.
            if (videoUrl.contains("http")){
                lp.width = deviceWidth;
                lp.height = (int) (deviceWidth / videoProportion);
            }else{
                if (videoWidth > videoHeight) {
                    lp.width = deviceWidth;
                    lp.height = (int) (deviceWidth / videoProportion);
                } else {
                    if (deviceWidth <= 320) {
                        lp.width = params.width;
                        lp.height = 240;
                    } else if (deviceWidth > 320) {
                        lp.width = (int) (videoProportion * params.height);
                        lp.height = params.height;
                    }
                }
            }

            //Commit the layout parameters
            videoview.setLayoutParams(lp);
        }
    }

    /**
     * Gets App Name
     */
    private static String getAppName(Context context){
        // Spaces are removed so the app name can serve as a single folder name in the storage
        // path.
        return Utils.getStrings(context, R.string.app_name).replace(" ","");
    }

    /**
     * Get Sd Card EXT Path
     */
    private static String getSDCardPath(){
        File path = Environment.getExternalStorageDirectory();
        return path.getAbsolutePath();
    }

    /**
     * Update Live Status
     */
    public static void updateLiveButtonStatus(BaseActivity parent, TextView tv_live_label, String livelabel, boolean isLive){
        // The label is shown only when livelabel equals "live" ignoring case; a null, empty or
        // other label hides it with GONE, so it takes no space in the layout.
        if (!Utils.isValueNullOrEmpty(livelabel) && livelabel.equalsIgnoreCase("live")){
            tv_live_label.setVisibility(View.VISIBLE);
        }else{
            tv_live_label.setVisibility(View.GONE);
        }
    }
}

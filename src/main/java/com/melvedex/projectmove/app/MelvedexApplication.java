package com.melvedex.projectmove.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.facebook.FacebookSdk;
import com.melvedex.projectmove.utils.AppLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The manifest's application class: one-time set-up of the Facebook SDK and the image loader.
 * NotificationActivity calls both again when it is the first screen started.
 */
public class MelvedexApplication extends Application {

    private static final String TAG = "MelvedexApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        initFacebook(this);
        initImageLoader(this);
    }

    /**
     * Initialises the Facebook SDK once. The app id comes from the manifest's
     * com.facebook.sdk.ApplicationId meta-data; without it the SDK is left off (it would throw).
     */
    public void initFacebook(Context context) {
        if (FacebookSdk.isInitialized()) {
            return;
        }
        Context appContext = context.getApplicationContext();
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(FacebookSdk.APPLICATION_ID_PROPERTY)) {
                AppLog.i(TAG, "No Facebook app id in the manifest, Facebook SDK not initialised");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.i(TAG, "Own package not found: " + e.getMessage());
            return;
        }
        FacebookSdk.sdkInitialize(appContext);
    }

    /**
     * Sets the global image loader configuration once: memory and disk cache on by default,
     * newest requests first.
     */
    public void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}

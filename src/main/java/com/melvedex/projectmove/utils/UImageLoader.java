package com.melvedex.projectmove.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading through the global Universal Image Loader (configured by
 * MelvedexApplication.initImageLoader). Every call shows the placeholder while loading, for an
 * empty url and on failure.
 */
public class UImageLoader {

    /**
     * Image of a list row; the optional progress bar shows while it loads.
     *
     * @param iv          - target view
     * @param url         - image url, may be empty
     * @param pb          - loading spinner or null
     * @param placeholder - drawable or colour resource shown until the image is there
     */
    public static void setListItemImageLoading(ImageView iv, String url, final ProgressBar pb, int placeholder) {
        getLoader(iv.getContext()).displayImage(url, iv, getOptions(placeholder), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(pb, true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showProgress(pb, false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                showProgress(pb, false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(pb, false);
            }
        });
    }

    /**
     * Banner image with its loading spinner.
     */
    public static void setBannerImageLoading(ImageView iv, String url, ProgressBar pb, int placeholder) {
        setListItemImageLoading(iv, url, pb, placeholder);
    }

    /**
     * Header image of a detail screen: the ImageView iv_parallax inside the collapsing toolbar of
     * the given view; the toolbar scrim colours are set once it has loaded.
     */
    public static void setDetailScreenImage(BaseActivity activity, View view, CollapsingToolbarLayout ctl,
                                            String url, int placeholder, Toolbar toolbar) {
        ImageView iv_parallax = (ImageView) view.findViewById(R.id.iv_parallax);
        setAboutDetailImageLoading(activity, iv_parallax, url, ctl, toolbar, placeholder);
    }

    /**
     * Header image of the about screen; the toolbar scrim colours are set once it has loaded.
     */
    public static void setAboutDetailImageLoading(final BaseActivity activity, ImageView iv, String url,
                                                  final CollapsingToolbarLayout ctl, Toolbar toolbar, int placeholder) {
        getLoader(activity).displayImage(url, iv, getOptions(placeholder), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // An empty url also ends here, with no bitmap.
                if (loadedImage != null && ctl != null && !activity.isFinishing()) {
                    CustomToolbar.setDetailStatusBarColor(activity, ctl, loadedImage);
                }
            }
        });
    }

    /**
     * Cover image of the audio detail screen.
     */
    public static void setAudioDetailImageLoading(BaseActivity activity, ImageView iv, String url, int placeholder) {
        getLoader(activity).displayImage(url, iv, getOptions(placeholder));
    }

    /**
     * Image of a home tile with rounded corners.
     *
     * @param cornerRadius - corner radius in pixels, 0 for square corners
     */
    public static void setBgImageToTitle(BaseActivity activity, String url, ImageView iv, int cornerRadius) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        getLoader(activity).displayImage(url, iv, builder.build());
    }

    /**
     * Background image of a whole layout (splash and home); the layout keeps its background until
     * the image is there.
     */
    public static void setBgImageToView(final BaseActivity activity, String url, final ViewGroup layout) {
        if (Utils.isValueNullOrEmpty(url)) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        getLoader(activity).loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    layout.setBackground(new BitmapDrawable(activity.getResources(), loadedImage));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                AppLog.v("IMAGE LOADER:", "background not loaded " + imageUri);
            }
        });
    }

    /**
     * The global loader; set up with the default configuration when the application has not done
     * it yet.
     */
    private static ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    private static DisplayImageOptions getOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static void showProgress(ProgressBar pb, boolean show) {
        if (pb != null) {
            pb.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}

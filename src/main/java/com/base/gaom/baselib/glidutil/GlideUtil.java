/*
 * Singleton wrapper that loads images into ImageViews with Glide, from a URL or from a local file
 * path.
 */
package com.base.gaom.baselib.glidutil;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Image loading through Glide, tied to the lifecycle of the image view's screen.
 */
public class GlideUtil {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile GlideUtil instance;

    public static GlideUtil getInstance() {
        if (instance == null) {
            synchronized (GlideUtil.class) {
                if (instance == null) {
                    instance = new GlideUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the image at url into the view. No fade-in: the crossfade drawable does not show in
     * CircleImageView, which the avatar uses.
     */
    public void loadImage(ImageView imageView, String url) {
        // Glide.with on the view's context ties the request to that activity's lifecycle when the
        // context is an activity.
        Glide.with(imageView.getContext()).load(url).dontAnimate().into(imageView);
    }

    /**
     * Loads the local image file at path into the view.
     */
    public void loadLocalImageUri(ImageView imageView, String path) {
        // The path is taken as a file on the device and turned into a file URI for Glide.
        Glide.with(imageView.getContext()).load(Uri.fromFile(new File(path))).into(imageView);
    }
}

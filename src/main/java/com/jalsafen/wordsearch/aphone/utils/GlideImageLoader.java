/*
 * Loads images from a URL into an ImageView through Glide, using a weakly held context so the
 * loader never keeps a screen alive. Both methods log and return without loading when the context
 * has been collected or the URL is null or empty. displayCircularImage also skips an Activity that
 * is finishing.
 */
package com.jalsafen.wordsearch.aphone.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalsafen.util.PerkLogger;
import com.jalsafen.wordsearch.aphone.R;

import java.lang.ref.WeakReference;

public class GlideImageLoader {

    private final String TAG = "GlideImageLoader";
    private WeakReference<Context> contextWeakReference;

    public GlideImageLoader(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public void displayImage(@NonNull String imageUrl, @NonNull ImageView imageView) {
        Context context = contextWeakReference.get();

        if(context == null) {
            PerkLogger.d(TAG, "Unable to load image. Context from weakReference is null.");
            return;
        }

        if(TextUtils.isEmpty(imageUrl)) {
            PerkLogger.d(TAG, "Unable to load image. URL provided is empty.");
            return;
        }

        PerkLogger.d(TAG, "Loading regular image");
        Glide.with(context)
                .load(imageUrl)
                .into(imageView);
    }

    /**
     * Adds a profile placeholder, shown while loading, and a circle crop; the two apply calls
     * merge both options into one request.
     */
    public void displayCircularImage(@NonNull String imageUrl, @NonNull ImageView imageView) {
        Context context = contextWeakReference.get();

        if(context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            PerkLogger.d(TAG, "Unable to load image. Context from weakReference is null or Activity is finishing.");
            return;
        }

        if(TextUtils.isEmpty(imageUrl)) {
            PerkLogger.d(TAG, "Unable to load image. URL provided is empty.");
            return;
        }

        PerkLogger.d(TAG, "Loading circular image");

        // Glide throws IllegalArgumentException for a load on a destroyed activity, which the
        // finishing check above does not cover; the exception is caught and logged, so the call
        // does nothing.
        try {
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.default_profilepic))
                    .apply(new RequestOptions().circleCrop())
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            PerkLogger.d("Glide", "IllegalArgumentException: You cannot start a load for a destroyed activity");
        }
    }
}

package com.github.alnoza.lovely.sky.scenes.album;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

/** Starts image requests bound to an activity. */
public final class GlideHelper {
    private final FragmentActivity activity;

    private GlideHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static GlideHelper with(FragmentActivity activity) {
        return new GlideHelper(activity);
    }

    /** A bitmap request. */
    public GlideRequest<Bitmap> i() {
        return new GlideRequest<Bitmap>(activity, null);
    }
}

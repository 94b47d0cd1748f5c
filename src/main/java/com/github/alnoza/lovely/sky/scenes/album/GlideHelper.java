package com.github.alnoza.lovely.sky.scenes.album;

import android.graphics.Bitmap;
import android.support.v4.app.i;

/** Starts image requests bound to an activity. */
public final class GlideHelper {
    private final i activity;

    private GlideHelper(i activity) {
        this.activity = activity;
    }

    public static GlideHelper with(i activity) {
        return new GlideHelper(activity);
    }

    /** A bitmap request. */
    public GlideRequest<Bitmap> i() {
        return new GlideRequest<Bitmap>(activity, null);
    }
}

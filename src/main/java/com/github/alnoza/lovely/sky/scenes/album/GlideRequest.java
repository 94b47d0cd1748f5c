package com.github.alnoza.lovely.sky.scenes.album;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.f.a.h;

import java.io.IOException;
import java.io.InputStream;

/** A request for the image at one uri, decoded and handed to a target. */
public final class GlideRequest<T> {
    private final Context context;
    private final Uri uri;

    GlideRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** A copy of this request. */
    public GlideRequest<T> d() {
        return new GlideRequest<T>(context, uri);
    }

    /** The request for uri. */
    public GlideRequest<T> b(Uri uri) {
        return new GlideRequest<T>(context, uri);
    }

    /** Opens the uri, decodes it and hands the bitmap to target; nothing when it does not decode. */
    @SuppressWarnings("unchecked")
    public void a(h<T> target) {
        Object bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        if (bitmap != null) {
            target.a((T)bitmap);
        }
    }
}

package com.github.alnoza.lovely.sky.extensions;

import android.content.Context;
import android.os.Handler;

public final class DelayHelper {
    private DelayHelper() {
    }

    /** Runs block on the main thread after delay ms; bit 1 of mask set means no delay was given. */
    public static void runDelayed(Context context, long delay, kotlin.c.a.a_2 block, int mask, Object unused) {
        new Handler(context.getMainLooper()).postDelayed(block::a, (mask & 1) != 0 ? 0L : delay);
    }
}

package com.github.alnoza.lovely.sky.extensions;

import android.content.Context;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelayHelper {
    private DelayHelper() {
    }

    /** Runs block on the main thread after delay ms. */
    public static void runDelayed(Context context, long delay, Function0<Unit> block) {
        new Handler(context.getMainLooper()).postDelayed(block::invoke, delay);
    }
}

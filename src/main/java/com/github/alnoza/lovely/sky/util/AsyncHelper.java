/*
 * Posts Kotlin Function0 blocks to a context's main looper. For Anko async work it first drops the
 * block when the weakly held receiver is gone or is a finishing Activity. Each post creates a new
 * Handler.
 */
package com.github.alnoza.lovely.sky.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.jetbrains.anko.AnkoAsyncContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AsyncHelper {
    private AsyncHelper() {
    }

    /** Runs block on the main thread while the context's receiver is still there and not finishing. */
    public static <T extends Context> void runOnUi(AnkoAsyncContext<T> asyncContext, Function0<Unit> block) {
        T receiver = asyncContext.getWeakRef().get();
        // && binds tighter than ||, so the finishing check applies only when the receiver is an
        // Activity.
        if (receiver == null || receiver instanceof Activity && ((Activity)receiver).isFinishing()) {
            return;
        }
        runOnMainThread(receiver, block);
    }

    public static void runOnMainThread(Context context, Function0<Unit> block) {
        new Handler(context.getMainLooper()).post(block::invoke);
    }
}

package com.github.alnoza.lovely.sky.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public final class AsyncHelper {
    private AsyncHelper() {
    }

    /** Runs block on the main thread while the context's receiver is still there and not finishing. */
    public static <T extends Context> void runOnUi(org.jetbrains.anko.a_2<T> asyncContext, kotlin.c.a.a_2 block) {
        T receiver = asyncContext.weakRef.get();
        if (receiver == null || receiver instanceof Activity && ((Activity)receiver).isFinishing()) {
            return;
        }
        runOnMainThread(receiver, block);
    }

    public static void runOnMainThread(Context context, kotlin.c.a.a_2 block) {
        new Handler(context.getMainLooper()).post(block::a);
    }
}

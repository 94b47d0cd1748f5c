// Stand-in for the async helper library's background runner, under its shrunk name.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class b_2 {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs task on a background thread with a context that holds the receiver weakly. Callers leave
     * the exception handler out (bit 1 of mask), so a failure stays in the returned Future.
     */
    public static <T> Future<?> a(T receiver, kotlin.c.a.b_2 exceptionHandler, kotlin.c.a.b_2 task, int mask, Object unused) {
        a_2<T> context = new a_2<T>(new WeakReference<T>(receiver));
        return EXECUTOR.submit(() -> task.a(context));
    }
}

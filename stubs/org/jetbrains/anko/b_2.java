// Stand-in for the async helper library's background runner, under its shrunk name.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class b_2 {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs task on a background thread with a context that holds the receiver weakly. Callers leave
     * the exception handler out (bit 1 of mask), so a failure stays in the returned Future.
     */
    public static <T> Future<?> a(T receiver, Function1<? super Throwable, Unit> exceptionHandler, Function1<? super a_2<T>, Unit> task, int mask, Object unused) {
        a_2<T> context = new a_2<T>(new WeakReference<T>(receiver));
        return EXECUTOR.submit(() -> task.invoke(context));
    }
}

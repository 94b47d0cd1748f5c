// Stand-in for the async helper library's background runner.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AsyncKt {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs task on a background thread with a context that holds the receiver weakly. The callers
     * give no exception handler, so a failure stays in the returned Future.
     */
    public static <T> Future<?> doAsync(T receiver, Function1<? super Throwable, Unit> exceptionHandler, Function1<? super AnkoAsyncContext<T>, Unit> task) {
        AnkoAsyncContext<T> context = new AnkoAsyncContext<T>(new WeakReference<T>(receiver));
        return EXECUTOR.submit(() -> task.invoke(context));
    }
}

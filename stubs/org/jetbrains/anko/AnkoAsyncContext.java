// Stand-in for the async helper library's background context: it holds a weak reference to the
// receiver the task was started for.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;

public final class AnkoAsyncContext<T> {
    private final WeakReference<T> weakRef;

    AnkoAsyncContext(WeakReference<T> weakRef) {
        this.weakRef = weakRef;
    }

    public WeakReference<T> getWeakRef() {
        return weakRef;
    }
}

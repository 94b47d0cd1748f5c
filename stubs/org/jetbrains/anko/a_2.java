// Stand-in for the async helper library's background context, under its shrunk name: it holds a
// weak reference to the receiver the task was started for.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;

public final class a_2<T> {
    public final WeakReference<T> weakRef;

    a_2(WeakReference<T> weakRef) {
        this.weakRef = weakRef;
    }
}

// Stand-in for the list adapter library's view injector, under its shrunk name: acts on the views
// of one item by id.
package c.a.a.a.c;

import android.view.View;

public final class b_2<T> {

    /** An action on one view. */
    public interface a_2<V> {
        void a(V view);
    }

    private final View root;

    public b_2(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> b_2<T> b(int id, a_2<V> action) {
        action.a((V)root.findViewById(id));
        return this;
    }

    public b_2<T> b(int id, View.OnClickListener listener) {
        root.findViewById(id).setOnClickListener(listener);
        return this;
    }
}

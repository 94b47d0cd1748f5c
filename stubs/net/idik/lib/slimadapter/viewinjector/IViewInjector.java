// Stand-in for the list adapter library's view injector: acts on the views of one item by id.
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector<VI extends IViewInjector<?>> {

    /** An action on one view. */
    interface Action<V extends View> {
        void action(V view);
    }

    <V extends View> VI with(int id, Action<V> action);

    VI clicked(int id, View.OnClickListener listener);
}

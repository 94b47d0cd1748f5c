// Stand-in for the list adapter library's item injector: binds one item to its view through the
// view injector.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T item, IViewInjector<IViewInjector<?>> injector);
}

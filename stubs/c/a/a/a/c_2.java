// Stand-in for the list adapter library's item injector, under its shrunk name: binds one item to
// its view through the view injector.
package c.a.a.a;

public interface c_2<T> {
    void a(T item, c.a.a.a.c.b_2<c.a.a.a.c.b_2<?>> injector);
}

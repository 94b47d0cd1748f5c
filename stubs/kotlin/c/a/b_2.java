// Stand-in for the Kotlin runtime's function of one argument, under its shrunk name.
package kotlin.c.a;

public interface b_2 {
    Object a(Object arg);
}

// Stand-in for the Kotlin runtime's function of no argument, under its shrunk name.
package kotlin.c.a;

public interface a_2 {
    Object a();
}

// Stand-in for the Kotlin runtime's Unit, under its shrunk name.
package kotlin;

public final class g {
    public static final g a = new g();

    private g() {
    }
}

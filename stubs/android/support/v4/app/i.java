// Stand-in for the support library's activity base class, under its shrunk name.
package android.support.v4.app;

import android.app.Activity;

public class i extends Activity {
}

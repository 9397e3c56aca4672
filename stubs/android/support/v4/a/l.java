// Stand-in for the support library's FragmentActivity under a shrunk name, the type that
// android.support.v4.a.k.i() returns. It hands on to android.app.Activity's fragment manager.
package android.support.v4.a;

import android.app.Activity;

public class l extends Activity {

    /** getSupportFragmentManager */
    public q e() {
        return new q(getFragmentManager());
    }
}

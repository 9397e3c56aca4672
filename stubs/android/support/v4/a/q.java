// Stand-in for the support library's FragmentManager under a shrunk name. It hands on to
// android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class q {
    private final FragmentManager manager;

    q(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public w a() {
        return new w(manager.beginTransaction());
    }
}

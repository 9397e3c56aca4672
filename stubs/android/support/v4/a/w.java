// Stand-in for the support library's FragmentTransaction under a shrunk name. It hands on to
// android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class w {
    private final FragmentTransaction transaction;

    w(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** remove */
    public w b(k fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** commit */
    public int c() {
        return transaction.commit();
    }
}

// Stand-in for the support library's ContextCompat under its shrunk name android.support.v4.b.a.
// It hands on to the framework's Context.getColor.
package android.support.v4.b;

import android.content.Context;

public class a {

    /** getColor */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}

// Stand-in for the support library's DrawerLayout under its shrunk name android.support.v4.widget.e.
// It hands on to android.widget.FrameLayout: the child given a layout_gravity is the drawer, hidden
// until opened; opening and closing show and hide it and tell the listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class e extends FrameLayout {
    private i listener;

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                child.setVisibility(GONE);
            }
        }
    }

    /** isDrawerOpen: whether the drawer at this gravity shows. */
    public boolean e(int gravity) {
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (((LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return child.getVisibility() == VISIBLE;
            }
        }
        return false;
    }

    /** openDrawer */
    public void h(View drawer) {
        drawer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.a(drawer, 1f);
            listener.a(drawer);
        }
    }

    /** closeDrawer */
    public void i(View drawer) {
        drawer.setVisibility(GONE);
        if (listener != null) {
            listener.a(drawer, 0f);
            listener.b(drawer);
        }
    }

    public void setDrawerListener(i listener) {
        this.listener = listener;
    }

    /** DrawerListener: each call does nothing unless overridden. */
    public static class i {
        /** onDrawerOpened */
        public void a(View drawerView) {
        }

        /** onDrawerClosed */
        public void b(View drawerView) {
        }

        /** onDrawerStateChanged */
        public void a(int newState) {
        }

        /** onDrawerSlide */
        public void a(View drawerView, float slideOffset) {
        }
    }
}

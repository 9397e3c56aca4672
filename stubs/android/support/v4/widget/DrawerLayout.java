// Stand-in for the support library's android.support.v4.widget.DrawerLayout, which no reachable
// registry serves. It hands on to android.widget.FrameLayout: the child given a layout_gravity is
// the drawer, hidden until opened; opening and closing show and hide it and tell the listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    /** The drawer is moving to its rest position. */
    public static final int STATE_SETTLING = 2;

    private SimpleDrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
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

    /** Whether the drawer at this gravity shows. */
    public boolean isDrawerOpen(int gravity) {
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (((LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return child.getVisibility() == VISIBLE;
            }
        }
        return false;
    }

    /**
     * Unlike the library, this shows the drawer at once, never calls onDrawerStateChanged, and
     * doesn't check that the view is a drawer.
     */
    public void openDrawer(View drawer) {
        drawer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(View drawer) {
        drawer.setVisibility(GONE);
        if (listener != null) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
        }
    }

    public void setDrawerListener(SimpleDrawerListener listener) {
        this.listener = listener;
    }

    /** Each call does nothing unless overridden. */
    public static class SimpleDrawerListener {
        public void onDrawerOpened(View drawerView) {
        }

        public void onDrawerClosed(View drawerView) {
        }

        public void onDrawerStateChanged(int newState) {
        }

        public void onDrawerSlide(View drawerView, float slideOffset) {
        }
    }
}

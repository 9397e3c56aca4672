// Stand-in for the support library's Fragment under its shrunk name android.support.v4.a.k, which
// no reachable registry serves. It hands on to android.app.Fragment: the framework's callbacks
// reach the shrunk names that the app's fragments override.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class k extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        a(activity);
    }

    @Override
    public void onStart() {
        c();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        c(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** onAttach */
    public void a(Activity activity) {
        super.onAttach(activity);
    }

    /** onStart */
    public void c() {
        super.onStart();
    }

    /** onActivityCreated */
    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** onHiddenChanged */
    public void c(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /** onSaveInstanceState */
    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** Reached by the app only through super; it has nothing to hand on. */
    public void e() {
    }

    /** setHasOptionsMenu */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** getActivity */
    public l i() {
        return (l) getActivity();
    }

    /** getResources */
    public android.content.res.Resources j() {
        return getResources();
    }

    /** getView */
    public View r() {
        return getView();
    }

    /** getString */
    public String a(int resId) {
        return getString(resId);
    }
}

/*
 * Stand-in for the support library's PagerAdapter under its full names; the pager calls the short
 * names of t, which hand on to these.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter extends t {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    @Override
    public final int a() {
        return getCount();
    }

    @Override
    public final boolean a(View view, Object object) {
        return isViewFromObject(view, object);
    }

    @Override
    public final Object a(ViewGroup container, int position) {
        return instantiateItem(container, position);
    }
}

/*
 * Stand-in for the support library's PagerAdapter under its short names: a() count,
 * a(View, Object) is the page's view, a(ViewGroup, int) instantiate, a(ViewGroup, Object) destroy.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class t {

    public abstract int a();

    public abstract boolean a(View view, Object object);

    public abstract Object a(ViewGroup container, int position);

    public abstract void a(ViewGroup container, Object object);
}

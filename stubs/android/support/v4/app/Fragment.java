/*
 * Stand-in for the support library's Fragment, under the short names the app's code calls. It is
 * the framework's android.app.Fragment, with its lifecycle handed on to those names.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

public class Fragment extends android.app.Fragment {

    /** The fragment's view, once created. */
    public View P;
    /** The host activity while attached. */
    public Activity A;
    /** True while the fragment is added to its activity. */
    public boolean t;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        A = getActivity();
        t = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        A = null;
        t = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        P = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    @Override
    public void onResume() {
        super.onResume();
        n();
    }

    @Override
    public void onPause() {
        o();
        super.onPause();
    }

    @Override
    public void onStop() {
        e();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        d();
        P = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        p();
        super.onDestroy();
    }

    /** Created. */
    public void a(Bundle savedInstanceState) {
    }

    /** Activity created. */
    public void c(Bundle savedInstanceState) {
    }

    /** Started. */
    public void c() {
    }

    /** Resumed. */
    public void n() {
    }

    /** Paused. */
    public void o() {
    }

    /** Stopped. */
    public void e() {
    }

    /** View destroyed. */
    public void d() {
    }

    /** Destroyed. */
    public void p() {
    }

    public final Context g() {
        return getActivity();
    }

    public final Activity h() {
        return getActivity();
    }

    public final Resources i() {
        return getResources();
    }
}

/*
 * Stand-in for the support library's PreferenceFragmentCompat under its short names: a_5 the
 * manager, b() creates the preferences, b_3 preferences set, c_3 view ready, d_3 context, e_3 the
 * handler whose message 1 binds the rows into the list.
 */
package android.support.v7.preference;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PreferenceFragmentCompat extends Fragment {

    public PreferenceManager a_5;
    public boolean b_3;
    public boolean c_3;
    public Context d_3;
    public final Handler e_3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                bindPreferences();
            }
        }
    };
    private RecyclerView list;

    /** Creates the preferences, typically by inflating them into a_5. */
    public abstract void b();

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d_3 = h();
        a_5 = new PreferenceManager(d_3);
        b();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like the library's layout: a container (a <fragment> tag gives it its own id) around the
        // list, which has the id "list" merged into the app's R.
        Context context = inflater.getContext();
        list = new RecyclerView(context);
        list.setId(context.getResources().getIdentifier("list", "id", context.getPackageName()));
        FrameLayout frame = new FrameLayout(context);
        frame.addView(list);
        return frame;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (b_3) {
            bindPreferences();
        }
        c_3 = true;
    }

    @Override
    public void d() {
        e_3.removeMessages(1);
        c_3 = false;
        super.d();
    }

    private void bindPreferences() {
        if (list == null || a_5.b == null) {
            return;
        }
        list.removeAllViews();
        for (Preference preference : a_5.b.preferences) {
            list.addView(preference.createRow(list));
        }
    }
}

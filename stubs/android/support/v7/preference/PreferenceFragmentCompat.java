/*
 * Stand-in for the support library's PreferenceFragmentCompat: onCreatePreferences fills the
 * manager's screen, and message 1 of mHandler binds the rows into the list.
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

/**
 * Binds every row straight into a plain list, with no adapter, where the library binds rows
 * through a RecyclerView adapter.
 */
public abstract class PreferenceFragmentCompat extends Fragment {

    public PreferenceManager mPreferenceManager;
    public boolean mHavePrefs;
    public boolean mInitDone;
    public Context mStyledContext;
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                bindPreferences();
            }
        }
    };
    private RecyclerView list;

    /**
     * Takes no arguments, unlike the library's onCreatePreferences(Bundle, String).
     */
    public abstract void onCreatePreferences();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, unlike the library, which wraps it in the theme named by
        // preferenceTheme.
        mStyledContext = getActivity();
        mPreferenceManager = new PreferenceManager(mStyledContext);
        onCreatePreferences();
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mHavePrefs) {
            bindPreferences();
        }
        mInitDone = true;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeMessages(1);
        mInitDone = false;
        super.onDestroyView();
    }

    private void bindPreferences() {
        if (list == null || mPreferenceManager.mPreferenceScreen == null) {
            return;
        }
        list.removeAllViews();
        for (Preference preference : mPreferenceManager.mPreferenceScreen.preferences) {
            list.addView(preference.createRow(list));
        }
    }
}

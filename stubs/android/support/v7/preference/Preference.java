/*
 * Stand-in for the support library's Preference. A row shows title, summary and the widget; its
 * values live in the default SharedPreferences.
 */
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its row itself and keeps one bound holder so setters can rebind, where the library binds
 * rows through a RecyclerView adapter.
 */
public class Preference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final String key;
    private OnPreferenceClickListener onClickListener;
    private int layoutResId;
    private int widgetLayoutResId;
    protected final Context context;
    protected final AttributeSet attrs;
    private CharSequence title;
    private CharSequence summary;
    private PreferenceViewHolder holder;

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.attrs = attrs;
        key = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, "key");
        title = text("title");
        summary = text("summary");
    }

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Preference(Context context) {
        this(context, null);
    }

    /** An android: attribute as text, following a resource reference. */
    protected final CharSequence text(String name) {
        if (attrs == null) {
            return null;
        }
        int id = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        // Reads the raw attribute only, ignoring styles and themes, unlike the library, which
        // resolves attributes through obtainStyledAttributes.
        return id != 0 ? context.getText(id) : attrs.getAttributeValue(ANDROID_NS, name);
    }

    /** The android:defaultValue attribute as text, or null. */
    protected final String defaultValue() {
        return attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, "defaultValue");
    }

    /** An android: attribute naming an array resource. */
    protected final CharSequence[] textArray(String name) {
        int id = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        return id != 0 ? context.getResources().getTextArray(id) : null;
    }

    public String getKey() {
        return key;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        onClickListener = listener;
    }

    public void setLayoutResource(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setWidgetLayoutResource(int widgetLayoutResId) {
        this.widgetLayoutResId = widgetLayoutResId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        rebind();
    }

    public SharedPreferences getSharedPreferences() {
        // Always the default SharedPreferences, unlike the library, where the PreferenceManager
        // can be set to another preferences file.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void onDetached() {
        holder = null;
    }

    /** Clicked: the type's own action. */
    protected void onClick() {
    }

    /** A click on the row: the type's action, then the click listener. */
    public final void performClick() {
        // Runs even when disabled and ignores the listener's result, unlike the library, which
        // skips disabled preferences and stops when the listener returns true.
        onClick();
        if (onClickListener != null) {
            onClickListener.onPreferenceClick(this);
        }
    }

    /** Binds the row's views to the current values. */
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View titleView = holder.findViewById(android.R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
        View summaryView = holder.findViewById(android.R.id.summary);
        if (summaryView instanceof TextView) {
            ((TextView) summaryView).setText(summary);
            summaryView.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    protected final void rebind() {
        if (holder != null) {
            onBindViewHolder(holder);
        }
    }

    /** The widget shown at the row's end when no widget layout is set, or null. */
    protected View createWidget() {
        return null;
    }

    /** Builds and binds this preference's row. */
    View createRow(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View row;
        if (layoutResId != 0) {
            row = inflater.inflate(layoutResId, parent, false);
        } else {
            // Without a layout resource, the default row is built in code rather than inflated
            // from the library's preference layout.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(padding, padding / 2, padding, padding / 2);
            layout.setMinimumHeight(padding * 4);
            layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setId(android.R.id.title);
            titleView.setTextSize(16);
            titleView.setTextColor(0xFF212121);
            TextView summaryView = new TextView(context);
            summaryView.setId(android.R.id.summary);
            texts.addView(titleView);
            texts.addView(summaryView);
            layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            FrameLayout frame = new FrameLayout(context);
            frame.setId(android.R.id.widget_frame);
            layout.addView(frame);
            row = layout;
        }
        ViewGroup frame = (ViewGroup) row.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            View widget = widgetLayoutResId != 0 ? inflater.inflate(widgetLayoutResId, frame, false) : createWidget();
            if (widget != null) {
                frame.addView(widget);
            }
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performClick();
            }
        });
        holder = new PreferenceViewHolder(row);
        onBindViewHolder(holder);
        return row;
    }
}

/*
 * Stand-in for the support library's RecyclerView: a vertical list that holds all its rows, which
 * is what the preference list needs.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout with no adapter or recycling, unlike the library.
 */
public class RecyclerView extends LinearLayout {

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}

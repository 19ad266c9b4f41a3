/*
 * Stand-in for the support library's PreferenceViewHolder under its short name: one bound row,
 * a(id) finds a view in it.
 */
package android.support.v7.preference;

import android.view.View;

public class j {

    public final View itemView;

    public j(View itemView) {
        this.itemView = itemView;
    }

    public View a(int id) {
        return itemView.findViewById(id);
    }
}

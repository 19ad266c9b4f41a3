/*
 * Stand-in for the support library's PreferenceViewHolder: one bound row.
 */
package android.support.v7.preference;

import android.view.View;

/**
 * Not a RecyclerView.ViewHolder, unlike the library's holder.
 */
public class PreferenceViewHolder {

    public final View itemView;

    public PreferenceViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}

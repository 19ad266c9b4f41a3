/*
 * A multi-select list preference whose choices are the phone's contacts, with a radio button in
 * its row that mirrors the boolean setting checkboxSelectContacts. Each constructor sets the
 * widget layout, keeps the context and calls loadContacts, which either starts ContactsLoadTask or
 * asks the Activity for READ_CONTACTS. The task shows a blocking progress dialog, reads names and
 * numbers into the two shared lists on a background thread, then publishes them as entries and
 * entry values on the UI thread. onBindViewHolder and setCheckedState keep the radio button and
 * the stored setting in step in both directions.
 */
package com.solteno.secureincomingcall.customui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.settings.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadioButtonDialogPreference extends MultiSelectListPreference {

    private Context context;
    /**
     * The background task appends to these lists from its worker thread, so they are synchronized
     * lists; entries[i] is a contact name and entryValues[i] its number.
     */
    private List<CharSequence> entries = Collections.synchronizedList(new ArrayList<CharSequence>());
    private List<CharSequence> entryValues = Collections.synchronizedList(new ArrayList<CharSequence>());
    /**
     * Set on each bind and null until the row is first bound, a case setCheckedState allows for.
     */
    private RadioButton radioButton;

    public RadioButtonDialogPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.preference_widget_radio_button);
        this.context = context;
        loadContacts();
    }

    public RadioButtonDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_radio_button);
        this.context = context;
        loadContacts();
    }

    public RadioButtonDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.preference_widget_radio_button);
        this.context = context;
        loadContacts();
    }

    private boolean hasContactsPermission() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        radioButton = (RadioButton) holder.findViewById(R.id.radio_checkbox);
        // Shows the stored value; setCheckedState writes the same value back, so the setting is
        // unchanged.
        setCheckedState(Prefs.getBoolean(context, "checkboxSelectContacts"));
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setBoolean(context, "checkboxSelectContacts", isChecked);
            }
        });
    }

    public final void setCheckedState(boolean isChecked) {
        if (radioButton != null) {
            radioButton.setChecked(isChecked);
        }
        // The setting is written even when no view is bound yet, so it can change before the row
        // is shown.
        Prefs.setBoolean(context, "checkboxSelectContacts", isChecked);
    }

    // Loads phone contacts as entries, or asks for the contacts permission when it is missing
    public final void loadContacts() {
        if (hasContactsPermission()) {
            // execute returns before loading ends, so the copies made next hold whatever the lists
            // contain at that moment; onPostExecute sets them again after the load.
            new ContactsLoadTask().execute(true);
            setEntries(entries.toArray(new CharSequence[0]));
            setEntryValues(entryValues.toArray(new CharSequence[0]));
        } else {
            // A permission request needs an Activity; with any other context no request is made
            // and no contacts are loaded.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
                // Request code 2 identifies this request in the Activity's permission result
                // callback.
                ActivityCompat.requestPermissions(activity, permissions, 2);
            }
        }
    }

    /** The contacts permission was refused: the contact list can't be had, so this is unchecked. */
    public final void onPermissionDenied() {
        setCheckedState(false);
    }

    public final boolean hasContacts() {
        // False until at least one contact has been added to both lists.
        return entries != null && entryValues != null && !entries.isEmpty() && !entryValues.isEmpty();
    }

    private final class ContactsLoadTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected final Object doInBackground(Object[] objArr) {
            try {
                ContentResolver cr = context.getContentResolver();
                // Each row is one phone number, so a contact with several numbers appears once per
                // number; rows are sorted by display name, and data1 holds the number.
                Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex("display_name"));
                        String number = cursor.getString(cursor.getColumnIndex("data1"));
                        // Name and number are added in the same step, so index i in both lists
                        // stays a matching pair.
                        entries.add(name);
                        entryValues.add(number);
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                // keep the contacts read so far
            }
            // Always true, so onPostExecute always dismisses the dialog and publishes the lists.
            return true;
        }

        @Override
        protected final void onPostExecute(Object objResult) {
            if ((Boolean) objResult) {
                progressDialog.dismiss();
                setEntries(entries.toArray(new CharSequence[0]));
                setEntryValues(entryValues.toArray(new CharSequence[0]));
            }
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before doInBackground; the dialog is indeterminate, and
            // setCancelable(false) keeps the user from dismissing it.
            progressDialog = ProgressDialog.show(context, context.getString(R.string.please_wait), context.getString(R.string.contacts_loading), true);
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }
    }
}

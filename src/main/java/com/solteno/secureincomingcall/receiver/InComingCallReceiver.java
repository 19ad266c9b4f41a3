/*
 * Reacts to phone-state broadcasts by starting or stopping one of three lock-screen services. When
 * a call starts ringing, the "switchEnable" preference is on and the caller counts as protected,
 * it starts the service chosen by the "useType" preference. When the phone returns to idle, it
 * stops the service for the current type. onReceive stores the context and default preferences in
 * fields before any check runs, and isNumberProtected, isUnknownCaller and the preference helpers
 * read those fields. Failures in onReceive are swallowed, and the protection check treats the call
 * as protected when it cannot decide.
 */
package com.solteno.secureincomingcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.service.PINService;
import com.solteno.secureincomingcall.service.PasswordService;
import com.solteno.secureincomingcall.service.PatternService;

/**
 * Starts or stops the secure screen when the phone state changes
 */

public class InComingCallReceiver extends BroadcastReceiver {

    private String TAG = InComingCallReceiver.class.getSimpleName();
    /**
     * Set again by onReceive for each broadcast; the helper methods read these fields and have
     * nothing to read until onReceive has run.
     */
    private SharedPreferences preferences;
    private Context context;

    /**
     * Check if incoming call number is protected
     *
     * @param incomingNumber IC number
     * @return true/false
     */
    private boolean isNumberProtected(String incomingNumber) {
        // The checks run in a fixed order: "all_contacts" wins outright, then "unknown_contacts",
        // then the selected-contacts list. If no mode is enabled, control falls through to the
        // final return true.
        try {
            if (getBooleanPreference("all_contacts"))
                return true;
            if (getBooleanPreference("unknown_contacts"))
                return isUnknownCaller(incomingNumber);
            if (getBooleanPreference("checkboxSelectContacts")) {
                // Only the last eight characters are matched, so a prefix or formatting difference
                // is ignored: "+441234567890" gives "34567890", which is contained in a stored
                // "01234567890". A number shorter than eight characters throws here, and the catch
                // lets the call count as protected.
                String shortCheckNumbers = incomingNumber.substring(incomingNumber.length() - 8);
                // A missing "select_contacts" set gives null here, and iterating it throws, which
                // again ends in the protected result.
                for (String number : preferences.getStringSet("select_contacts", null))
                    if (number.contains(shortCheckNumbers))
                        return true;
                return false;
            }
        } catch (Throwable e) {
            // protect the call when the check fails
        }
        // Reached when no protection mode is enabled or when any check above threw.
        return true;
    }

    /**
     * Check if incoming call number does not exist in contacts
     *
     * @param incomingNumber IC number
     * @return true - unknown caller / false - known caller
     */
    private boolean isUnknownCaller(String incomingNumber) {
        try {
            // Phone-number filter lookup in the contacts provider, with the number URI-encoded so
            // characters such as "+" survive in the path.
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                    Uri.encode(incomingNumber));
            String[] mPhoneNumberProjection = {
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
            };
            Cursor cursor = context.getContentResolver().query(lookupUri,
                    mPhoneNumberProjection, null, null, null);
            if (cursor != null) {
                String name;
                // Any row with a non-empty display name makes the caller known; the cursor is
                // closed before each return.
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    if (name != null && !name.isEmpty()) {
                        cursor.close();
                        return false;
                    }
                }
                cursor.close();
                // Zero matching rows, or only rows with empty names, means the caller is not in
                // the contacts.
                return true;
            }
        } catch (Throwable e) {
            // treat the caller as unknown when the lookup fails
        }
        // Also reached when the query returns a null cursor.
        return true;
    }

    private String getStringPreference(String key) {
        String value = "";
        try {
            value = preferences.getString(key, "");
        } catch (Throwable e) {
            value = "";
        }
        return value;
    }

    /**
     * A missing key or a read failure both count as false, so an unset switch is treated as off.
     */
    private boolean getBooleanPreference(String key) {
        boolean value = false;
        try {
            value = preferences.getBoolean(key, false);
        } catch (Throwable e) {
            value = false;
        }
        return value;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is needed for the preferences and for starting services, so nothing can be
        // done without it.
        if (intent == null || context == null) return;
        try {
            this.context = context;
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String action = intent.getAction();
            // Only phone-state broadcasts are handled; anything else returns before state is read.
            if (action == null || !action.equals("android.intent.action.PHONE_STATE")) return;
            String state = null;
            if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
                state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            }
            // Only the ringing branch requires "switchEnable". The idle branch stops services
            // whatever the switch says, and other states match neither branch.
            if (getBooleanPreference("switchEnable") && state != null && state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // When the broadcast carries no incoming number, nothing is started.
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (incomingNumber != null && this.isNumberProtected(incomingNumber)) {
                    // A "useType" value other than "1", "2" or "3", including the empty default,
                    // starts nothing.
                    switch (getStringPreference("useType")) {
                        // PATTERN SECURE
                        case "1":
                            // Each type starts its service only when its secret has been stored;
                            // otherwise a short toast reports that this lock type is not set up.
                            if (!getStringPreference("correctPattern").equals(""))
                                context.startService(new Intent(context, PatternService.class));
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.secure_not_set, context.getResources().getString(R.string.pattern)), Toast.LENGTH_SHORT).show();
                            break;
                        // PIN SECURE
                        case "2":
                            if (!getStringPreference("correctPIN").equals(""))
                                context.startService(new Intent(context, PINService.class));
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.secure_not_set, context.getResources().getString(R.string.pin)), Toast.LENGTH_SHORT).show();
                            break;
                        // PASSWORD SECURE
                        case "3":
                            if (!getStringPreference("correctPassword").equals(""))
                                context.startService(new Intent(context, PasswordService.class));
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.secure_not_set, context.getResources().getString(R.string.password)), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            } else if (state != null && state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                // Stops only the service matching the current "useType", so a service started
                // under a different type stays running.
                switch (getStringPreference("useType")) {
                    case "1":
                        context.stopService(new Intent(context, PatternService.class));
                        break;
                    case "2":
                        context.stopService(new Intent(context, PINService.class));
                        break;
                    case "3":
                        context.stopService(new Intent(context, PasswordService.class));
                        break;
                }
            }
        } catch (Throwable e) {
            // ignore failures while handling the phone state
        }
    }
}

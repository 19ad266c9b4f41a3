/*
 * Robolectric tests of the PHONE_STATE receiver, which uses the default shared preferences to
 * decide whether a call gets a lock service and which one. phoneState sends the broadcast, drains
 * the main looper and names the next started service, if any. secrets resets the preferences to
 * one use type plus a stored pattern, PIN and password, and the Contacts provider answers the
 * contact lookups.
 */
package com.solteno.secureincomingcall.receiver;

import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InComingCallReceiverTest {

    private static final String KNOWN = "+15550001111";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Its phone filter finds KNOWN, by name. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(cols);
            // The row has one value, so the query must ask for one column; any other number gets
            // an empty cursor.
            if (KNOWN.equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"Ann"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private String phoneState(String state, String number) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // The broadcast is queued on the main looper; idle delivers it before the started services
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Null when nothing started; otherwise a name relative to the package, such as
        // .service.PINService.
        return started == null ? null : started.getComponent().getShortClassName();
    }

    private SharedPreferences.Editor secrets(String useType) {
        // clear drops keys left by the previous case, so each row starts from the use type and the
        // three secrets only.
        return prefs.edit().clear().putString("useType", useType).putString("correctPattern", "0")
                .putString("correctPIN", "0").putString("correctPassword", "0");
    }

    @Test
    public void ringingStartsTheLockOfUseTypeForProtectedNumbers() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Each row holds the rule key to set true, the useType, the incoming number and the
        // expected service or null. The rows tie use type 1 to the pattern, 2 to the PIN and 3 to
        // the password service, and the no_rule row still expects a lock.
        String[][] cases = {
                {"all_contacts", "1", KNOWN, ".service.PatternService"},
                {"unknown_contacts", "2", KNOWN, null},
                {"unknown_contacts", "2", "+15550002222", ".service.PINService"},
                {"checkboxSelectContacts", "3", "0015550003333", ".service.PasswordService"},
                {"checkboxSelectContacts", "3", "+15550004444", null},
                {"no_rule", "3", KNOWN, ".service.PasswordService"},
        };
        for (String[] c : cases) {
            // The selected set holds 5550003333 with no prefix, and the test expects 0015550003333
            // to match it while +15550004444 does not.
            secrets(c[1]).putBoolean("switchEnable", true).putBoolean(c[0], true)
                    .putStringSet("select_contacts", Collections.singleton("5550003333")).apply();
            assertEquals(c[0] + " " + c[2], c[3], phoneState(EXTRA_STATE_RINGING, c[2]));
        }
    }

    @Test
    public void switchOffOrUnsetSecretLocksNothingAndIdleStopsTheLock() {
        // switchEnable is not set, so no lock starts even with every secret stored.
        secrets("3").apply();
        assertNull(phoneState(EXTRA_STATE_RINGING, KNOWN));

        // Switch on but no password for use type 3: nothing starts and a toast names the missing
        // secret.
        prefs.edit().putBoolean("switchEnable", true).remove("correctPassword").apply();
        assertNull(phoneState(EXTRA_STATE_RINGING, KNOWN));
        assertEquals(app.getString(R.string.secure_not_set, app.getString(R.string.password)),
                ShadowToast.getTextOfLatestToast());

        prefs.edit().putBoolean("switchEnable", false).apply();
        // IDLE stops the password service even with the switch off.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(".service.PasswordService",
                shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
    }
}

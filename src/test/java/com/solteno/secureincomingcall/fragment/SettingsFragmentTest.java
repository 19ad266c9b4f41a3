/*
 * Drives the settings list shown in MainActivity. Rows are found by their title text and clicked,
 * and the main looper is run so dialogs and stored values settle before the row's widget and the
 * default SharedPreferences are compared. Permission requests show up as started activities with
 * the platform's request action. They are answered by handing the activity a result that carries
 * the names and grant codes, as the system does. A stub provider on the contacts authority
 * supplies one contact, and AsyncTask work runs inline where contacts load. Every helper reads
 * activity, so start() must come first.
 */
package com.solteno.secureincomingcall.fragment;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static com.solteno.secureincomingcall.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.*;
import android.view.*;
import android.widget.*;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.cropimage.ActivityCropImage;
import com.solteno.secureincomingcall.main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * These are the platform's own request action and names extra; answer() builds the results
     * extra from NAMES by swapping its last word.
     */
    private static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The phone's contacts: one name and number. */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores the URI, projection and selection, and returns the same single row with
         * display_name and data1 columns for every query.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"Ann", "+15550001111"});
            return cursor;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private View row(int title) {
        ViewGroup list = activity.findViewById(R.id.list);
        // The loop has no upper bound, so a title that is not among the list's children ends in a
        // null row and a NullPointerException.
        for (int k = 0; ; k++) {
            View row = list.getChildAt(k);
            if (((TextView) row.findViewById(android.R.id.title)).getText().equals(activity.getString(title))) {
                return row;
            }
        }
    }

    private void click(int title) {
        row(title).performClick();
        idle();
    }

    /**
     * The widget frame's first child is the row's CheckBox or RadioButton.
     */
    private View widget(int title) {
        return ((ViewGroup) row(title).findViewById(android.R.id.widget_frame)).getChildAt(0);
    }

    private boolean checked(int title) {
        return ((CompoundButton) widget(title)).isChecked();
    }

    /** Asserts the row's widget and the stored value. */
    private void shows(int title, String key, boolean on) {
        assertEquals(on, checked(title));
        // The default is the opposite of the expected value, so a key that was never written fails
        // the check.
        assertEquals(on, prefs.getBoolean(key, !on));
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private CharSequence summary(int title) {
        return ((TextView) row(title).findViewById(android.R.id.summary)).getText();
    }

    /** Pops started activities, latest first, up to one with this action or class. */
    private Intent started(String name) {
        // Intents popped before the match are dropped, so each call sees only what is left; the
        // action is used over the component when both are set.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (name.equals(i.getAction() != null ? i.getAction() : i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Answers the latest permission request as the system does. */
    private void answer(String permission, boolean grant) {
        Intent request = started(REQUEST);
        if (grant) {
            // The permission is granted first so that a later permission check agrees with the
            // result delivered below.
            shadowOf(app).grantPermissions(permission);
        }
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, new String[]{permission})
                .putExtra(NAMES.replace("NAMES", "RESULTS"), new int[]{grant ? 0 : -1}));
        idle();
    }

    @Test
    public void listShowsEveryPreferenceAndStoresClicks() {
        start();
        assertEquals(11, ((ViewGroup) activity.findViewById(R.id.list)).getChildCount());
        int[] titles = {pref_enable, pref_change_background, pref_blur_background,
                pref_all_contacts, pref_unknown_contacts, pref_select_contacts};
        for (int k = 0; k < 6; k++) {
            // The first three titles carry check boxes and the three contact options carry radio
            // buttons.
            assertEquals(k < 3 ? CheckBox.class : RadioButton.class, widget(titles[k]).getClass());
        }
        assertEquals("Lock incoming calls", summary(pref_enable));
        assertEquals("Pattern", summary(pref_use_type));
        assertNotNull(((ImageView) row(pref_download).findViewById(R.id.icon)).getDrawable());
        // All contacts is on, and stored as on, before anything is clicked.
        shows(pref_all_contacts, "all_contacts", true);

        click(pref_enable);
        shows(pref_enable, "switchEnable", true);
    }

    @Test
    public void useTypeStoresTheChoiceAndOpensAnUnsetSetup() {
        start();
        click(pref_use_type);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"Pattern", "PIN", "Password"}, dialog.getItems());
        // Item 2 stores "3" and, with no password stored, opens the password setup.
        dialog.clickOnItem(2);
        assertEquals("3", prefs.getString("useType", null));
        assertEquals("Password", summary(pref_use_type));
        assertNotNull(started(PasswordActivity.class.getName()));

        // Once a PIN is stored, choosing PIN only changes the summary and opens nothing.
        prefs.edit().putString("correctPIN", "1234").apply();
        click(pref_use_type);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("PIN", summary(pref_use_type));
        assertNull(started(PINActivity.class.getName()));
    }

    @Test
    public void setupRowsOpenTheirScreens() {
        start();
        click(pattern);
        assertNotNull(started(PatternActivity.class.getName()));
        click(pin);
        assertNotNull(started(PINActivity.class.getName()));
        click(password);
        assertNotNull(started(PasswordActivity.class.getName()));
    }

    @Test
    public void contactOptionsStayExclusive() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        answer(READ_CONTACTS, true);

        int all = pref_all_contacts, unknown = pref_unknown_contacts, select = pref_select_contacts;
        click(unknown);
        // A second click leaves the option on rather than toggling it off.
        click(unknown);
        shows(unknown, "unknown_contacts", true);
        shows(all, "all_contacts", false);

        click(select);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the stub provider's one name; checking it and pressing OK stores its
        // number as a set and moves the choice to this option.
        assertArrayEquals(new CharSequence[]{"Ann"}, shadowOf(pick).getItems());
        shadowOf(pick).clickOnItem(0);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singleton("+15550001111"), prefs.getStringSet("select_contacts", null));
        shows(select, "checkboxSelectContacts", true);
        shows(unknown, "unknown_contacts", false);

        click(all);
        shows(all, "all_contacts", true);
        shows(select, "checkboxSelectContacts", false);
    }

    @Test
    public void refusedContactsUncheckTheContactOptions() {
        // Both options start stored as on; refusing contacts turns both off, in the widget and in
        // the store.
        prefs.edit().putBoolean("unknown_contacts", true).putBoolean("checkboxSelectContacts", true).apply();
        start();
        shows(pref_select_contacts, "checkboxSelectContacts", true);
        answer(READ_CONTACTS, false);
        shows(pref_unknown_contacts, "unknown_contacts", false);
        shows(pref_select_contacts, "checkboxSelectContacts", false);
    }

    @Test
    public void resumeAsksForPermissionsAndLoadsGrantedContacts() {
        start();
        // On the first resume the screen requests contacts, then phone state, then the overlay
        // settings screen.
        assertArrayEquals(new String[]{READ_CONTACTS}, started(REQUEST).getStringArrayExtra(NAMES));
        assertArrayEquals(new String[]{READ_PHONE_STATE}, started(REQUEST).getStringArrayExtra(NAMES));
        assertNotNull(started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));

        shadowOf(app).grantPermissions(READ_CONTACTS);
        // The load runs inline, so no background thread outlives this test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Pausing and resuming reruns the permission check; with contacts now granted, a
        // ProgressDialog is shown for the contact load.
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void changeBackgroundPicksAndCropsAnImage() {
        start();
        click(pref_change_background);
        answer(WRITE_EXTERNAL_STORAGE, true);
        // The path of the picked file URI is handed on to the crop screen unchanged.
        shadowOf(activity).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.jpg")));
        assertEquals("/sdcard/p.jpg", started(ActivityCropImage.class.getName()).getStringExtra("extraImagePath"));
    }

    @Test
    public void downloadOpensTheStoreOrElseTheWebPage() {
        start();
        click(pref_download);
        assertEquals("market", started(Intent.ACTION_VIEW).getScheme());

        // With checks on and only the https page resolvable, the second click falls back from
        // market to https.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")), new ResolveInfo());
        click(pref_download);
        assertEquals("https", started(Intent.ACTION_VIEW).getScheme());
    }

    @Test
    public void leavingWithAnUnsetSecretWarnsUnlessSettingItUp() {
        // The overlay permission is reported granted and locking is on, with no pattern stored.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean("switchEnable", true).apply();
        start();
        controller.pause().stop();
        // Stopping warns that Pattern, the default type, is unset.
        assertEquals(activity.getString(do_not_set, "Pattern"), ShadowToast.getTextOfLatestToast());

        controller.restart().resume();
        click(pattern);
        controller.pause().stop();
        // Leaving for the pattern setup adds no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

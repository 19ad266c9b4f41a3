/*
 * Reads and reacts to the app's preference screen. onViewCreated finds the preferences by key.
 * onStart registers this fragment for preference changes and attaches click handlers that launch
 * the pattern, PIN, password and store screens. onSharedPreferenceChanged updates the unlock-type
 * summary, opens the image picker or clears the other contact choices. onResume asks for overlay,
 * phone-state and contacts permissions; answers and picked items come back through
 * onRequestPermissionsResult and onActivityResult, keyed by request code.
 */
package com.solteno.secureincomingcall.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.cropimage.ActivityCropImage;
import com.solteno.secureincomingcall.customui.RadioButtonDialogPreference;
import com.solteno.secureincomingcall.customui.RadioButtonPreference;
import com.solteno.secureincomingcall.main.PINActivity;
import com.solteno.secureincomingcall.main.PasswordActivity;
import com.solteno.secureincomingcall.main.PatternActivity;

/**
 * Settings screen for the unlock type and its pattern, PIN or password, the contact options and
 * the background image. Opening a setup screen sets ignoreNextChange so that onStop() does not warn
 * about an unset secret meanwhile.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private String tag = "SettingsFragment";
    /**
     * Set whenever this fragment opens another screen or the configuration changes. onStart()
     * clears it, and while it is set onStop() shows no warning.
     */
    private boolean ignoreNextChange = false;
    /**
     * Set when useType had no value in onStart(). The next useType change then only refreshes the
     * summary and opens no setup screen.
     */
    private boolean pendingUseType = false;
    /**
     * Taken from the preference manager in onViewCreated; the two get helpers read through it and
     * return defaults while it is still null.
     */
    private SharedPreferences sharedPreferences;
    /**
     * The application context from onCreate. Activities started from it need
     * FLAG_ACTIVITY_NEW_TASK, which every launch through it adds.
     */
    private Context context;
    private Activity activity;
    private Preference downloadPreference;
    /**
     * Its value "1", "2" or "3" selects pattern, PIN or password, as updateUseTypeSummary and
     * onStop read it.
     */
    private ListPreference useTypePreference;
    private Preference patternPreference;
    private Preference pinPreference;
    private Preference passwordPreference;
    private RadioButtonPreference allContactsPreference;
    private RadioButtonPreference unknownContactsPreference;
    private RadioButtonDialogPreference selectContactsPreference;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates the screen through the inherited preference manager and throws if super.onCreate
     * has not yet created that manager. A screen that differs from the current one detaches the
     * old screen before taking its place. Message 1 is posted only once initialisation is done and
     * none is already pending, so repeated calls queue at most one.
     */
    @Override
    public void onCreatePreferences() {
        if (this.mPreferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        PreferenceScreen screen = this.mPreferenceManager.inflateFromResource(mStyledContext, this.mPreferenceManager.mPreferenceScreen);
        PreferenceManager preferenceManager = this.mPreferenceManager;
        // Swap in the inflated screen and post a rebind when it changed
        boolean screenChanged;
        if (screen != preferenceManager.mPreferenceScreen) {
            if (preferenceManager.mPreferenceScreen != null) {
                preferenceManager.mPreferenceScreen.onDetached();
            }
            preferenceManager.mPreferenceScreen = screen;
            screenChanged = true;
        } else {
            screenChanged = false;
        }
        if (screenChanged && screen != null) {
            mHavePrefs = true;
            if (mInitDone && !mHandler.hasMessages(1)) {
                mHandler.obtainMessage(1).sendToTarget();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * Keeps the activity for permission checks and its application context for launches; both stay
     * null if there is no activity yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    /**
     * The three contact preferences are dereferenced without a check, so each must exist in the
     * screen, and every cast requires the matching preference type.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceManager preferenceManager = this.mPreferenceManager;
        if (preferenceManager != null) {
            sharedPreferences = preferenceManager.getSharedPreferences();
            downloadPreference = mPreferenceManager.findPreference("download");
            useTypePreference = (ListPreference) mPreferenceManager.findPreference("useType");
            patternPreference = mPreferenceManager.findPreference("pattern");
            pinPreference = mPreferenceManager.findPreference("PIN");
            passwordPreference = mPreferenceManager.findPreference("password");
            allContactsPreference = (RadioButtonPreference) mPreferenceManager.findPreference("all_contacts");
            unknownContactsPreference = (RadioButtonPreference) mPreferenceManager.findPreference("unknown_contacts");
            selectContactsPreference = (RadioButtonDialogPreference) mPreferenceManager.findPreference("select_contacts");

            allContactsPreference.setOnPreferenceClickListener(this);
            unknownContactsPreference.setOnPreferenceClickListener(this);
            selectContactsPreference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Keeps the three contact choices mutually exclusive: each click unchecks the other two, and
     * select_contacts also marks itself checked here. Returning false lets the rest of the click
     * handling proceed; other keys change nothing.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            switch (preference.getKey()) {
                case "all_contacts":
                    unknownContactsPreference.setChecked(false);
                    selectContactsPreference.setCheckedState(false);
                    break;
                case "unknown_contacts":
                    allContactsPreference.setChecked(false);
                    selectContactsPreference.setCheckedState(false);
                    break;
                case "select_contacts":
                    selectContactsPreference.setCheckedState(true);
                    allContactsPreference.setChecked(false);
                    unknownContactsPreference.setChecked(false);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        ignoreNextChange = false;
        // From here on each stored change reaches onSharedPreferenceChanged, which the useType,
        // background and contact reactions depend on.
        mPreferenceManager.mPreferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if (downloadPreference != null) {
            downloadPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Tries the store app's scheme first; if no app handles it, the
                        // ActivityNotFoundException branch opens the same developer page over
                        // https.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    return false;
                }
            });
        }

        if (useTypePreference != null) {
            // With no stored unlock type the summary is left as it is, and the first value written
            // later is treated as the initial one, opening no setup screen.
            if (useTypePreference.getValue() == null) {
                pendingUseType = true;
            } else {
                updateUseTypeSummary(getStringPreference("useType"), false);
            }
        }

        if (patternPreference != null) {
            patternPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Set before the launch, so the onStop caused by the new screen shows no
                    // unset-secret warning.
                    ignoreNextChange = true;
                    Intent intent = new Intent(context, PatternActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    return false;
                }
            });
        }

        if (pinPreference != null) {
            pinPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ignoreNextChange = true;
                    Intent intent = new Intent(context, PINActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    return false;
                }
            });
        }

        if (passwordPreference != null) {
            passwordPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ignoreNextChange = true;
                    Intent intent = new Intent(context, PasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    return false;
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ignoreNextChange = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if Android M or higher
            try {
                if (Settings.canDrawOverlays(context) == false) {
                    // Keeps onStop silent while the system overlay screen is in front.
                    ignoreNextChange = true;
                    // Open the system screen that grants the overlay permission
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // onActivityResult has no branch for code 3; the next onResume checks
                    // canDrawOverlays again and reopens the screen while it is still denied.
                    startActivityForResult(myIntent, 3);
                }
            } catch (Throwable ignored) {}

            // Phone state and contacts are requested in two separate calls, codes 1 and 2; only
            // code 2 leads to further work in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        2);
            } else {
                // With the permission already held, contacts load once, and hasContacts prevents a
                // reload on every resume.
                if (!selectContactsPreference.hasContacts()) {
                    selectContactsPreference.loadContacts();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Warns only when the user left the screen, not when this fragment launched a screen or
        // the configuration changed.
        if (!ignoreNextChange) {
            if (getBooleanPreference("switchEnable")) {
                // Example: switchEnable on, useType "2" and no correctPIN stored: the helper reads
                // it as "", so the do_not_set text filled with the PIN label is shown. Any other
                // useType value shows nothing.
                if (useTypePreference != null && "1".equals(useTypePreference.getValue()) && getStringPreference("correctPattern").equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.do_not_set, getResources().getString(R.string.pattern)), Toast.LENGTH_LONG).show();
                } else if (useTypePreference != null && "2".equals(useTypePreference.getValue()) && getStringPreference("correctPIN").equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.do_not_set, getResources().getString(R.string.pin)), Toast.LENGTH_LONG).show();
                } else if (useTypePreference != null && "3".equals(useTypePreference.getValue()) && getStringPreference("correctPassword").equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.do_not_set, getResources().getString(R.string.password)), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Callbacks with a null key are dropped, as are those that arrive while the fragment has no
        // activity or is not added.
        if (key != null && getActivity() != null && isAdded()) {
            switch (key) {
                case "useType":
                    // The first useType change after a start with no value only clears the flag
                    // and sets the summary; later changes may also open the setup screen for a
                    // secret that is still unset.
                    if (pendingUseType) {
                        pendingUseType = false;
                        updateUseTypeSummary(getStringPreference("useType"), false);
                        return;
                    }
                    updateUseTypeSummary(getStringPreference("useType"), true);
                    break;
                case "changeBackground":
                    // Turning changeBackground on opens the picker, which first asks for storage
                    // permission if needed; turning it off does nothing.
                    if (getBooleanPreference("changeBackground")) {
                        openImagePicker();
                    }
                    break;
                case "checkboxSelectContacts":
                    // Checking select contacts clears the other two choices, as onPreferenceClick
                    // does.
                    if (getBooleanPreference("checkboxSelectContacts")) {
                        allContactsPreference.setChecked(false);
                        unknownContactsPreference.setChecked(false);
                    }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes match the requests: 1 is phone state from onResume, with no follow-up; 2 is
        // contacts from onResume; 4 is storage from openImagePicker.
        switch (requestCode) {
            case 1:
                break;
            case 2:
                // An empty result array means the request was cancelled (it came while another was
                // open), which is no denial: the next resume asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    if (!selectContactsPreference.hasContacts()) {
                        selectContactsPreference.loadContacts();
                    }
                } else if (grantResults.length > 0) {
                    // Permission denied
                    unknownContactsPreference.onPermissionDenied();
                    selectContactsPreference.onPermissionDenied();
                }
                break;
            case 4:
                // A storage grant reopens the picker the user first asked for; on a denial the
                // picker is not opened.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    openImagePicker();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        switch (requestCode) {
            case 5:
                // Code 5 carries the picked image. resultCode is not checked, so a null data
                // intent throws inside this try and the whole pick is dropped.
                try {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        String[] projection = { MediaStore.Images.Media.DATA };
                        Cursor cursor = context.getContentResolver().query(selectedImageUri, projection, null, null, null);
                        if (cursor != null) {
                            try {
                                // A missing column or an empty cursor throws here and drops the
                                // pick; a null or empty column value falls back to the URI's own
                                // path below.
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                path = cursor.getString(column_index);
                            } finally {
                                cursor.close();
                            }
                        }
                        if (path == null || path.isEmpty()) {
                            path = selectedImageUri.getPath();
                        }
                    }
                    if (path != null && !path.isEmpty()) {
                        // Hands the path to the crop screen under "extraImagePath"; with no path
                        // nothing opens.
                        Intent intent = new Intent(context, ActivityCropImage.class);
                        intent.putExtra("extraImagePath", path);
                        startActivity(intent);
                    }
                } catch (Throwable ignored) {}
                break;
            case 6:
                // Code 6: for a picked contact that has a number, reads the data1 column of its
                // first phone row and only prints it.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as a string, so "1" marks a contact with at
                        // least one number.
                        if (hasNumber.equalsIgnoreCase("1")) {
                            Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            if (phones != null) {
                                phones.moveToFirst();
                                String cNumber = phones.getString(phones.getColumnIndex("data1"));
                                System.out.println("number is:" + cNumber);
                                phones.close();
                            }
                        }
                        cursor.close();
                    }
                }
                break;
        }
    }

    /**
     * Maps useType to its summary: "1" pattern, "2" PIN, "3" password, any other value an empty
     * summary, and null changes nothing. With needStartActivity set, the matching setup screen
     * opens only while its secret is still unset. For example, switching to "3" with no password
     * stored opens PasswordActivity and sets ignoreNextChange.
     */
    private void updateUseTypeSummary(String value, boolean needStartActivity) {
        if (value != null) {
            switch (value) {
                case "1":
                    useTypePreference.setSummary(getResources().getString(R.string.pattern));
                    if (needStartActivity && getStringPreference("correctPattern").equals("")) {
                        ignoreNextChange = true;
                        Intent intent = new Intent(context, PatternActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case "2":
                    useTypePreference.setSummary(getResources().getString(R.string.pin));
                    if (needStartActivity && getStringPreference("correctPIN").equals("")) {
                        ignoreNextChange = true;
                        Intent intent = new Intent(context, PINActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case "3":
                    useTypePreference.setSummary(getResources().getString(R.string.password));
                    if (needStartActivity && getStringPreference("correctPassword").equals("")) {
                        ignoreNextChange = true;
                        Intent intent = new Intent(context, PasswordActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                default:
                    useTypePreference.setSummary("");
                    break;
            }
        }
    }

    /**
     * Without write storage permission it requests code 4, and onRequestPermissionsResult calls
     * back here on a grant. Up to KitKat it asks for any openable image content; on later versions
     * it opens a pick from the external media store. Both return under code 5, and a failed launch
     * shows the exception message.
     */
    private void openImagePicker() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 5);
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 5);
                }
            } catch (Throwable err) {
                Toast.makeText(context, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4);
        }
    }

    // Get String Preferences Method
    private String getStringPreference(String str) {
        // A null sharedPreferences before onViewCreated, or a value stored as another type, raises
        // an exception that is caught here, so callers get "" instead.
        String value = "";
        try {
            value = sharedPreferences.getString(str, "");
        } catch (Exception e) {
            // the default value is returned
        }
        return value;
    }

    // Get Boolean Preferences Method
    private boolean getBooleanPreference(String str) {
        // Likewise for booleans: a missing key, a different stored type or no preferences yet all
        // read as false.
        boolean value = false;
        try {
            value = sharedPreferences.getBoolean(str, false);
        } catch (Exception e) {
            // the default value is returned
        }
        return value;
    }
}

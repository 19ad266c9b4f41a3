/*
 * Stand-in for the support library's PreferenceManager: mPreferenceScreen is the screen, which
 * inflateFromResource fills from the app's res/xml/preferences.xml.
 */
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Inflates one flat screen from a fixed XML resource, where the library builds a preference tree
 * from any given resource.
 */
public class PreferenceManager {

    public PreferenceScreen mPreferenceScreen;
    private final Context context;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getSharedPreferences() {
        return getDefaultSharedPreferences(context);
    }

    public Preference findPreference(CharSequence key) {
        if (mPreferenceScreen != null) {
            for (Preference preference : mPreferenceScreen.preferences) {
                // Searches only the flat list, unlike the library, which also searches nested
                // groups.
                if (key.equals(preference.getKey())) {
                    return preference;
                }
            }
        }
        return null;
    }

    public PreferenceScreen inflateFromResource(Context context, PreferenceScreen screen) {
        if (screen == null) {
            screen = new PreferenceScreen(context);
        }
        // Always the resource named preferences, unlike the library's inflateFromResource, which
        // takes the resource id as an argument.
        int id = context.getResources().getIdentifier("preferences", "xml", context.getPackageName());
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Every tag below the root joins one flat list whatever its depth, unlike the
                // library, which builds nested groups.
                if (type == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    String name = parser.getName();
                    if (name.indexOf('.') < 0) {
                        name = "android.support.v7.preference." + name;
                    }
                    screen.preferences.add((Preference) Class.forName(name)
                            .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot inflate the preferences", e);
        }
        return screen;
    }
}

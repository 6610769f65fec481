package com.draderix.pro;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The application. At start it loads the contacts cached in WindroidDb into mContacts, so photos
 * show before MessageContactHelper refreshes them.
 */
public class Windroid extends Application {

    private static final String KEY_COLOR_SCHEME = "color_scheme";
    // Apart from the Customize screen's own keys, which its lists write at once: these change only
    // when that screen saves on Back.
    private static final String KEY_LANGUAGE = "windroidLanguage";
    private static final String KEY_EMAIL_LINKS = "windroidEmailLinks";

    public static Windroid app;
    public static List<Contact> mContacts;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        WindroidDb db = new WindroidDb(this);
        mContacts = db.getAllContacts();
        db.close();
    }

    private static SharedPreferences prefs() {
        return Preferences.getPreferences(app).getPreferences();
    }

    /**
     * The app theme after the Customize screen's colour scheme: light unless "dark".
     */
    public static int getK9Theme() {
        return "dark".equals(prefs().getString(KEY_COLOR_SCHEME, "light")) ? R.style.AppTheme_Dark : R.style.AppTheme_Light;
    }

    public static String getK9Language() {
        return prefs().getString(KEY_LANGUAGE, "");
    }

    public static void setK9Language(String language) {
        prefs().edit().putString(KEY_LANGUAGE, language).commit();
    }

    public static String getEmailLinks() {
        return prefs().getString(KEY_EMAIL_LINKS, "windroid");
    }

    public static void setEmailLinks(String emailLinks) {
        prefs().edit().putString(KEY_EMAIL_LINKS, emailLinks).commit();
    }
}

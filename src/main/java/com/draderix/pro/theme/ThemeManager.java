/*
 * Builds three fixed theme catalogs, for the main screens, the folder list and message compose, in
 * one shared instance, and resolves the active choice from the app's SharedPreferences.
 * Construction fills mThemes first, then picks mCurrentTheme by its stored background name, then
 * builds the folder and compose lists. The apply methods paint activity views from mCurrentTheme,
 * or work out the folder or compose theme from preferences on each call. Font colors and the
 * message view background type are stored under keys that end with the current theme's background
 * name, so each main theme keeps its own values. Background names double as drawable resource
 * names, looked up with getIdentifier.
 */
package com.draderix.pro.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.draderix.pro.MyFontTextView;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.activity.Accounts;
import com.draderix.pro.activity.FolderInfoHolder;
import com.draderix.pro.activity.FolderList;
import com.draderix.pro.activity.MessageCompose;
import com.draderix.pro.activity.MessageList;
import com.draderix.pro.activity.MessageView;
import com.draderix.pro.billing.BillingManager;
import com.draderix.pro.helper.AutoFitTextView;

import java.util.ArrayList;

/**
 * Themes hold R.color resource ids and resolve them with getResources().getColor(...) only when
 * views are painted; the annotation silences Android lint's check on resource ids used where
 * colors are expected.
 */
@SuppressLint("ResourceAsColor")
public class ThemeManager {

    /**
     * Icon style codes kept in Theme.mIconsStyle; the accounts bottom methods test only for
     * TRANSPARENT, so COLORED, the Theme default, or any other value takes the drawable-icon
     * branch.
     */
    public static final int THEME_ICONS_STYLE_COLORED = 0;
    public static final int THEME_ICONS_STYLE_TRANSPARENT = 1;

    /**
     * Holds the background name of the selected main theme; saveTheme writes it and
     * setupCurrentTheme reads it.
     */
    private static final String PREF_KEY_CURRENT_THEME = "key_mail_app_theme";
    /**
     * Prefix key: the current theme's background name is appended, e.g. "key_font_color" +
     * "theme_sunset" gives "key_font_colortheme_sunset", so each main theme keeps its own list
     * font color.
     */
    private static final String PREF_KEY_FONT_COLOR = "key_font_color";
    /**
     * Prefix key for the compose font color; like the key above it is suffixed with the main
     * theme's name, not the compose theme's.
     */
    private static final String PREF_KEY_MESSAGE_COMPOSE_FONT_COLOR = "key_message_compose_font_color";
    /**
     * Prefix key for the folder list font color, also suffixed with the main theme's background
     * name.
     */
    private static final String PREF_KEY_FOLDER_LIST_FONT_COLOR = "key_folder_list_font_color";
    /**
     * Boolean flag; the readers treat a missing value as true, which means the folder list follows
     * the main theme.
     */
    private static final String PREF_KEY_FOLDER_USE_DEFAULT_THEME = "key_mail_app_folder_use_default_theme";
    /**
     * Background name of the chosen folder list theme; it is read only while the folder flag above
     * is false.
     */
    private static final String PREF_KEY_CURRENT_FOLDER_THEME = "key_mail_app_folder_theme";
    /**
     * Boolean flag; a missing value means true, which selects the built-in default compose theme.
     */
    private static final String PREF_KEY_MESSAGE_COMPOSE_USE_DEFAULT_THEME = "key_mail_app_message_compose_use_default_theme";
    /**
     * Background name of the chosen compose theme; it may also hold "bg_theme_white", which is not
     * in the compose list.
     */
    private static final String PREF_KEY_CURRENT_MESSAGE_COMPOSE_THEME = "key_mail_app_message_compose_theme";
    /**
     * Prefix key, suffixed with the current theme's background name, for the "solid" or
     * "transparent" message view background.
     */
    private static final String PREF_KEY_MESSAGE_VIEW_BACKGROUND_TYPE = "key_message_view_background_type";

    /**
     * Fills mThemes in a fixed order. Index 0 is what getDefaultTheme returns and is the fallback
     * when no stored name matches, so reordering these blocks changes the default. Every entry
     * here is marked owned and uses transparent icons.
     */
    private void setupThemes(Context context) {
        mThemes = new ArrayList<Theme>();
        Theme theme;

        theme = new Theme();
        // The background name is the key in three places: the drawable resource name, the value
        // saved under PREF_KEY_CURRENT_THEME, and the suffix of the per-theme preference keys.
        // Renaming it orphans any stored selection and colors.
        theme.setBackgroundName("theme_default_light_new");
        theme.setHeaderBGColor(R.color.theme_bg_light_header);
        theme.setHeaderTextColor(R.color.theme_white_and_black_text);
        theme.setListViewTextColor(R.color.theme_white_and_black_text);
        theme.setHomeTextColorResourceId(R.color.theme_white_and_black_text);
        theme.setIsThemeDark(false);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_basic_dark");
        theme.setHeaderBGColor(R.color.theme_bg_dark_header);
        theme.setHeaderTextColor(R.color.theme_basic_dark_text);
        theme.setListViewTextColor(R.color.theme_basic_dark_text);
        theme.setHomeTextColorResourceId(R.color.theme_basic_dark_text);
        theme.setIsThemeDark(true);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_default_new");
        theme.setHeaderBGColor(R.color.theme_bg_light_header);
        theme.setHeaderTextColor(R.color.theme_white_and_black_text);
        theme.setListViewTextColor(R.color.theme_white_and_black_text);
        theme.setHomeTextColorResourceId(R.color.theme_white_and_black_text);
        theme.setIsThemeDark(false);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_blue_sunset");
        theme.setHeaderBGColor(R.color.theme_blue_sunset_header);
        theme.setHeaderTextColor(R.color.theme_blue_sunset_text);
        theme.setListViewTextColor(R.color.theme_blue_sunset_text);
        theme.setHomeTextColorResourceId(R.color.theme_blue_sunset_text);
        theme.setIsThemeDark(true);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_dream");
        theme.setHeaderBGColor(R.color.theme_bg_dark_header);
        theme.setHeaderTextColor(R.color.theme_dream_text);
        theme.setListViewTextColor(R.color.theme_dream_text);
        theme.setHeaderTextColor(R.color.theme_dream_text);
        // The home text color reuses the blue sunset text resource rather than this theme's own
        // text color.
        theme.setHomeTextColorResourceId(R.color.theme_blue_sunset_text);
        theme.setIsThemeDark(true);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_default");
        theme.setHeaderBGColor(R.color.theme_bg_dark_header);
        theme.setHeaderTextColor(R.color.theme_default_text);
        theme.setListViewTextColor(R.color.theme_default_text);
        // Home text differs from the list text here: white on the home screen, theme_default_text
        // in lists.
        theme.setHomeTextColorResourceId(R.color.white);
        theme.setIsThemeDark(false);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_sunset");
        theme.setHeaderBGColor(R.color.theme_bg_sunset_header);
        theme.setHeaderTextColor(R.color.theme_default_text);
        theme.setListViewTextColor(R.color.black);
        theme.setHomeTextColorResourceId(R.color.white);
        // Only this theme and the rainbow one override the account text color; the rest keep the
        // Theme default R.color.account_text_color.
        theme.setAccountTextColor(R.color.white);
        theme.setIsThemeDark(false);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_rainbow");
        theme.setHeaderBGColor(R.color.theme_bg_rainbow_header);
        theme.setHeaderTextColor(R.color.theme_default_text);
        theme.setListViewTextColor(R.color.black);
        theme.setHomeTextColorResourceId(R.color.black);
        theme.setAccountTextColor(R.color.white);
        theme.setIsThemeDark(false);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("theme_new3");
        theme.setHeaderBGColor(R.color.theme_bg_light_header);
        theme.setHeaderTextColor(R.color.theme_default_text);
        theme.setListViewTextColor(R.color.font_color_theme3);
        theme.setHomeTextColorResourceId(R.color.font_color_theme3);
        theme.setIsThemeDark(false);
        theme.setIsOwned(true);
        theme.setIconsStyle(THEME_ICONS_STYLE_TRANSPARENT);
        mThemes.add(theme);
    }

    // Singleton
    private static ThemeManager sSharedManager;

    /**
     * Creates the manager on the first call and returns the same instance after that, so the
     * catalogs and mCurrentTheme are built once per process. The context passed to later calls is
     * ignored. Other code must call setupCurrentTheme to pick up a newly saved theme.
     */
    public static ThemeManager getSharedManager(Context context) {
        if (sSharedManager == null) {
            sSharedManager = new ThemeManager(context);
        }
        return sSharedManager;
    }

    /**
     * Leaves every list and mCurrentTheme null; getDefaultTheme copes with a null mThemes, but
     * most other methods dereference these fields directly.
     */
    private ThemeManager() {

    }

    /**
     * setupThemes must run before setupCurrentTheme, because the lookup walks mThemes; with
     * mThemes null, setupCurrentTheme does nothing and mCurrentTheme stays null.
     */
    private ThemeManager(Context context) {
        setupThemes(context);

        setupCurrentTheme(context);
        setupFolderThemes(context);
        setupMessageComposeThemes(context);
    }

    /**
     * Matches the stored name against each background name with equals, so a null stored value
     * matches nothing and the code falls back to index 0, "theme_default_light_new". On a later
     * call, a matching name replaces mCurrentTheme; an unmatched name leaves the earlier selection
     * in place, because the fallback only runs while mCurrentTheme is null.
     */
    public void setupCurrentTheme(Context context) {
        if (mThemes != null) {
            Theme theme;
            Preferences prefs = Preferences.getPreferences(context);
            String currentThemeStr = prefs.getPreferences().getString(
                    PREF_KEY_CURRENT_THEME, null);

            for (int i = 0; i < mThemes.size(); i++) {
                theme = mThemes.get(i);
                if (theme.getBackgroundName().equals(currentThemeStr)) {
                    mCurrentTheme = theme;
                    break;
                }
            }
            if (mCurrentTheme == null) {
                mCurrentTheme = getDefaultTheme();
            }
        }
    }

    /**
     * Rebuilds the three folder list backgrounds on every call. Index 2, "bg_theme_white", is the
     * fallback in getFolderListTheme, so this order matters. No header text color is set, so these
     * themes keep the Theme default of black.
     */
    public void setupFolderThemes(Context context) {
        mFolderThemes = new ArrayList<Theme>();
        Theme theme;

        theme = new Theme();
        theme.setBackgroundName("bg_theme_blue_green");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.theme_bg_blue_green_text);
        theme.setIsThemeDark(true);
        mFolderThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("bg_theme_sky_blue");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.theme_bg_sky_blue_text);
        theme.setIsThemeDark(true);
        mFolderThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("bg_theme_white");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(false);
        mFolderThemes.add(theme);
    }

    /**
     * Rebuilds the five compose backgrounds on every call. Index 2,
     * "bg_theme_message_compose_sky", is the fallback in getMessageComposeTheme. All of them are
     * flagged dark and share the same header color, so the dark-flag branches in the compose
     * methods always pick the dark variant for these entries.
     */
    public void setupMessageComposeThemes(Context context) {
        mMessageComposeThemes = new ArrayList<Theme>();
        Theme theme;

        theme = new Theme();
        theme.setBackgroundName("bg_theme_message_compose_default");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(true);
        mMessageComposeThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("bg_theme_message_compose_sunset");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(true);
        mMessageComposeThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("bg_theme_message_compose_sky");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(true);
        mMessageComposeThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("bg_theme_message_compose_rose");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(true);
        mMessageComposeThemes.add(theme);

        theme = new Theme();
        theme.setBackgroundName("bg_theme_message_compose_summer");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(true);
        mMessageComposeThemes.add(theme);
    }

    /**
     * Returns a new object on every call with the same values as compose list entry 0, but not
     * that instance, so comparisons must use the background name, not identity.
     */
    public Theme getMessageComposeDefaultTheme(Context context) {
        Theme theme = new Theme();
        theme.setBackgroundName("bg_theme_message_compose_default");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(true);
        return theme;
    }

    /**
     * Builds a fresh "bg_theme_white" compose theme; it is not in mMessageComposeThemes and is
     * recognized only by name in getMessageComposeTheme and isMessageComposeUseWhiteTheme.
     */
    public Theme getMessageComposeWhiteTheme(Context context) {
        Theme theme = new Theme();
        theme.setBackgroundName("bg_theme_white");
        theme.setHeaderBGColor(R.color.theme_basic_dark_header);
        theme.setListViewTextColor(R.color.black);
        theme.setIsThemeDark(true);
        return theme;
    }

    /**
     * Returns the live list, so changes made by a caller affect the lookups in getFolderListTheme.
     */
    public ArrayList<Theme> getFolderThemes() {
        return mFolderThemes;
    }

    /**
     * Returns the live compose list, which getMessageComposeTheme indexes directly, including
     * index 2.
     */
    public ArrayList<Theme> getMessageComposeThemes() {
        return mMessageComposeThemes;
    }

    /**
     * Returns null for a missing or empty catalog; otherwise returns the first entry added by
     * setupThemes.
     */
    public Theme getDefaultTheme() {
        if (mThemes == null || mThemes.size() == 0) {
            return null;
        }
        return mThemes.get(0);
    }

    /**
     * Returns the live main catalog; its order lines up index for index with
     * getThemesIdentifierList and getThemesURLList.
     */
    public ArrayList<Theme> getThemes() {
        return mThemes;
    }

    public Theme getCurrentTheme() {
        return mCurrentTheme;
    }

    /**
     * Returns the background names in catalog order, so position i matches getThemes().get(i); it
     * needs mThemes to be non-null.
     */
    public ArrayList<String> getThemesIdentifierList() {
        ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < mThemes.size(); i++) {
            list.add(mThemes.get(i).getBackgroundName());
        }
        return list;
    }

    public String[] getThemesURLList(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        Theme theme;
        String url;
        int resID;
        for (int i = 0; i < mThemes.size(); i++) {
            theme = mThemes.get(i);
            resID = context.getResources().getIdentifier(theme.getBackgroundName(), "drawable",
                    context.getPackageName());
            url = "drawable://" + resID;
            list.add(url);
        }

        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    /**
     * Same URL format, but only for themes whose isOwned is false. With the catalog built in
     * setupThemes every theme is owned, so the array is empty.
     */
    public String[] getPaidThemesURLList(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        Theme theme;
        String url;
        int resID;
        for (int i = 0; i < mThemes.size(); i++) {
            theme = mThemes.get(i);
            if (!theme.isOwned()) {
                resID = context.getResources().getIdentifier(theme.getBackgroundName(), "drawable",
                        context.getPackageName());
                url = "drawable://" + resID;
                list.add(url);
            }
        }

        String[] array = new String[list.size()];
        return list.toArray(array);
    }

    /**
     * Persists only the name; mCurrentTheme keeps its value until setupCurrentTheme runs again.
     * commit writes to storage synchronously, before this method returns.
     */
    public void saveTheme(Context context, String themeName) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(PREF_KEY_CURRENT_THEME, themeName);
        editor.commit();
    }

    /**
     * Stores the folder theme name; getFolderListTheme reads it on each call, so no refresh step
     * is needed.
     */
    public void saveFolderTheme(Context context, String themeName) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(PREF_KEY_CURRENT_FOLDER_THEME, themeName);
        editor.commit();
    }

    /**
     * Writing false makes getFolderListTheme search the folder list instead of returning
     * mCurrentTheme.
     */
    public void saveFolderUseDefaultTheme(Context context, boolean useDefaultTheme) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putBoolean(PREF_KEY_FOLDER_USE_DEFAULT_THEME, useDefaultTheme);
        editor.commit();
    }

    /**
     * Writing false makes getMessageComposeTheme look up the stored compose name instead of
     * building the default.
     */
    public void saveMessageComposeUseDefaultTheme(Context context, boolean useDefaultTheme) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putBoolean(PREF_KEY_MESSAGE_COMPOSE_USE_DEFAULT_THEME, useDefaultTheme);
        editor.commit();
    }

    /**
     * Stores the compose theme name; "bg_theme_white" is accepted even though it is outside the
     * compose list.
     */
    public void saveMessageComposeTheme(Context context, String themeName) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(PREF_KEY_CURRENT_MESSAGE_COMPOSE_THEME, themeName);
        editor.commit();
    }

    /**
     * Returns true when the flag was never saved.
     */
    public boolean isFolderUseDefaultTheme(Context context) {
        Preferences prefs = Preferences.getPreferences(context);
        boolean useDefaultTheme = prefs.getPreferences().getBoolean(
                PREF_KEY_FOLDER_USE_DEFAULT_THEME, true);
        return useDefaultTheme;
    }

    /**
     * Returns true when the flag was never saved, matching the default in getMessageComposeTheme.
     */
    public boolean isMessageComposeUseDefaultTheme(Context context) {
        Preferences prefs = Preferences.getPreferences(context);
        boolean useDefaultTheme = prefs.getPreferences().getBoolean(
                PREF_KEY_MESSAGE_COMPOSE_USE_DEFAULT_THEME, true);
        return useDefaultTheme;
    }

    /**
     * Compares the white theme's name with the stored compose name; equals on a missing (null)
     * value returns false. It does not check the use-default flag.
     */
    public boolean isMessageComposeUseWhiteTheme(Context context) {
        Preferences prefs = Preferences.getPreferences(context);
        String currentThemeStr = prefs.getPreferences().getString(
                PREF_KEY_CURRENT_MESSAGE_COMPOSE_THEME, null);
        Theme whiteTheme = getMessageComposeWhiteTheme(context);
        return whiteTheme.getBackgroundName().equals(currentThemeStr);
    }

    /**
     * Resolves the folder list theme on each call. With the default flag true it returns
     * mCurrentTheme. Otherwise it searches mFolderThemes by the stored name: stored
     * "bg_theme_sky_blue" returns the second entry, while a null or unknown name falls back to
     * index 2, "bg_theme_white".
     */
    public Theme getFolderListTheme(Context context) {
        Theme theme;
        Theme folderTheme = null;

        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();

        boolean useDefaultTheme = sprefs.getBoolean(PREF_KEY_FOLDER_USE_DEFAULT_THEME, true);
        if (!useDefaultTheme) {
            String currentThemeStr = sprefs.getString(PREF_KEY_CURRENT_FOLDER_THEME, null);
            for (int i = 0; i < mFolderThemes.size(); i++) {
                theme = mFolderThemes.get(i);
                if (theme.getBackgroundName().equals(currentThemeStr)) {
                    folderTheme = theme;
                    break;
                }
            }
            if (folderTheme == null) {
                folderTheme = mFolderThemes.get(2);
            }
        } else {
            folderTheme = mCurrentTheme;
        }
        return folderTheme;
    }

    /**
     * Resolves the compose theme on each call. The default flag true gives a fresh default compose
     * theme. Otherwise the search order is the compose list, then the white theme by name, then
     * index 2. For example, stored "bg_theme_white" misses the list and returns the white theme;
     * stored "bogus" returns the sky theme.
     */
    public Theme getMessageComposeTheme(Context context) {
        Theme theme;
        Theme messageComposeTheme = null;

        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();

        boolean useDefaultTheme = sprefs.getBoolean(PREF_KEY_MESSAGE_COMPOSE_USE_DEFAULT_THEME,
                true);
        if (!useDefaultTheme) {
            String currentThemeStr = sprefs.getString(PREF_KEY_CURRENT_MESSAGE_COMPOSE_THEME, null);
            for (int i = 0; i < mMessageComposeThemes.size(); i++) {
                theme = mMessageComposeThemes.get(i);
                if (theme.getBackgroundName().equals(currentThemeStr)) {
                    messageComposeTheme = theme;
                    break;
                }
            }
            // The white theme is checked only after the list search fails, so a list entry with
            // the same name would win.
            Theme whiteTheme = getMessageComposeWhiteTheme(context);
            if (messageComposeTheme == null
                    && whiteTheme.getBackgroundName().equals(currentThemeStr)) {
                messageComposeTheme = whiteTheme;
            }
            if (messageComposeTheme == null) {
                messageComposeTheme = mMessageComposeThemes.get(2);
            }
        } else {
            messageComposeTheme = getMessageComposeDefaultTheme(context);
        }
        return messageComposeTheme;
    }

    /**
     * The key suffix comes from mCurrentTheme, so this needs setupCurrentTheme to have run. The
     * string must parse with Integer.valueOf, because the apply methods convert it back to a color
     * int.
     */
    public void saveFontColor(Context context, String fontColor) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(PREF_KEY_FONT_COLOR + mCurrentTheme.getBackgroundName(), fontColor);
        editor.commit();
    }

    /**
     * Keyed by the main theme's name, so switching the main theme also switches which compose
     * color is read back.
     */
    public void saveMessageComposeFontColor(Context context, String fontColor) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(
                PREF_KEY_MESSAGE_COMPOSE_FONT_COLOR + mCurrentTheme.getBackgroundName(), fontColor);
        editor.commit();
    }

    /**
     * Keyed by the main theme's name, so each main theme keeps its own folder list color, whatever
     * folder theme is active.
     */
    public void saveFolderListFontColor(Context context, String fontColor) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(
                PREF_KEY_FOLDER_LIST_FONT_COLOR + mCurrentTheme.getBackgroundName(), fontColor);
        editor.commit();
    }

    /**
     * Returns the stored string, or the list text color of the current theme resolved to an int
     * and turned into decimal text. An ARGB int with the top bit set is negative, so the text
     * carries a minus sign, which Integer.valueOf accepts.
     */
    public String getFontColor(Context context) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        String fontColor = sprefs.getString(
                PREF_KEY_FONT_COLOR + mCurrentTheme.getBackgroundName(), null);
        if (fontColor == null) {
            fontColor = String.valueOf(context.getResources().getColor(
                    mCurrentTheme.getListViewTextColor()));
        }
        return fontColor;
    }

    /**
     * When nothing is stored, falls back to the list text color of the resolved compose theme,
     * which is black for every compose theme built here.
     */
    public String getMessageComposeFontColor(Context context) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        String fontColor = sprefs.getString(
                PREF_KEY_MESSAGE_COMPOSE_FONT_COLOR + mCurrentTheme.getBackgroundName(), null);
        if (fontColor == null) {
            fontColor = String.valueOf(context.getResources().getColor(
                    getMessageComposeTheme(context).getListViewTextColor()));
        }
        return fontColor;
    }

    /**
     * When nothing is stored, falls back to the folder list theme's list color; with the default
     * flag true that is the main theme's list color.
     */
    public String getFolderListFontColor(Context context) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        String fontColor = sprefs.getString(
                PREF_KEY_FOLDER_LIST_FONT_COLOR + mCurrentTheme.getBackgroundName(), null);
        if (fontColor == null) {
            fontColor = String.valueOf(context.getResources().getColor(
                    getFolderListTheme(context).getListViewTextColor()));
        }
        return fontColor;
    }

    /**
     * Returns 0 when no drawable matches the current background name, and setBackgroundResource(0)
     * then removes the view's background.
     */
    public int getBackgroundResourceId(Context context) {
        int resId = context.getResources().getIdentifier(mCurrentTheme.mBackgroundName,
                "drawable", context.getPackageName());
        return resId;
    }

    /**
     * Tries three drawable names in turn. For "theme_sunset" it tries "theme_sunset_home", then
     * "theme_sunset", then "theme_white_home"; it returns 0 only if all three are missing.
     */
    private int getHomeBackgroundResourceId(Context context) {
        int resId = context.getResources().getIdentifier(
                mCurrentTheme.mBackgroundName + "_home", "drawable", context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(mCurrentTheme.mBackgroundName, "drawable",
                    context.getPackageName());
        }
        if (resId == 0) {
            resId = context.getResources().getIdentifier("theme_white_home", "drawable",
                    context.getPackageName());
        }
        return resId;
    }

    /**
     * Paints the accounts home screen from mCurrentTheme: the home background on two containers
     * and the home text color on four labels.
     */
    public void applyTheme(Accounts activity) {
        Theme theme = getCurrentTheme();
        Typeface.createFromAsset(activity.getAssets(),
                "fonts/RobotoCondensed-Regular.ttf");

        // The screen root and the content container get the same home drawable; the three-step
        // lookup runs again for each view.
        activity.findViewById(R.id.bg_account_screen).setBackgroundResource(
                getHomeBackgroundResourceId(activity));
        activity.findViewById(R.id.rlt_content).setBackgroundResource(
                getHomeBackgroundResourceId(activity));

        ((TextView) activity.findViewById(R.id.inbox_text_view)).setTextColor(activity
                .getResources().getColor(theme.getHomeTextColorResourceId()));
        ((TextView) activity.findViewById(R.id.folders_text_view)).setTextColor(activity
                .getResources().getColor(theme.getHomeTextColorResourceId()));
        ((TextView) activity.findViewById(R.id.favorites_text_view)).setTextColor(activity
                .getResources().getColor(theme.getHomeTextColorResourceId()));
        ((TextView) activity.findViewById(R.id.home_account_text_view)).setTextColor(activity
                .getResources().getColor(theme.getHomeTextColorResourceId()));
    }

    /**
     * In transparent mode buttons 6–9 lose their background; otherwise they show icons app_1 to
     * app_4. Every theme in mThemes uses transparent icons, so the drawable branch runs only for a
     * Theme whose style was left at the default.
     */
    public void applyThemeOnAccountsBottomMenu(View view) {
        Theme theme = mCurrentTheme;
        if (theme.getIconsStyle() == THEME_ICONS_STYLE_TRANSPARENT) {
            view.findViewById(R.id.app_6_button).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.app_7_button).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.app_8_button).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.app_9_button).setBackgroundColor(Color.TRANSPARENT);
        } else {
            view.findViewById(R.id.app_6_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_1);
            view.findViewById(R.id.app_7_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_2);
            view.findViewById(R.id.app_8_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_3);
            view.findViewById(R.id.app_9_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_4);
        }
    }

    /**
     * Same rule as the bottom menu, for buttons 1–5 and icons app_1 to app_5.
     */
    public void applyThemeOnAccountsBottomApps(View view) {
        Theme theme = mCurrentTheme;
        if (theme.getIconsStyle() == THEME_ICONS_STYLE_TRANSPARENT) {
            view.findViewById(R.id.app_1_button).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.app_2_button).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.app_3_button).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.app_4_button).setBackgroundColor(Color.TRANSPARENT);
            view.findViewById(R.id.app_5_button).setBackgroundColor(Color.TRANSPARENT);
        } else {
            view.findViewById(R.id.app_1_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_1);
            view.findViewById(R.id.app_2_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_2);
            view.findViewById(R.id.app_3_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_3);
            view.findViewById(R.id.app_4_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_4);
            view.findViewById(R.id.app_5_button).setBackgroundResource(
                    R.drawable.ic_accounts_bottom_app_5);
        }
    }
    
    /**
     * A null view is skipped. The theme is not consulted; the star is always the white drawable.
     */
    public void applyThemeOnInboxStar(View v) {
        if (v == null) return;
        v.setBackgroundResource(R.drawable.ic_inbox_star_white_xml);
    }
    
    /**
     * Paints the message list. Header text and icons are fixed to white whatever the theme, the
     * header and list backgrounds come from mCurrentTheme, and the three footer labels take the
     * per-theme font color.
     */
    public void applyTheme(MessageList activity) {
        Theme theme = mCurrentTheme;

        ((TextView)activity.findViewById(R.id.notification1)).setTextColor(Color.WHITE);
        ((TextView)activity.findViewById(R.id.text_nav_back)).setTextColor(Color.WHITE);
        activity.findViewById(R.id.header_toolbar).setBackgroundColor(
                activity.getResources().getColor(theme.getHeaderBGColor()));
        activity.findViewById(R.id.topbar_slidingmenu).setBackgroundResource(R.drawable.ic_menu_white_xml);
        ((ImageView)activity.findViewById(R.id.btn_nav_back)).setImageResource(R.drawable.ic_back_white_xml);
        activity.applyHeaderThemeColor(R.color.white);

        // Parses the stored font color; a stored string that is not a decimal integer throws
        // NumberFormatException here.
        int fontColor = Integer.valueOf(getFontColor(activity));
        ((TextView) activity.mFooterView.findViewById(R.id.main_text)).setTextColor(fontColor);
        ((TextView) activity.mFooterViewSent.findViewById(R.id.main_text)).setTextColor(fontColor);
        ((TextView) activity.mFooterViewUnread.findViewById(R.id.main_text)).setTextColor(fontColor);

        // Asks billing whether all themes are unlocked; together with the theme's owned flag this
        // decides the buy button.
        BillingManager billingManager = BillingManager.getSharedManager(activity);
        boolean areAllThemesUnlocked = billingManager.areThemesUnlocked(activity);

        // The buy button shows only when the theme is not owned and themes are not unlocked. Every
        // catalog theme is owned, so it stays hidden for them.
        if (!theme.isOwned() && !areAllThemesUnlocked) {
            activity.findViewById(R.id.buy_theme_button).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.buy_theme_button).setVisibility(View.GONE);
        }
        // The container and the navigation list both use the current theme's drawable; a missing
        // drawable clears both backgrounds.
        activity.findViewById(R.id.container).setBackgroundResource(
                getBackgroundResourceId(activity));
        activity.findViewById(R.id.inbox_navigation_list_view).setBackgroundResource(
                getBackgroundResourceId(activity));
    }

    /**
     * Applies one color to six fields of a row holder. It reads and parses the preference on every
     * call, once per bound row.
     */
    public void applyItemTheme(MessageList activity, MessageList.MessageViewHolder v) {
        int fontColor = Integer.valueOf(getFontColor(activity));
        v.from.setTextColor(fontColor);
        v.subject.setTextColor(fontColor);
        v.messageDate.setTextColor(fontColor);
        v.preview.setTextColor(fontColor);
        v.previewFull.setTextColor(fontColor);
        v.date.setTextColor(fontColor);
    }


    /**
     * Stores the type under a key suffixed with the current theme's name, so each main theme keeps
     * its own entry.
     */
    public void setMessageViewBackgroundType(MessageView context, String backgroundType) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(
                PREF_KEY_MESSAGE_VIEW_BACKGROUND_TYPE + mCurrentTheme.getBackgroundName(),
                backgroundType);
        editor.commit();
    }

    /**
     * Whatever the stored value, the result is "transparent", so the callers below always take
     * their transparent path.
     */
    public String getMessageViewBackgroundType(MessageView context) {
        Preferences prefs = Preferences.getPreferences(context);
        SharedPreferences sprefs = prefs.getPreferences();
        String backgroundType = sprefs
                .getString(PREF_KEY_MESSAGE_VIEW_BACKGROUND_TYPE + mCurrentTheme.getBackgroundName(),
                        null);
        if (backgroundType == null) {
            backgroundType = "solid";
        }
        // The stored value is ignored; the message view always uses the transparent background
        backgroundType = "transparent";
        return backgroundType;
    }

    /**
     * Returns the same string whatever the activity or theme.
     */
    public String getMessageViewBodyTextColor(MessageView activity) {
        return "black";
    }

    /**
     * Works on views found on the activity itself and on its mMessageContentView. The transparent
     * path gives top_view the theme drawable and all twelve header labels the theme's header text
     * color. The other path uses white backgrounds with fixed dark green, light green and black
     * text.
     */
    private void applyMessageViewBackgroundType(MessageView activity) {
        String messageViewBackgroundType = getMessageViewBackgroundType(activity);

        if (messageViewBackgroundType.equals("transparent")) {
            activity.findViewById(R.id.top_view).setBackgroundResource(
                    getBackgroundResourceId(activity));
            activity.mMessageContentView.setBackgroundColor(0x01000000);
            ((TextView) activity.findViewById(R.id.from)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.subject)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.from_label)).setTextColor(activity
                    .getResources().getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.from_email)).setTextColor(activity
                    .getResources().getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.to_label)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.to)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.to_email)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.cc_label)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.cc)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.show_all_recipients)).setTextColor(activity
                    .getResources().getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.date_label)).setTextColor(activity
                    .getResources().getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) activity.findViewById(R.id.date)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
        } else {
            activity.findViewById(R.id.top_view).setBackgroundColor(Color.WHITE);
            activity.mMessageContentView.setBackgroundColor(Color.WHITE);
            ((TextView) activity.findViewById(R.id.from)).setTextColor(activity.getResources()
                    .getColor(R.color.dark_green));
            ((TextView) activity.findViewById(R.id.subject)).setTextColor(activity.getResources()
                    .getColor(R.color.light_green));
            ((TextView) activity.findViewById(R.id.from_label)).setTextColor(activity
                    .getResources().getColor(R.color.black));
            ((TextView) activity.findViewById(R.id.from_email)).setTextColor(activity.getResources()
                    .getColor(R.color.light_green));
            ((TextView) activity.findViewById(R.id.to_label))
                    .setTextColor(activity.getResources().getColor(R.color.black));
            ((TextView) activity.findViewById(R.id.to)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
            ((TextView) activity.findViewById(R.id.to_email)).setTextColor(activity.getResources()
                    .getColor(R.color.light_green));
            ((TextView) activity.findViewById(R.id.cc_label))
                    .setTextColor(activity.getResources().getColor(R.color.black));
            ((TextView) activity.findViewById(R.id.cc)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
            ((TextView) activity.findViewById(R.id.show_all_recipients)).setTextColor(activity
                    .getResources().getColor(R.color.light_green));
            ((TextView) activity.findViewById(R.id.date_label)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
            ((TextView) activity.findViewById(R.id.date)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
        }
    }

    /**
     * Same coloring as the private overload, but applied to a given view vw and its descendants,
     * with message_content looked up inside vw, so it can style a view that is not the activity's
     * own.
     */
    public void applyMessageViewBackgroundType(final MessageView activity, View vw) {
        String messageViewBackgroundType = getMessageViewBackgroundType(activity);

        if (messageViewBackgroundType.equals("transparent")) {
            vw.setBackgroundResource(getBackgroundResourceId(activity));
            vw.findViewById(R.id.message_content).setBackgroundColor(0x01000000);
            ((TextView) vw.findViewById(R.id.from)).setTextColor(activity.getResources().getColor(
                    mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.subject)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.from_label)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.from_email)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.to_label)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.to)).setTextColor(activity.getResources().getColor(
                    mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.to_email)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.cc_label)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.cc)).setTextColor(activity.getResources().getColor(
                    mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.show_all_recipients)).setTextColor(activity
                    .getResources().getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.date_label)).setTextColor(activity.getResources()
                    .getColor(mCurrentTheme.getHeaderTextColor()));
            ((TextView) vw.findViewById(R.id.date)).setTextColor(activity.getResources().getColor(
                    mCurrentTheme.getHeaderTextColor()));
        } else {
            vw.setBackgroundColor(Color.WHITE);
            vw.findViewById(R.id.message_content).setBackgroundColor(Color.WHITE);
            ((TextView) vw.findViewById(R.id.from)).setTextColor(activity.getResources().getColor(
                    R.color.dark_green));
            ((TextView) vw.findViewById(R.id.subject)).setTextColor(activity.getResources()
                    .getColor(R.color.light_green));
            ((TextView) vw.findViewById(R.id.from_label)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
            ((TextView) vw.findViewById(R.id.from_email)).setTextColor(activity.getResources()
                    .getColor(R.color.light_green));
            ((TextView) vw.findViewById(R.id.to_label)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
            ((TextView) vw.findViewById(R.id.to)).setTextColor(activity.getResources().getColor(
                    R.color.black));
            ((TextView) vw.findViewById(R.id.to_email)).setTextColor(activity.getResources()
                    .getColor(R.color.light_green));
            ((TextView) vw.findViewById(R.id.cc_label)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
            ((TextView) vw.findViewById(R.id.cc)).setTextColor(activity.getResources().getColor(
                    R.color.black));
            ((TextView) vw.findViewById(R.id.show_all_recipients)).setTextColor(activity
                    .getResources().getColor(R.color.light_green));
            ((TextView) vw.findViewById(R.id.date_label)).setTextColor(activity.getResources()
                    .getColor(R.color.black));
            ((TextView) vw.findViewById(R.id.date)).setTextColor(activity.getResources().getColor(
                    R.color.black));
        }
    }

    /**
     * Styles the four sort buttons with the same text appearance and the same asset font; each
     * setTypeface runs after its setTextAppearance, so the asset font stays in place.
     */
    public void applyThemeOnMessageListSortHeader(MessageList activity, View view) {
        // Loads the font from assets on every call; nothing caches it.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),
        "fonts/SegoeWP-Semilight.ttf");

        ((AutoFitTextView)view.findViewById(R.id.txt_account_btn)).setTextAppearance(activity.getApplicationContext(),
            R.style.HeadingNormalWhiteStyle);
        ((AutoFitTextView)view.findViewById(R.id.txt_account_btn)).setTypeface(
                tf, Typeface.NORMAL); 
        
        ((AutoFitTextView)view.findViewById(R.id.txt_arrival_btn)).setTextAppearance(activity.getApplicationContext(),
                R.style.HeadingNormalWhiteStyle);
        ((AutoFitTextView)view.findViewById(R.id.txt_arrival_btn)).setTypeface(
                tf, Typeface.NORMAL);        
        ((AutoFitTextView)view.findViewById(R.id.txt_unread_btn)).setTextAppearance(activity.getApplicationContext(),
                R.style.HeadingNormalWhiteStyle);
        ((AutoFitTextView)view.findViewById(R.id.txt_unread_btn)).setTypeface(
                tf, Typeface.NORMAL);      
        ((AutoFitTextView)view.findViewById(R.id.txt_sender_btn)).setTextAppearance(activity.getApplicationContext(),
                R.style.HeadingNormalWhiteStyle);
        ((AutoFitTextView)view.findViewById(R.id.txt_sender_btn)).setTypeface(
                tf, Typeface.NORMAL);      

    }    
    
    
    /**
     * Paints the message view header and bottom bar, then the body area, then the buy button. The
     * "solid" branch uses fixed white and black colors; the other branch uses theme colors and
     * picks the menu icon by the dark flag. The back icon is white in every branch.
     */
    public void applyTheme(MessageView activity) {
        Theme theme = mCurrentTheme;
        String messageViewBackgroundType = getMessageViewBackgroundType(activity);
        if (messageViewBackgroundType.equals("solid")) {
            activity.findViewById(R.id.header).setBackgroundColor(activity.getResources().getColor(R.color.white));
            ((TextView)activity.findViewById(R.id.text_nav_back)).setTextColor(activity.getResources().getColor(R.color.white));
            ((TextView)activity.findViewById(R.id.message_view_date)).setTextColor(activity.getResources().getColor(R.color.white));
            ((TextView)activity.findViewById(R.id.message_counter)).setTextColor(activity.getResources().getColor(R.color.black));
            activity.findViewById(R.id.bottomBar).setBackgroundColor(activity.getResources().getColor(R.color.white));
            activity.findViewById(R.id.topbar_slidingmenu).setBackgroundResource(R.drawable.ic_menu_black_xml);
            ((ImageView)activity.findViewById(R.id.btn_nav_back)).setImageResource(R.drawable.ic_back_white_xml);
        } else {
            activity.findViewById(R.id.header).setBackgroundColor(activity.getResources().getColor(theme.getHeaderBGColor()));
            ((TextView)activity.findViewById(R.id.text_nav_back)).setTextColor(activity.getResources().getColor(R.color.white));
            ((TextView)activity.findViewById(R.id.message_view_date)).setTextColor(activity.getResources().getColor(R.color.white));
            ((TextView)activity.findViewById(R.id.message_counter)).setTextColor(activity.getResources().getColor(theme.getHeaderTextColor()));
            activity.findViewById(R.id.bottomBar).setBackgroundColor(activity.getResources().getColor(theme.getHeaderBGColor()));
            if (theme.isThemeDark()) {
                activity.findViewById(R.id.topbar_slidingmenu).setBackgroundResource(R.drawable.ic_menu_white_xml);
                ((ImageView)activity.findViewById(R.id.btn_nav_back)).setImageResource(R.drawable.ic_back_white_xml);
            } else {
                activity.findViewById(R.id.topbar_slidingmenu).setBackgroundResource(R.drawable.ic_menu_black_xml);
                ((ImageView)activity.findViewById(R.id.btn_nav_back)).setImageResource(R.drawable.ic_back_white_xml);
            }
        }
        // Runs after the header setup and repaints top_view and the header labels for the chosen
        // background type.
        applyMessageViewBackgroundType(activity);

        // Same buy-button rule as the message list: visible only for an unowned theme while themes
        // are locked.
        BillingManager billingManager = BillingManager.getSharedManager(activity);
        boolean areAllThemesUnlocked = billingManager.areThemesUnlocked(activity);

        if (!theme.isOwned() && !areAllThemesUnlocked) {
            activity.findViewById(R.id.buy_theme_button).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.buy_theme_button).setVisibility(View.GONE);
        }
    }

    /**
     * Styles compose from the resolved compose theme, not mCurrentTheme. The header color is
     * fixed, the bottom bar takes the theme's header color, the dark flag picks white or black
     * navigation text and icons, and the content background comes from the compose theme's
     * drawable name.
     */
    public void applyTheme(MessageCompose activity) {
        Theme theme = getMessageComposeTheme(activity);

        activity.findViewById(R.id.header).setBackgroundColor(
                activity.getResources().getColor(R.color.theme_basic_dark_header));
        activity.findViewById(R.id.composeBottomBar).setBackgroundColor(
                activity.getResources().getColor(theme.getHeaderBGColor()));
        
        if (theme.isThemeDark()) {
            ((TextView)activity.findViewById(R.id.text_nav_back)).setTextColor(activity.getResources().getColor(R.color.white));
            ((TextView)activity.findViewById(R.id.unified_account_title)).setTextColor(activity.getResources().getColor(R.color.white));
            activity.findViewById(R.id.topbar_slidingmenu).setBackgroundResource(R.drawable.ic_menu_white_xml);
            ((ImageView)activity.findViewById(R.id.btn_nav_back)).setImageResource(R.drawable.ic_back_white_xml);
        } else {
            ((TextView)activity.findViewById(R.id.text_nav_back)).setTextColor(activity.getResources().getColor(R.color.black));
            ((TextView)activity.findViewById(R.id.unified_account_title)).setTextColor(activity.getResources().getColor(R.color.black));
            activity.findViewById(R.id.topbar_slidingmenu).setBackgroundResource(R.drawable.ic_menu_black_xml);
            ((ImageView)activity.findViewById(R.id.btn_nav_back)).setImageResource(R.drawable.ic_back_black_xml);
        }
        
        // The name is resolved as a drawable, so "bg_theme_white" and every compose name need a
        // drawable; a missing one gives 0, which clears the background.
        int resourceId = activity.getResources().getIdentifier(
                theme.getBackgroundName(), "drawable", activity.getPackageName());
        activity.findViewById(R.id.content_layout).setBackgroundResource(resourceId);

        // Parses the compose font color; non-numeric stored text throws NumberFormatException. The
        // signature keeps a fixed color whatever the theme.
        int fontColor = Integer.valueOf(getMessageComposeFontColor(activity));

        ((MultiAutoCompleteTextView) activity.findViewById(R.id.message_content))
                .setTextColor(fontColor);
        ((MultiAutoCompleteTextView) activity.findViewById(R.id.signature_content)).setTextColor(activity.getResources().getColor(R.color.dark_slate_gray));
    }

    /**
     * Gives a spinner item white text on a dark compose theme and black text otherwise, with the
     * theme's header color as background. The compose theme is resolved from preferences on every
     * call.
     */
    public void applyThemeOnMessageComposeSpinnerItem(Activity activity,
            MyFontTextView textView) {
        Theme theme = getMessageComposeTheme(activity);
        if (theme.isThemeDark()) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        textView.setBackgroundColor(activity.getResources()
                .getColor(theme.getHeaderBGColor()));
    }

    /**
     * An unread count above zero takes the fixed orange color; otherwise a positive total takes
     * the font color. When both are zero the count's color is left as it was, so a reused holder
     * keeps the color from its previous bind.
     */
    public void applyThemeOnFolderListItem(FolderList activity, FolderList.FolderViewHolder holder,
            FolderInfoHolder folder) {
        int fontColor = Integer.valueOf(getFolderListFontColor(activity));
        holder.folderName.setTextColor(fontColor);
        if (folder.unreadMessageCount > 0) {
            holder.messagesCount.setTextColor(activity.getResources().getColor(R.color.orange_like));
        } else if (folder.messageCount > 0) {
            holder.messagesCount.setTextColor(fontColor);
        }
    }
    /**
     * The header always uses mCurrentTheme's header color, even when a separate folder theme is
     * chosen. Only the two backgrounds follow the folder theme's drawable.
     */
    public void applyTheme(FolderList activity) {
        Theme theme = getFolderListTheme(activity);
        activity.findViewById(R.id.header_toolbar).setBackgroundColor(
                activity.getResources().getColor(mCurrentTheme.getHeaderBGColor()));
        ((TextView)activity.findViewById(R.id.account_name_text_view)).setTextColor(Color.WHITE);
        
        int resourceId = activity.getResources().getIdentifier(
                theme.getBackgroundName(), "drawable", activity.getPackageName());
        activity.findViewById(R.id.bg_folderlist_screen).setBackgroundResource(resourceId);
        activity.findViewById(R.id.folder_navigation_list_view).setBackgroundResource(resourceId);
    }

    /**
     * Mutable description of one theme. The color fields hold R.color resource ids, not ARGB
     * values, and the background name is resolved as a drawable by name. Its fields are set once
     * in the manager's setup methods and read by the apply methods.
     */
    public static class Theme {

        public void setIsThemeDark(boolean isThemeDark) {
            mIsThemeDark = isThemeDark;
        }

        public boolean isThemeDark() {
            return mIsThemeDark;
        }

        /**
         * Defaults to light; the dark flag only picks white or black icons and text in the message
         * view and compose methods.
         */
        private boolean mIsThemeDark = false;

        public void setBackgroundName(String name) {
            mBackgroundName = name;
        }

        public String getBackgroundName() {
            return mBackgroundName;
        }

        public void setHeaderBGColor(int colorResourceId) {
            mHeaderBGColorResourceId = colorResourceId;
        }

        public int getHeaderBGColor() {
            return mHeaderBGColorResourceId;
        }

        public void setHeaderTextColor(int colorResourceId) {
            mHeaderTextColorResourceId = colorResourceId;
        }

        public int getHeaderTextColor() {
            return mHeaderTextColorResourceId;
        }

        public void setListViewTextColor(int colorResourceId) {
            mListViewTextColorResourceId = colorResourceId;
        }

        public int getListViewTextColor() {
            return mListViewTextColorResourceId;
        }

        /**
         * Stored like the other colors, but no setup method shown here sets it, so themes keep the
         * field's initial resource.
         */
        public void setMiddleWindowBGColor(int colorResourceId) {
            mMiddleWindowBGColorResourceId = colorResourceId;
        }

        public int getMiddleWindowBGColor() {
            return mMiddleWindowBGColorResourceId;
        }

        /**
         * Price text kept alongside mIsOwned; nothing in the manager reads or sets it.
         */
        public String getPrice() {
            return mPrice;
        }

        public void setPrice(String price) {
            mPrice = price;
        }

        /**
         * The manager's buy-button logic and getPaidThemesURLList read this flag.
         */
        public void setIsOwned(boolean isOwned) {
            mIsOwned = isOwned;
        }

        public boolean isOwned() {
            return mIsOwned;
        }

        /**
         * Compared with THEME_ICONS_STYLE_TRANSPARENT by the accounts bottom methods.
         */
        public int getIconsStyle() {
            return mIconsStyle;
        }

        public void setIconsStyle(int iconsStyle) {
            mIconsStyle = iconsStyle;
        }

        /**
         * Same lookup as the manager's getBackgroundResourceId, but for this theme rather than the
         * current one; 0 when no drawable matches.
         */
        public int getBackgroundResourceId(Context context) {
            int resId = context.getResources().getIdentifier(mBackgroundName, "drawable",
                    context.getPackageName());
            return resId;
        }

        /**
         * Looks up the name plus "_preview", e.g. "theme_sunset_preview"; it returns 0 when that
         * drawable is absent.
         */
        public int getPreviewResourceId(Context context) {
            int resId = context.getResources().getIdentifier(mBackgroundName + "_preview",
                    "drawable", context.getPackageName());
            return resId;
        }

        public String getBackgroundUrl(Context context) {
            String url = "drawable://" + getBackgroundResourceId(context);
            return url;
        }

        /**
         * Defaults for fields a setup block leaves unset, e.g. folder and compose themes keep
         * black header text.
         */
        private int mHeaderBGColorResourceId = R.color.white;
        private int mHeaderTextColorResourceId = R.color.black;
        private int mListViewTextColorResourceId = R.color.black;
        private int mMiddleWindowBGColorResourceId = R.color.theme_default_middle_window;
        private String mBackgroundName = "theme_default";

        /**
         * Only the sunset and rainbow themes override this default.
         */
        private int mAccountTextColor = R.color.account_text_color;

        private String mProductId;
        private String mPrice;
        /**
         * Defaults to owned with colored icons; every main theme overrides the icon style with
         * transparent.
         */
        private boolean mIsOwned = true;
        private int mIconsStyle = THEME_ICONS_STYLE_COLORED;

        /**
         * Getter for the home text color that applyTheme(Accounts) paints on its four home labels.
         */
        public int getHomeTextColorResourceId() {
            return mHomeTextColorResourceId;
        }

        /**
         * Must be set explicitly, because the field does not follow later changes to the list text
         * color.
         */
        public void setHomeTextColorResourceId(int mHomeTextColorResourceId) {
            this.mHomeTextColorResourceId = mHomeTextColorResourceId;
        }

        /**
         * Field initializers run in textual order, so this copies mListViewTextColorResourceId's
         * initial value, R.color.black, when the Theme is created; a later setListViewTextColor
         * does not change it.
         */
        private int mHomeTextColorResourceId = mListViewTextColorResourceId;

        /**
         * Returns R.color.account_text_color unless setAccountTextColor was called.
         */
        public int getAccountTextColor() {
            return mAccountTextColor;
        }

        public void setAccountTextColor(int accountTextColor) {
            this.mAccountTextColor = accountTextColor;
        }
    }

    /**
     * Compose catalog, rebuilt by setupMessageComposeThemes; getMessageComposeTheme indexes it at
     * 2, so it needs at least three entries.
     */
    private ArrayList<Theme> mMessageComposeThemes;
    /**
     * Folder catalog, rebuilt by setupFolderThemes; getFolderListTheme indexes it at 2.
     */
    private ArrayList<Theme> mFolderThemes;
    /**
     * Main catalog in setupThemes order; index 0 is the default theme.
     */
    private ArrayList<Theme> mThemes;
    /**
     * Selected main theme, null until setupCurrentTheme runs. Most methods dereference it without
     * a null check, so use the instance from getSharedManager(context).
     */
    private Theme mCurrentTheme;
}

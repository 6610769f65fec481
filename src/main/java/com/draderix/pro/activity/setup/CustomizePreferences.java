/*
 * Shows the customize settings screen, built from the customize_preferences XML, and keeps the
 * language and email-link choices in step with Windroid's static settings. onCreate loads the XML,
 * trims the language list to the locales named in the supported_languages array, and seeds both
 * lists with the values currently held by Windroid. saveSettings writes the chosen values back
 * when the Back key is pressed. Other code opens the screen through actionPrefs.
 */
package com.draderix.pro.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import com.draderix.pro.R;
import com.draderix.pro.Windroid;
import com.draderix.pro.activity.K9PreferenceActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

public class CustomizePreferences extends K9PreferenceActivity 
{

    private static final String PREFERENCE_CUSTOMIZE_LANGUAGE = "language";
    private static final String PREFERENCE_CUSTOMIZE_SIGNATURE = "signature";
    private static final String PREFERENCE_CUSTOMIZE_EMAIL_LINKS = "email_links";
    private static final String PREFERENCE_CUSTOMIZE_COLOR_SCHEME = "color_scheme";
    /**
     * Zero-length template for toArray, which then allocates a CharSequence array of the right
     * size.
     */
    private static final CharSequence[] EMPTY_CHAR_SEQUENCE_ARRAY = new CharSequence[0];
    
    private ListPreference mLanguage;
    private ListPreference mEmailLinks;
    private ListPreference mColorScheme;
    private EditTextPreference mSignature;
    
    public static void actionPrefs(Context context)
    {
        Intent i = new Intent(context, CustomizePreferences.class);
        context.startActivity(i);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called first because a window feature must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_preferences);
        addPreferencesFromResource(R.xml.customize_preferences);
        // With readAgain false, XML defaults are written only if they have not been applied
        // before, so values the user already chose are kept.
        PreferenceManager.setDefaultValues(this, R.xml.customize_preferences, false);
        
        mLanguage = (ListPreference)findPreference(PREFERENCE_CUSTOMIZE_LANGUAGE);
        Vector<CharSequence> entries = new Vector<CharSequence>(Arrays.asList(mLanguage.getEntries()));
        Vector<CharSequence> values = new Vector<CharSequence>(Arrays.asList(mLanguage.getEntryValues()));
        
        // Remove languages we don't have translations for from the preferences ListPreference
        String[] localeStrings = getResources().getStringArray(R.array.supported_languages);
        HashSet<String> supportedLocales = new HashSet<String>(Arrays.asList(localeStrings));
        // Walks backward so that removing index i leaves the lower, not yet visited indices in
        // place. Entries and values are parallel lists, so both lose the same index. Example:
        // values [en, de, fr] with supported {en, de}: i=2 drops fr, and i=1 and i=0 stay.
        for (int i = entries.size() - 1; i > -1; i--) 
        {
            if (!supportedLocales.contains(values.get(i))) 
            {
                entries.remove(i);
                values.remove(i);
            }
        }
        
        initListPreference(mLanguage, Windroid.getK9Language(), 
                           entries.toArray(EMPTY_CHAR_SEQUENCE_ARRAY), values.toArray(EMPTY_CHAR_SEQUENCE_ARRAY));
        setEmailLinks();
        
        mColorScheme = (ListPreference)findPreference(PREFERENCE_CUSTOMIZE_COLOR_SCHEME);
        
        mSignature = (EditTextPreference)findPreference(PREFERENCE_CUSTOMIZE_SIGNATURE);
    }
    
    private void setEmailLinks()
    {
        mEmailLinks = (ListPreference)findPreference(PREFERENCE_CUSTOMIZE_EMAIL_LINKS);
        Vector<CharSequence> entries = new Vector<CharSequence>(Arrays.asList(mEmailLinks.getEntries()));
        Vector<CharSequence> values = new Vector<CharSequence>(Arrays.asList(mEmailLinks.getEntryValues()));
        // No filtering here: the list's own entries and values are copied out and passed on
        // unchanged, with Windroid's current email-links setting as the value.
        initListPreference(mEmailLinks, Windroid.getEmailLinks(), 
                           entries.toArray(EMPTY_CHAR_SEQUENCE_ARRAY), values.toArray(EMPTY_CHAR_SEQUENCE_ARRAY));
    }
    
    private void saveSettings()
    {
        Windroid.setK9Language(mLanguage.getValue());
        Windroid.setEmailLinks(mEmailLinks.getValue());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Settings are handed to Windroid only from this key; no other path in this class
            // calls saveSettings.
            saveSettings();
            break;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}

package com.draderix.pro.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.draderix.pro.Windroid;

/**
 * Base of the preference screens: the app theme, and list preferences that show their chosen
 * entry as the summary.
 */
public class K9PreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when views are built.
        setTheme(Windroid.getK9Theme());
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the list with entries and values, selects value and keeps the summary on the chosen
     * entry.
     */
    protected void initListPreference(final ListPreference prefView, final String value,
                                      final CharSequence[] entries, final CharSequence[] entryValues) {
        prefView.setEntries(entries);
        prefView.setEntryValues(entryValues);
        prefView.setValue(value);
        prefView.setSummary(prefView.getEntry());
        prefView.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                prefView.setValue(newValue.toString());
                prefView.setSummary(prefView.getEntry());
                return false;
            }
        });
    }
}

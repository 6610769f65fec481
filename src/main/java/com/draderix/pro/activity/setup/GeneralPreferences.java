/*
 * Opens the general settings screen: a preference list inflated from the general_preferences XML
 * into the shared general_preferences layout, which other code starts through actionPrefs.
 */
package com.draderix.pro.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.draderix.pro.R;
import com.draderix.pro.activity.K9PreferenceActivity;

public class GeneralPreferences extends K9PreferenceActivity 
{
    public static void actionPrefs(Context context)
    {
        Intent i = new Intent(context, GeneralPreferences.class);
        context.startActivity(i);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Requested before super.onCreate and setContentView because a window feature must be set
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_preferences);
        addPreferencesFromResource(R.xml.general_preferences);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch (keyCode) 
        {
        // Back needs no extra work here; every key goes to the superclass handling.
        case KeyEvent.KEYCODE_BACK:
            break;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}

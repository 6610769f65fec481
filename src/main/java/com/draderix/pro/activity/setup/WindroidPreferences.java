/*
 * Serves as a menu of settings sections. Each section row in the windroid_preferences layout is a
 * LinearLayout wired as a button that opens the matching preferences screen through its
 * actionPrefs. The general, customize, vibration and sound rows each start their own activity. The
 * server row only writes a debug log line.
 */
package com.draderix.pro.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.draderix.pro.R;
import com.draderix.pro.activity.K9Activity;

public class WindroidPreferences extends K9Activity
{
    private LinearLayout mBtnGeneralSettings, mBtnCustomize, mBtnVibration, mBtnSound, mBtnServer;
    /**
     * Outer activity kept for the anonymous click listeners, which pass it as the Context when
     * they start other screens.
     */
    private WindroidPreferences that;
    
    public static void actionPrefs(Context context)
    {
        Intent i = new Intent(context, WindroidPreferences.class);
        context.startActivity(i);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.windroid_preferences);
        addButtons();
        // Assigned after addButtons, which still works because the listeners read it only when a
        // row is tapped, after onCreate has returned.
        that = this;
    }
    
    private void addButtons()
    {
        //General settings
        mBtnGeneralSettings = (LinearLayout)findViewById(R.id.general_section);
        // Each row below follows the same pattern: look up the section view by id, then attach a
        // listener that starts one activity.
        mBtnGeneralSettings.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                GeneralPreferences.actionPrefs(that);
            }
        });
        
        //Customize
        mBtnCustomize = (LinearLayout)findViewById(R.id.customize_section);
        mBtnCustomize.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                CustomizePreferences.actionPrefs(that);
            }
        });
        
        //Vibration
        mBtnVibration = (LinearLayout)findViewById(R.id.vibration_section);
        mBtnVibration.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                VibrationPreferences.actionPrefs(that);
            }
        });
        
        //Sound
        mBtnSound = (LinearLayout)findViewById(R.id.sound_section);
        mBtnSound.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                SoundPreferences.actionPrefs(that);
            }
        });
        
        //Server
        mBtnServer = (LinearLayout)findViewById(R.id.server_section);
        mBtnServer.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // No screen is opened for the server section; a tap only logs a debug message
                // under the SampleUser tag.
                Log.d("SampleUser", "Server");
            }
        });
    }
}

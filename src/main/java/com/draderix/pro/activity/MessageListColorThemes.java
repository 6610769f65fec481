/*
 * Lets the user pick a color theme for one account from a list and saves the choice to that
 * account. The account comes from the "accountUuids" intent extra. The theme map from Utility
 * supplies both the row labels (its keys) and the color values. ThemeListAdapter keeps the map's
 * keys in an array. The click handler looks up the tapped row's value through that same array,
 * stores it on the account, saves the account, returns RESULT_OK and closes.
 */
package com.draderix.pro.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.helper.Utility;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MessageListColorThemes extends Activity {
	
	private ListView themesListView = null;
	private ThemeListAdapter themeAdapter = null;
	private Account mAccount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	// Window features must be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);    	
        super.onCreate(savedInstanceState);                
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.message_list_themes);
        
        final String accountUuid = getIntent().getStringExtra("accountUuids");
        mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
        
        RelativeLayout parentLayout = (RelativeLayout)findViewById(R.id.theme_parent_layout);
        parentLayout.setBackgroundColor(Color.WHITE);
        
        themesListView = (ListView)findViewById(R.id.theme_list);
        themesListView.setDivider(getResources().getDrawable(R.drawable.color_theme_divider));
        // The divider height is in pixels, so the 10 does not scale with screen density.
        themesListView.setDividerHeight(10);
        
        // A LinkedHashMap keeps insertion order, so the keys array built from it lists the themes
        // in the same order every time.
        LinkedHashMap<String, String> colorsMap = Utility.getThemeMap();
        themeAdapter = new ThemeListAdapter(colorsMap);
        themesListView.setAdapter(themeAdapter);
        
        themesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The same keys array drives getView, so position n here resolves to the theme
				// drawn in row n.
				String colorCode = themeAdapter.colorsMap.get(themeAdapter.keys[position]);
				mAccount.setThemeColor(colorCode);
				
				// The chosen color is persisted before RESULT_OK is set, so the calling screen
				// sees the saved value when it resumes.
				mAccount.save(Preferences.getPreferences(MessageListColorThemes.this));
				setResult(RESULT_OK);
				finish();
			}
        	
        });
    }
    
    
    @Override
    protected void onResume() {    	
        super.onResume();
               
    }
    
    /**
     * The ArrayAdapter is built with no items and is never filled. Row count comes from the
     * overridden getCount, and row data comes from colorsMap and keys instead.
     */
    class ThemeListAdapter extends ArrayAdapter<String []> {
    	
    	public LinkedHashMap<String, String> colorsMap = null;
    	public Object[] keys = null;
    	/**
    	 * This maps a full theme value string to the text color used on its preview row.
    	 */
    	private HashMap<String, String> previewColorsMap = null;
    	
		public ThemeListAdapter(LinkedHashMap<String, String> colors) {
			super(MessageListColorThemes.this, 0);
			colorsMap = colors;
			keys = colors.keySet().toArray();
			previewColorsMap = Utility.getPreviewThemeMap();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view;
			if(convertView != null) {
				view = convertView;
			}
			else {
				view = getLayoutInflater().inflate(R.layout.message_list_theme_item, parent, false);
			}
			
			String commaBGValue = colorsMap.get(keys[position]);
			// The full comma-joined value is the lookup key. Every theme value must have an entry
			// here, because the result goes straight to Color.parseColor.
			String textColor = previewColorsMap.get(commaBGValue);
			
			// Only the first comma-separated part is used as the row background.
			String bgColorValue[] = commaBGValue.split(",");
			
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			TextView colorName = (TextView) view.findViewById(R.id.color_name);
			// This changes the existing layout params in place, making the label the screen width
			// minus 30 pixels.
			colorName.getLayoutParams().width = screenWidth - 30;
			colorName.setTextColor(Color.parseColor(textColor));
			
			// A white background would be invisible on the white list, so show it as light gray
			if (bgColorValue[0].equalsIgnoreCase("#FFFFFF")) {
				colorName.setBackgroundColor(Color.LTGRAY);
			}
			else
			 colorName.setBackgroundColor(Color.parseColor(bgColorValue[0]));

			// Only the part of the key before the first comma is displayed; for example,
			// "Name,extra" shows "Name".
			String[] colorNameArray = keys[position].toString().split(",");
					
			colorName.setText(colorNameArray[0]);
			
			return view;
		}

		@Override
		public int getCount() {
			return keys.length;
		}
    }

}

/*
 * Maps a theme resource name to a stored theme number and stores per-screen background choices and
 * text colors in the app's shared preferences. The public entry point applyTheme first records the
 * theme number through saveTheme, then writes the same resource name under each screen's
 * background key. getTextColorAccordingToTheme reads that theme number back. It builds a
 * per-screen, per-theme key through getKeyForSelectedColorAccordingToTheme and prefers a color
 * saved under that key over the built-in default for the theme. All methods read and write one
 * shared store, obtained through Preferences.getPreferences(context).
 */
package com.nostra13.example.universalimageloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.draderix.pro.Preferences;
import com.draderix.pro.activity.MessageCompose;
import com.draderix.pro.activity.MessageList;

/**
 * Constants for example application
 * 
 */
public final class Constants {

	/**
	 * Preference keys whose stored value is the theme resource name last applied to each screen,
	 * as written by applyTheme.
	 */
	public static final String KEY_BG_ACCOUNTS_ACTIVITY="key_bg_accounts";
	public static final String KEY_BG_FOLDER_LIST_ACTIVITY="key_bg_folder_list";
	public static final String KEY_BG_MESSAGE_LIST_ACTIVITY="key_bg_message_list";
	public static final String KEY_BG_MESSAGE_COMPOSE_ACTIVITY="key_bg_message_compose";
	
	/**
	 * Preference key holding the selected theme as an int from CURRENT_THEME.getValue(), not as
	 * the enum name.
	 */
	public static final String KEY_CURRENT_THEME = "key_current_theme";

    /**
     * The numbers, not the ordinals, are what gets stored. Themes count up from 10001, and NONE
     * (10000) is the read default meaning no theme has been saved yet, so existing values must not
     * be renumbered.
     */
    public enum CURRENT_THEME {
        THEME_OCEAN(10001),THEME_PARCHMENT(10002),THEME_SUNSET(10003),THEME_SEATTLE(10004),THEME_FISHING(10005),THEME_WOLF(10006),THEME_DUSK(10007),THEME_BLUE_GARDEN(10008),THEME_PASTEL(10009),THEME_SPRINGTIME(10010),THEME_FANTASY(10011),THEME_PINK_LINEN(10012),THEME_DESERT(10013),NONE(10000);
        private final int value;
        CURRENT_THEME(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }

    }

	public static final String ACCOUNTS_ACTIVITY = "accounts";
	public static final String FOLDER_LIST_ACTIVITY = "folderlist";
	public static final String MESSAGE_LIST_ACTIVITY = "messagelist";

    /**
     * Holds 10002, the same parchment theme that the lookups below fall back to when the stored
     * value is NONE.
     */
    public static int DEFAULT_THEME = CURRENT_THEME.THEME_PARCHMENT.getValue();

	/**
	 * Entry i pairs with the theme whose value is 10001 + i; for example, "theme_sunset_3" at
	 * index 2 maps to THEME_SUNSET (10003). saveTheme relies on this order.
	 */
	public static final String[] themes_names = { "theme_ocean_1", "theme_parchment_2", "theme_sunset_3",
			"theme_seattle_4", "theme_fishing_5", "theme_wolf_6", "theme_dusk_7", "theme_blue_garden_8",
			"theme_pastel_9", "theme_springtime_10", "theme_fantasy_11", "theme_pinklinen_12", "theme_desert_13", };

	/**
	 * Compares the name against themes_names by position and commits the matching theme number. A
	 * name not in the array, including null, matches no branch, so the previously stored theme
	 * stays unchanged.
	 */
	private static void saveTheme(String strResourceName, Context context) {
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();

		if (themes_names[0].equals(strResourceName)) {
			editor.putInt(Constants.KEY_CURRENT_THEME, CURRENT_THEME.THEME_OCEAN.getValue()).commit();
		} else if (themes_names[1].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_PARCHMENT.getValue()).commit();
		} else if (themes_names[2].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_SUNSET.getValue()).commit();
		} else if (themes_names[3].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_SEATTLE.getValue()).commit();
		} else if (themes_names[4].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_FISHING.getValue()).commit();
		} else if (themes_names[5].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_WOLF.getValue()).commit();
		} else if (themes_names[6].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_DUSK.getValue()).commit();
		} else if (themes_names[7].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_BLUE_GARDEN.getValue()).commit();
		} else if (themes_names[8].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_PASTEL.getValue()).commit();
		} else if (themes_names[9].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_SPRINGTIME.getValue()).commit();
		} else if (themes_names[10].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_FANTASY.getValue()).commit();
		} else if (themes_names[11].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_PINK_LINEN.getValue()).commit();
		} else if (themes_names[12].equals(strResourceName)) {
            editor.putInt(KEY_CURRENT_THEME, CURRENT_THEME.THEME_DESERT.getValue()).commit();
		}
	}

	public static final String[] THEMES = new String[] {

	};

	public static final String[] IMAGES = new String[] { "drawable://2130837597", };

	/**
	 * Builds the preference key under which a custom text color is saved for the current screen
	 * and theme. Example: a MessageList context with no saved theme reads 10000 (NONE), falls back
	 * to 10002, and yields "key_color_selection_for_activity_message_list_theme_parchment".
	 */
	public static String getKeyForSelectedColorAccordingToTheme(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("key_color_selection");
		sb.append("_for_activity_");

		// Contexts other than these two screens get no screen segment, so they all share one key
		// per theme, such as "key_color_selection_for_activity_theme_ocean".
		if (context instanceof MessageList) {
			sb.append("message_list_");
		} else if (context instanceof MessageCompose) {
			sb.append("message_compose_");
		}

		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		int currentTheme = sprefs.getInt(Constants.KEY_CURRENT_THEME, CURRENT_THEME.NONE.getValue());
		// Mirrors the fallback in getTextColorAccordingToTheme, so both methods treat an unsaved
		// theme as parchment.
		if(currentTheme == CURRENT_THEME.NONE.getValue()) currentTheme =CURRENT_THEME.THEME_PARCHMENT.getValue();
		
		// The appended suffixes are part of keys already written to preferences, so changing any
		// spelling here would stop previously saved colors from being found. A stored number
		// matching no theme leaves the key ending after the screen segment.
		if (Constants.CURRENT_THEME.THEME_OCEAN.getValue() == currentTheme) {
			sb.append("theme_ocean");
		} else if (CURRENT_THEME.THEME_PARCHMENT.getValue() == currentTheme) {
			sb.append("theme_parchment");
		} else if (CURRENT_THEME.THEME_SUNSET.getValue() == currentTheme) {
			sb.append("theme_sunset");
		} else if (CURRENT_THEME.THEME_SEATTLE.getValue() == currentTheme) {
			sb.append("theme_seattle");
		} else if (CURRENT_THEME.THEME_FISHING.getValue() == currentTheme) {
			sb.append("theme_fishing");
		} else if (CURRENT_THEME.THEME_WOLF.getValue() == currentTheme) {
			sb.append("theme_wolf");
		} else if (CURRENT_THEME.THEME_DUSK.getValue() == currentTheme) {
			sb.append("theme_dusk");
		} else if (CURRENT_THEME.THEME_BLUE_GARDEN.getValue() == currentTheme) {
			sb.append("theme_blue_graden");
		} else if (CURRENT_THEME.THEME_PASTEL.getValue() == currentTheme) {
			sb.append("theme_pastel");
		} else if (CURRENT_THEME.THEME_SPRINGTIME.getValue() == currentTheme) {
			sb.append("theme_spring_time");
		} else if (CURRENT_THEME.THEME_FANTASY.getValue() == currentTheme) {
			sb.append("theme_fantsay");
		} else if (CURRENT_THEME.THEME_PINK_LINEN.getValue() == currentTheme) {
			sb.append("theme_pink_linen");
		} else if (CURRENT_THEME.THEME_DESERT.getValue() == currentTheme) {
			sb.append("theme_desert");
		}
		return sb.toString();

	}

	/**
	 * Returns the user's saved color for this screen and theme if one exists, and otherwise a
	 * fixed black or white default chosen per theme.
	 */
	public static int getTextColorAccordingToTheme(Context context) {
		int retColor = Color.BLACK;
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();

		String strKey = getKeyForSelectedColorAccordingToTheme(context);

		// A null result means no color was saved for this key, which selects the per-theme default
		// below.
		String strSavekey = sprefs.getString(strKey , null);
		if(strSavekey == null){
			
			// Re-reads the theme number rather than reusing the key's suffix. A number matching no
			// theme keeps the initial Color.BLACK.
			int currentTheme = sprefs.getInt(Constants.KEY_CURRENT_THEME, CURRENT_THEME.NONE.getValue());

			if(currentTheme == CURRENT_THEME.NONE.getValue()) currentTheme =CURRENT_THEME.THEME_PARCHMENT.getValue();
			
			if (Constants.CURRENT_THEME.THEME_OCEAN.getValue() == currentTheme) {
				retColor = Color.BLACK;
			} else if (CURRENT_THEME.THEME_PARCHMENT.getValue() == currentTheme) {
				retColor = Color.BLACK;
			} else if (CURRENT_THEME.THEME_SUNSET.getValue() == currentTheme) {
				retColor = Color.BLACK;
			} else if (CURRENT_THEME.THEME_SEATTLE.getValue() == currentTheme) {
				retColor = Color.WHITE;
			} else if (CURRENT_THEME.THEME_FISHING.getValue() == currentTheme) {
				retColor = Color.WHITE;
			} else if (CURRENT_THEME.THEME_WOLF.getValue() == currentTheme) {
				retColor = Color.WHITE;
			} else if (CURRENT_THEME.THEME_DUSK.getValue() == currentTheme) {
				retColor = Color.WHITE;
			} else if (CURRENT_THEME.THEME_BLUE_GARDEN.getValue() == currentTheme) {
				retColor = Color.BLACK;
			} else if (CURRENT_THEME.THEME_PASTEL.getValue() == currentTheme) {
				retColor = Color.BLACK;
			} else if (CURRENT_THEME.THEME_SPRINGTIME.getValue() == currentTheme) {
				retColor = Color.BLACK;
			} else if (CURRENT_THEME.THEME_FANTASY.getValue() == currentTheme) {
				retColor = Color.WHITE;
			} else if (CURRENT_THEME.THEME_PINK_LINEN.getValue() == currentTheme) {
				retColor = Color.BLACK;
			} else if (CURRENT_THEME.THEME_DESERT.getValue() == currentTheme) {
				retColor = Color.WHITE;
			}
		}
		else {
			// The saved value is a decimal string of an ARGB int; for example, "-1" parses to
			// 0xFFFFFFFF, which is Color.WHITE. A non-numeric string makes parseInt throw
			// NumberFormatException.
			retColor = Integer.parseInt(strSavekey);
		}

		
		return retColor;

	}

	/**
	 * saveTheme runs first, so the theme number is stored before the screen keys change. Color
	 * lookups made afterwards then resolve against the new theme.
	 */
	public static void applyTheme(String strResourceName, Context context) {
		saveTheme(strResourceName, context);

		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();

		//apply theme for each screen
		editor.putString(Constants.KEY_BG_ACCOUNTS_ACTIVITY, strResourceName).commit();
		// Each commit writes synchronously, so all four screen keys are on disk when this method
		// returns, even if the theme name was not recognised by saveTheme.
		editor.putString(Constants.KEY_BG_FOLDER_LIST_ACTIVITY, strResourceName).commit();
		editor.putString(Constants.KEY_BG_MESSAGE_COMPOSE_ACTIVITY, strResourceName).commit();
		editor.putString(Constants.KEY_BG_MESSAGE_LIST_ACTIVITY, strResourceName).commit();		
	}

	public static class Config {
		/**
		 * A compile-time false constant, so code guarded by it is compiled out.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Key strings for passing values between screens in Intent extras.
	 */
	public static class Extra {
		public static final String ACTIVITY_SELECTED_COLOR = "activity_selected_color";
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String THEMES = "com.nostra13.example.universalimageloader.THEMES";
		public static final String PAID_THEMES = "com.nostra13.example.universalimageloader.PAID_THEMES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

		public static final String PARENT_ACTIVITY = "parent_activty";
	}

	/**
	 * The private constructor keeps this holder of static members from being instantiated.
	 */
	private Constants() {
	}
}

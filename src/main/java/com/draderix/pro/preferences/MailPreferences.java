/*
 * Keeps per-account mail UI choices in the shared preferences reached through
 * Preferences.getPreferences. Favorite folders are one serialized ArrayList per account: saving
 * and removing both load the list with getFavoriteFolders, change it, and write the whole list
 * back. Shortcut folders are plain strings keyed by account and slot number, and one global flag
 * records whether the message-list left-swipe hint was shown. Every write ends with commit, so it
 * completes before the method returns.
 */
package com.draderix.pro.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.draderix.pro.Preferences;
import com.draderix.pro.helper.ObjectSerializer;

import java.util.ArrayList;

public class MailPreferences {

	private static final String PREF_KEY_FAVORITE_FOLDERS = "key_mail_app_favorite_folders_"; // Folder names are pushed into arraylist and stored as serialized object in PREF_KEY_FAVORITE_FOLDERS+account uuid
	private static final String PREF_KEY_SHORTCUT_FOLDERS = "key_mail_app_shortcut_folders_"; // One folder name per shortcut slot, stored in PREF_KEY_SHORTCUT_FOLDERS+account uuid+"_"+slot number
	private static final String PREF_KEY_IS_MESSAGE_LIST_LEFT_SWIPE_HINT_SHOWN = "key_mail_app_is_message_list_left_swipe_hint_shown";

	public static void saveFavoriteFolder(Context context, String accountUuid, String folderName){

		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();

		// Check if already favorite or not

		ArrayList<String> folderNames = getFavoriteFolders(context, accountUuid);
		boolean exists = false;

		// Names are matched case-insensitively, so "Inbox" and "INBOX" count as the same favorite
		// and only a new name is appended.
		for (int i = 0; i < folderNames.size(); i++) {
			String savedFolderName = folderNames.get(i);
			if(savedFolderName.equalsIgnoreCase(folderName)){
				exists = true;
				break;
			}
		}
		
		if(exists == false){				
			folderNames.add(folderName);
			try {
				editor.putString(PREF_KEY_FAVORITE_FOLDERS + accountUuid, ObjectSerializer.serialize(folderNames));
			} catch (Exception e) {
				// A serialization failure is only logged, so commit below writes nothing new and
				// the stored list stays as it was.
				e.printStackTrace();
			}
			editor.commit();
		}

	}

	public static void removeFavoriteFolder(Context context, String accountUuid, String folderName){

		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();


		ArrayList<String> folderNames = getFavoriteFolders(context, accountUuid);

		// Only the first case-insensitive match is removed, and the list is written back even when
		// no name matched.
		for (int i = 0; i < folderNames.size(); i++) {
			String savedFolderName = folderNames.get(i);
			if(savedFolderName.equalsIgnoreCase(folderName)){
				folderNames.remove(i);
				break;
			}
		}				

		try {
			editor.putString(PREF_KEY_FAVORITE_FOLDERS + accountUuid, ObjectSerializer.serialize(folderNames));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();

	}

	public static ArrayList<String> getFavoriteFolders(Context context, String accountUuid){
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();

		ArrayList<String> folders = new ArrayList<String>();

		try {
			// A missing key falls back to a serialized empty list, so a new account gets an empty
			// list; on any exception the empty list created above is returned instead.
			folders = (ArrayList<String>) ObjectSerializer.deserialize(sprefs.getString(PREF_KEY_FAVORITE_FOLDERS + accountUuid, ObjectSerializer.serialize(new ArrayList<String>())));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return folders;
	}


	public static void saveShortcutFolder(Context context, String accountUuid, String folderName, int optionNumber){

		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();

		// Example: account uuid "abc" and slot 2 give the key
		// "key_mail_app_shortcut_folders_abc_2".
		editor.putString(PREF_KEY_SHORTCUT_FOLDERS + accountUuid + "_" + optionNumber, folderName);
		editor.commit();

	}



	public static String getShortcutFolder(Context context, String accountUuid, int optionNumber){

		String folderName = "";
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		// A slot that was never saved yields an empty string.
		folderName = sprefs.getString(PREF_KEY_SHORTCUT_FOLDERS + accountUuid + "_" + optionNumber, "");

		return folderName;
	}


	public static boolean isMessageListSwipeLeftHintShown(Context context){
		Preferences prefs = Preferences.getPreferences(context);
		// Defaults to false, so the hint counts as not shown until the setter stores true.
		return prefs.getPreferences().getBoolean(PREF_KEY_IS_MESSAGE_LIST_LEFT_SWIPE_HINT_SHOWN, false);
	}

	public static void setIsMessageListSwipeLeftHintShown(Context context, boolean isHintShown){
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();

		editor.putBoolean(PREF_KEY_IS_MESSAGE_LIST_LEFT_SWIPE_HINT_SHOWN, isHintShown);
		editor.commit();
	}

}

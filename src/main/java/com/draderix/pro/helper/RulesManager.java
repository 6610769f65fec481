/*
 * Keeps two per-account lists of sender rules in the app's shared preferences: left-swipe rules
 * that map a sender address to a folder name, and spam rules that mark a sender as blocked. Each
 * list is stored as one serialized ArrayList under its own key, and nothing is cached in memory.
 * Every public call reads the whole list through the private getLeftSwipeRules or getSpamRules,
 * then filters, searches or edits it. Write operations then serialize the full list back and
 * commit it. Rules match on email address ignoring case plus account uuid.
 */
package com.draderix.pro.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.draderix.pro.Preferences;

import java.io.Serializable;
import java.util.ArrayList;

public class RulesManager {

	private static final String PREF_KEY_RULES_LEFT_SWIPE="key_mail_app_left_swipe_rules"; 
	
	public static final String SPAM_FOLDER="Blocked Mail";
	private static final String PREF_KEY_RULES_SPAM="key_mail_app_spam_rules";
	/**
	 * Created on the first getSharedManager call; the instance holds no state, because every
	 * operation rereads the preferences.
	 */
	private static RulesManager sSharedManager;
	
	public static RulesManager getSharedManager()
	{
		if(sSharedManager==null)
		{
			sSharedManager=new RulesManager();
		}
		
		return sSharedManager;
	}
	
	public void saveLeftSwipeRule(Context context,LeftSwipeRule rule)
	{
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();
		
		ArrayList<LeftSwipeRule> rules=getLeftSwipeRules(context);
		
		boolean exists=false;
		
		for(int i=0;i<rules.size();i++)
		{
			LeftSwipeRule savedRule=rules.get(i);
			if(savedRule.getEmailAddress().equalsIgnoreCase(rule.getEmailAddress()) && savedRule.getAccountUuid().equalsIgnoreCase(rule.getAccountUuid()))
			{
				savedRule.setFolderName(rule.getFolderName());
				exists=true;
			}
		}
		
		if(!exists)
		{
			rules.add(rule);
		}
		
		// Persist in both cases so that an updated folder name of an existing rule is kept
		try {
			// If serialization throws, nothing is put, and the commit below leaves the stored list
			// unchanged.
			editor.putString(PREF_KEY_RULES_LEFT_SWIPE, ObjectSerializer.serialize(rules));
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		editor.commit();		
		
	}
	
	/**
	 * Account matching here is exact and case-sensitive, unlike the case-insensitive uuid
	 * comparison in save and remove; uuid must be non-null because equals is called on it.
	 */
	public ArrayList<LeftSwipeRule> getLeftSwipeRules(Context context,String uuid)
	{
		ArrayList<LeftSwipeRule> rules=getLeftSwipeRules(context);
		ArrayList<LeftSwipeRule> filteredRule=new ArrayList<RulesManager.LeftSwipeRule>();
		
		for(int i=0;i<rules.size();i++)
		{
			LeftSwipeRule rule=rules.get(i);
			if(uuid.equals(rule.getAccountUuid()))
			{
				filteredRule.add(rule);
			}
		}
		
		return filteredRule;
	}
	
	/**
	 * Returns the first rule matching both address and account, or null when there is none.
	 */
	public LeftSwipeRule getLeftSwipeRule(Context context,String emailAddress,String uuid)
	{
		ArrayList<LeftSwipeRule> rules=getLeftSwipeRules(context);
		LeftSwipeRule leftSwipeRule=null;
		
		for(int i=0;i<rules.size();i++)
		{
			LeftSwipeRule rule=rules.get(i);
			if( emailAddress.equalsIgnoreCase(rule.getEmailAddress()) && uuid.equals(rule.getAccountUuid()))
			{
				leftSwipeRule=rule;
				break;
			}
		}
		
		return leftSwipeRule;
	}
	
	/**
	 * The default passed to getString is the serialized empty list, so a missing key deserializes
	 * to an empty list. If deserializing throws, the assignment is skipped and the fresh empty
	 * list is returned.
	 */
	private ArrayList<LeftSwipeRule> getLeftSwipeRules(Context context)
	{
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		ArrayList<LeftSwipeRule> rules=new ArrayList<LeftSwipeRule>();

		try {
			rules=(ArrayList<LeftSwipeRule>)ObjectSerializer.deserialize(sprefs.getString(PREF_KEY_RULES_LEFT_SWIPE, ObjectSerializer.serialize(rules)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rules;
	}
	
	/**
	 * Removes only the first matching rule, then writes the list back even when nothing matched.
	 */
	public void removeLeftSwipeRule(Context context,LeftSwipeRule rule)
	{
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();
		
		ArrayList<LeftSwipeRule> rules=getLeftSwipeRules(context);
		
		for(int i=0;i<rules.size();i++)
		{
			LeftSwipeRule savedRule=rules.get(i);
			if(savedRule.getEmailAddress().equalsIgnoreCase(rule.getEmailAddress()) && savedRule.getAccountUuid().equalsIgnoreCase(rule.getAccountUuid()))
			{
				rules.remove(i);
				break;
			}
		}
	
		try {
			editor.putString(PREF_KEY_RULES_LEFT_SWIPE, ObjectSerializer.serialize(rules));
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		editor.commit();		
	}
	
	/**
	 * Unlike left-swipe rules, a duplicate spam rule changes nothing; the list is written only
	 * when the rule is actually appended.
	 */
	public void saveSpamRule(Context context,SpamRule rule)
	{
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();
		
		ArrayList<SpamRule> rules=getSpamRules(context);
		
		boolean exists=false;
		
		for(int i=0;i<rules.size();i++)
		{
			SpamRule savedRule=rules.get(i);
			if(savedRule.getEmailAddress().equalsIgnoreCase(rule.getEmailAddress()) && savedRule.getAccountUuid().equalsIgnoreCase(rule.getAccountUuid()))
			{
				exists=true;
			}
		}
		
		if(!exists)
		{
			rules.add(rule);
			
			try {
				editor.putString(PREF_KEY_RULES_SPAM, ObjectSerializer.serialize(rules));
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			editor.commit();		
		}
		
	}
	
	/**
	 * Uses the same matching as getLeftSwipeRule: address ignoring case, account exact.
	 */
	public boolean isASpam(Context context,String emailAddress,String uuid)
	{
		ArrayList<SpamRule> rules=getSpamRules(context);
		boolean isASpam=false;
		
		for(int i=0;i<rules.size();i++)
		{
			SpamRule rule=rules.get(i);
			if(emailAddress.equalsIgnoreCase(rule.getEmailAddress()) && uuid.equals(rule.getAccountUuid()))
			{
				isASpam=true;
				break;
			}
		}
		
		return isASpam;
	}
	
	public ArrayList<SpamRule> getSpamRules(Context context,String uuid)
	{
		ArrayList<SpamRule> rules=getSpamRules(context);
		ArrayList<SpamRule> filteredRule=new ArrayList<RulesManager.SpamRule>();
		
		for(int i=0;i<rules.size();i++)
		{
			SpamRule rule=rules.get(i);
			if(uuid.equals(rule.getAccountUuid()))
			{
				filteredRule.add(rule);
			}
		}
		
		return filteredRule;
	}
	
	/**
	 * Same read path as getLeftSwipeRules, but under the spam key; any failure yields an empty
	 * list.
	 */
	private ArrayList<SpamRule> getSpamRules(Context context)
	{
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		ArrayList<SpamRule> rules=new ArrayList<SpamRule>();

		try {
			rules=(ArrayList<SpamRule>)ObjectSerializer.deserialize(sprefs.getString(PREF_KEY_RULES_SPAM, ObjectSerializer.serialize(rules)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rules;
	}
	
	/**
	 * Same first-match removal and unconditional write-back as removeLeftSwipeRule, applied to the
	 * spam list.
	 */
	public void removeSpamRule(Context context,SpamRule rule)
	{
		Preferences prefs = Preferences.getPreferences(context);
		SharedPreferences sprefs = prefs.getPreferences();
		SharedPreferences.Editor editor = sprefs.edit();
		
		ArrayList<SpamRule> rules=getSpamRules(context);
		
		for(int i=0;i<rules.size();i++)
		{
			SpamRule savedRule=rules.get(i);
			if(savedRule.getEmailAddress().equalsIgnoreCase(rule.getEmailAddress()) && savedRule.getAccountUuid().equalsIgnoreCase(rule.getAccountUuid()))
			{
				rules.remove(i);
				break;
			}
		}
	
		try {
			editor.putString(PREF_KEY_RULES_SPAM, ObjectSerializer.serialize(rules));
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		editor.commit();		
	}
	
	
	/**
	 * Stored only as an element of the serialized list, so the fixed serialVersionUID and the
	 * field layout must stay compatible for saved rules to load.
	 */
	public static class LeftSwipeRule implements Serializable
	{
		private static final long serialVersionUID = 8798276466173345217L;
		
		private String mEmailAddress;
		private String mFolderName;
		private String mAccountUuid;
		
		 /**
		  * Email and folder are trimmed, so null for either throws; the account uuid is stored
		  * untouched.
		  */
		 public LeftSwipeRule(String emailAddress,String folderName,String accountUuid)
		 {
			 mEmailAddress=emailAddress.trim();
			 mFolderName=folderName.trim();
			 mAccountUuid=accountUuid;
		 }
		 
		 public String getEmailAddress()
		 {
			 return mEmailAddress;
		 }
		 
		 public String getFolderName()
		 {
			 return mFolderName;
		 }
		 
		 /**
		  * Not trimmed, unlike the constructor; saveLeftSwipeRule passes a folder that the
		  * constructor has already trimmed.
		  */
		 public void setFolderName(String folderName)
		 {
			 mFolderName=folderName;
		 }
		 
		 public String getAccountUuid()
		 {
			 return mAccountUuid;
		 }
	}
	
	/**
	 * Serialized as part of the spam list, so its serialVersionUID must stay fixed for stored
	 * rules to load.
	 */
	public static class SpamRule implements Serializable
	{
		
		private static final long serialVersionUID = -1411962735671460507L;
		private String mEmailAddress;
		private String mAccountUuid;
		
		 public SpamRule(String emailAddress,String accountUuid)
		 {
			 mEmailAddress=emailAddress.trim();
			 mAccountUuid=accountUuid;
		 }
		 
		 public String getEmailAddress()
		 {
			 return mEmailAddress;
		 }
		 
		 public String getAccountUuid()
		 {
			 return mAccountUuid;
		 }
	}
	
}

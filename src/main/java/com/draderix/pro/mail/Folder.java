package com.draderix.pro.mail;

import android.content.SharedPreferences;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;

/**
 * A mail folder of one account. Its display class and top-group flag live in the preferences
 * under "<account uuid>.<folder name>.displayMode" and ".inTopGroup"; the inbox defaults to first
 * class in the top group, every other folder to no class outside it.
 */
public abstract class Folder {
    public enum FolderClass {
        NO_CLASS, FIRST_CLASS, SECOND_CLASS
    }

    protected final Account mAccount;
    protected final String mName;
    private FolderClass mDisplayClass;
    private boolean mInTopGroup;

    protected Folder(Account account, String name) {
        mAccount = account;
        mName = name;
        boolean inbox = name.equals(account.getInboxFolderName());
        mDisplayClass = inbox ? FolderClass.FIRST_CLASS : FolderClass.NO_CLASS;
        mInTopGroup = inbox;
    }

    public String getName() {
        return mName;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void refresh(Preferences preferences) throws MessagingException {
        String prefix = mAccount.getUuid() + "." + mName;
        SharedPreferences prefs = preferences.getPreferences();
        try {
            mDisplayClass = FolderClass.valueOf(prefs.getString(prefix + ".displayMode", mDisplayClass.name()));
        } catch (IllegalArgumentException e) {
            throw new MessagingException("Unknown display class for folder " + mName, e);
        }
        mInTopGroup = prefs.getBoolean(prefix + ".inTopGroup", mInTopGroup);
    }

    public FolderClass getDisplayClass() {
        return mDisplayClass;
    }

    public boolean isInTopGroup() {
        return mInTopGroup;
    }

    public abstract int getMessageCount() throws MessagingException;

    /**
     * Messages without the SEEN flag.
     */
    public abstract int getUnreadMessageCount() throws MessagingException;

    public abstract int getFlaggedMessageCount() throws MessagingException;

    public void close() {
    }
}

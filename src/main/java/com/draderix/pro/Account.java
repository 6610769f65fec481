package com.draderix.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.draderix.pro.helper.ObjectSerializer;
import com.draderix.pro.mail.MessagingException;
import com.draderix.pro.mail.store.LocalStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A mail account, kept in the app's SharedPreferences under keys "<uuid>.<field>". The store URI
 * is imap://user:password@host:port and the transport URI smtp://user:password@host:port, with
 * the user name URL-encoded.
 */
public class Account implements BaseAccount {

    public enum FolderMode {
        ALL, FIRST_CLASS, FIRST_AND_SECOND_CLASS, NOT_SECOND_CLASS
    }

    private final Context mContext;
    private final String mUuid;
    private String mDescription;
    private List<Identity> mIdentities;
    private String mStoreUri;
    private String mTransportUri;
    private String mThemeColor;
    private boolean mHasUnreadMessage;

    /**
     * A new account with an empty identity 0; Preferences.newAccount makes it.
     */
    Account(Context context) {
        mContext = context.getApplicationContext();
        mUuid = UUID.randomUUID().toString();
        mIdentities = new ArrayList<Identity>();
        mIdentities.add(new Identity());
    }

    /**
     * Reads a saved account.
     */
    @SuppressWarnings("unchecked")
    Account(Context context, SharedPreferences prefs, String uuid) {
        mContext = context.getApplicationContext();
        mUuid = uuid;
        mDescription = prefs.getString(uuid + ".description", null);
        mStoreUri = prefs.getString(uuid + ".storeUri", null);
        mTransportUri = prefs.getString(uuid + ".transportUri", null);
        mThemeColor = prefs.getString(uuid + ".themeColor", null);
        try {
            mIdentities = (List<Identity>) ObjectSerializer.deserialize(prefs.getString(uuid + ".identities", null));
        } catch (IOException e) {
            Log.e("windroid", "Could not read the identities of account " + uuid, e);
        }
        if (mIdentities == null) {
            mIdentities = new ArrayList<Identity>();
            mIdentities.add(new Identity());
        }
    }

    /**
     * Writes every field and, the first time, appends the account to the account list.
     */
    public synchronized void save(Preferences preferences) {
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.putString(mUuid + ".description", mDescription);
        editor.putString(mUuid + ".storeUri", mStoreUri);
        editor.putString(mUuid + ".transportUri", mTransportUri);
        editor.putString(mUuid + ".themeColor", mThemeColor);
        try {
            editor.putString(mUuid + ".identities", ObjectSerializer.serialize(new ArrayList<Identity>(mIdentities)));
        } catch (IOException e) {
            Log.e("windroid", "Could not save the identities of account " + mUuid, e);
        }
        editor.commit();
        preferences.addAccount(this);
    }

    public String getUuid() {
        return mUuid;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getName() {
        return mIdentities.get(0).getName();
    }

    public void setName(String name) {
        mIdentities.get(0).setName(name);
    }

    public String getEmail() {
        return mIdentities.get(0).getEmail();
    }

    public void setEmail(String email) {
        mIdentities.get(0).setEmail(email);
    }

    public List<Identity> getIdentities() {
        return mIdentities;
    }

    public void setIdentities(List<Identity> identities) {
        mIdentities = new ArrayList<Identity>(identities);
    }

    public Identity getIdentity(int i) {
        return mIdentities.get(i);
    }

    public String getStoreUri() {
        return mStoreUri;
    }

    public void setStoreUri(String storeUri) {
        mStoreUri = storeUri;
    }

    public String getTransportUri() {
        return mTransportUri;
    }

    public void setTransportUri(String transportUri) {
        mTransportUri = transportUri;
    }

    public String getInboxFolderName() {
        return "INBOX";
    }

    public String getSentFolderName() {
        return "Sent";
    }

    public String getDraftsFolderName() {
        return "Drafts";
    }

    public String getTrashFolderName() {
        return "Trash";
    }

    public String getOutboxFolderName() {
        return "Outbox";
    }

    public String getArchiveFolderName() {
        return "Archive";
    }

    public String getAutoExpandFolderName() {
        return getInboxFolderName();
    }

    public FolderMode getFolderDisplayMode() {
        return FolderMode.ALL;
    }

    /**
     * There is one folder group, 0.
     */
    public int getCurrentGroup() {
        return 0;
    }

    /**
     * The folders of a group: inbox, sent, drafts and trash.
     */
    public String[] getGroupFoldersName(int group) {
        return new String[] { getInboxFolderName(), getSentFolderName(), getDraftsFolderName(), getTrashFolderName() };
    }

    /**
     * A value of Utility.getThemeMap(): "#background,#text"; null until one is picked.
     */
    public String getThemeColor() {
        return mThemeColor;
    }

    public void setThemeColor(String themeColor) {
        mThemeColor = themeColor;
    }

    public LocalStore getLocalStore() throws MessagingException {
        return LocalStore.getInstance(this, mContext);
    }

    /**
     * Whether the account's local store can be opened.
     */
    public boolean isAvailable(Context context) {
        try {
            getLocalStore();
            return true;
        } catch (MessagingException e) {
            Log.w("windroid", "Local store of account " + mDescription + " is not available", e);
            return false;
        }
    }

    public boolean hasUnreadMessage() {
        return mHasUnreadMessage;
    }

    public void setHasUnreadMessage(boolean hasUnreadMessage) {
        mHasUnreadMessage = hasUnreadMessage;
    }

    @Override
    public String toString() {
        return mDescription;
    }
}

package com.draderix.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one settings store (the default SharedPreferences, where the settings screens write
 * too) and its accounts. One instance per process, that is per application context.
 */
public class Preferences {

    private static final String KEY_ACCOUNT_UUIDS = "accountUuids";
    private static final String KEY_DEFAULT_ACCOUNT = "defaultAccountUuid";
    private static final String KEY_DISPLAYED_ACCOUNT = "displayedAccountUuid";

    private static Preferences sPreferences;

    private final Context mContext;
    private final SharedPreferences mStorage;
    private List<Account> mAccounts;

    public static synchronized Preferences getPreferences(Context context) {
        Context app = context.getApplicationContext();
        if (sPreferences == null || sPreferences.mContext != app) {
            sPreferences = new Preferences(app);
        }
        return sPreferences;
    }

    Preferences(Context context) {
        mContext = context;
        mStorage = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getPreferences() {
        return mStorage;
    }

    private synchronized List<Account> loadAccounts() {
        if (mAccounts == null) {
            mAccounts = new ArrayList<Account>();
            String uuids = mStorage.getString(KEY_ACCOUNT_UUIDS, "");
            for (String uuid : TextUtils.split(uuids, ",")) {
                mAccounts.add(new Account(mContext, mStorage, uuid));
            }
        }
        return mAccounts;
    }

    /**
     * In the order they were added.
     */
    public synchronized Account[] getAccounts() {
        return loadAccounts().toArray(new Account[0]);
    }

    /**
     * Null for an unknown or null uuid.
     */
    public synchronized Account getAccount(String uuid) {
        for (Account account : loadAccounts()) {
            if (account.getUuid().equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    /**
     * A new account; account.save(this) stores it and adds it to the list.
     */
    public Account newAccount() {
        return new Account(mContext);
    }

    /**
     * Called by Account.save: appends an account saved for the first time.
     */
    synchronized void addAccount(Account account) {
        if (getAccount(account.getUuid()) == null) {
            loadAccounts().add(account);
            storeAccountUuids();
        }
    }

    private void storeAccountUuids() {
        List<String> uuids = new ArrayList<String>();
        for (Account account : mAccounts) {
            uuids.add(account.getUuid());
        }
        mStorage.edit().putString(KEY_ACCOUNT_UUIDS, TextUtils.join(",", uuids)).commit();
    }

    /**
     * Removes the account, its settings and its local store.
     */
    public synchronized void deleteAccount(Account account) {
        try {
            account.getLocalStore().delete();
        } catch (Exception e) {
            Log.e("windroid", "Could not delete the local store of " + account.getDescription(), e);
        }
        SharedPreferences.Editor editor = mStorage.edit();
        for (String key : mStorage.getAll().keySet()) {
            if (key.startsWith(account.getUuid() + ".")) {
                editor.remove(key);
            }
        }
        editor.commit();
        loadAccounts().remove(getAccount(account.getUuid()));
        storeAccountUuids();
    }

    /**
     * The account set as default, else the first one; null when there is none.
     */
    public synchronized Account getDefaultAccount() {
        Account account = getAccount(mStorage.getString(KEY_DEFAULT_ACCOUNT, null));
        if (account == null && !loadAccounts().isEmpty()) {
            account = mAccounts.get(0);
        }
        return account;
    }

    public void setDefaultAccount(Account account) {
        mStorage.edit().putString(KEY_DEFAULT_ACCOUNT, account.getUuid()).commit();
    }

    /**
     * The account last selected in the drawer, the default account until one is.
     */
    public synchronized Account getDisplayedAccount() {
        Account account = getAccount(mStorage.getString(KEY_DISPLAYED_ACCOUNT, null));
        return account != null ? account : getDefaultAccount();
    }

    public void setDisplayedAccount(Account account) {
        mStorage.edit().putString(KEY_DISPLAYED_ACCOUNT, account.getUuid()).commit();
    }
}

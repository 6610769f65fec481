package com.draderix.pro.activity;

import android.content.Context;
import android.util.Log;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.mail.Message;

import java.io.Serializable;

/**
 * Names one stored message by account uuid, folder name and uid.
 */
public class MessageReference implements Serializable {
    private static final long serialVersionUID = 1L;

    public String accountUuid;
    public String folderName;
    public String uid;

    public MessageReference(String accountUuid, String folderName, String uid) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
    }

    /**
     * The message read from its account's local store; null if the account or message is gone.
     */
    public Message restoreToLocalMessage(Context context) {
        try {
            Account account = Preferences.getPreferences(context).getAccount(accountUuid);
            if (account != null) {
                return account.getLocalStore().getFolder(folderName).getMessage(uid);
            }
        } catch (Exception e) {
            Log.e("windroid", "Couldn't restore message " + uid, e);
        }
        return null;
    }
}

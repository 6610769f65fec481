package com.draderix.pro.activity;

import android.content.Context;
import android.util.Log;

import com.draderix.pro.Account;
import com.draderix.pro.R;
import com.draderix.pro.mail.Folder;
import com.draderix.pro.mail.MessagingException;

/**
 * What a folder row shows. Holders are equal when their names are; they sort with the inbox
 * first, then by name ignoring case.
 */
public class FolderInfoHolder implements Comparable<FolderInfoHolder> {
    public String name;
    public String displayName;
    public int unreadMessageCount;
    public int messageCount;

    public FolderInfoHolder() {
    }

    public FolderInfoHolder(Context context, Folder folder, Account account, int unreadCount) {
        populate(context, folder, account, unreadCount);
    }

    public void populate(Context context, Folder folder, Account account, int unreadCount) {
        name = folder.getName();
        displayName = getDisplayName(context, account, name);
        unreadMessageCount = unreadCount;
        try {
            messageCount = folder.getMessageCount();
        } catch (MessagingException e) {
            Log.e("windroid", "Couldn't count messages of folder " + name, e);
        }
    }

    private static String getDisplayName(Context context, Account account, String name) {
        if (name.equalsIgnoreCase(account.getInboxFolderName())) {
            return context.getString(R.string.special_mailbox_name_inbox);
        } else if (name.equals(account.getOutboxFolderName())) {
            return context.getString(R.string.special_mailbox_name_outbox);
        } else if (name.equals(account.getDraftsFolderName())) {
            return context.getString(R.string.special_mailbox_name_drafts);
        } else if (name.equals(account.getTrashFolderName())) {
            return context.getString(R.string.special_mailbox_name_trash);
        } else if (name.equals(account.getSentFolderName())) {
            return context.getString(R.string.special_mailbox_name_sent);
        } else if (name.equals(account.getArchiveFolderName())) {
            return context.getString(R.string.special_mailbox_name_archive);
        }
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderInfoHolder && name != null && name.equals(((FolderInfoHolder) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public int compareTo(FolderInfoHolder other) {
        boolean inbox = "INBOX".equalsIgnoreCase(name);
        boolean otherInbox = "INBOX".equalsIgnoreCase(other.name);
        if (inbox != otherInbox) {
            return inbox ? -1 : 1;
        }
        return name.compareToIgnoreCase(other.name);
    }
}

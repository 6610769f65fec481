package com.draderix.pro.activity;

import com.draderix.pro.Account;
import com.draderix.pro.mail.Folder;
import com.draderix.pro.mail.Message;

import java.util.List;

/**
 * Callbacks from MessagingController; each does nothing unless overridden.
 */
public class ActivityListener {
    public void listFoldersStarted(Account account) {
    }

    public void listFolders(Account account, Folder[] folders) {
    }

    public void listFoldersFinished(Account account) {
    }

    public void listFoldersFailed(Account account, String message) {
    }

    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
    }

    public void sendPendingMessagesCompleted(Account account) {
    }

    public void synchronizeMailboxFailed(Account account, String folder, String message) {
    }

    public void listLocalMessagesStarted(Account account, String folder) {
    }

    public void listLocalMessagesAddMessages(Account account, String folder, List<Message> messages) {
    }

    public void listLocalMessagesFinished(Account account, String folder) {
    }

    public void listLocalMessagesFailed(Account account, String folder, String message) {
    }
}

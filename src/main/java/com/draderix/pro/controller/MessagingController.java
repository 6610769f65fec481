package com.draderix.pro.controller;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.draderix.pro.Account;
import com.draderix.pro.AccountStats;
import com.draderix.pro.Preferences;
import com.draderix.pro.activity.ActivityListener;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.mail.Message;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.mail.store.LocalStore;

import jakarta.mail.Session;
import jakarta.mail.Transport;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the local stores for the screens and sends mail over SMTP. Calls that take a listener
 * report to it (to every registered listener when it is null); the asynchronous ones run their
 * synchronous twin on a worker thread. One instance per process.
 */
public class MessagingController {
    public enum SORT_TYPE {
        SORT_ACCOUNT, SORT_DATE, SORT_UNREAD, SORT_SENDER
    }

    /**
     * The folder name the drawer's unified inbox row selects: every account's inbox.
     */
    private static final String UNIFIED_INBOX = "UnifiedInbox";

    private static MessagingController sInstance;

    private final Application mApplication;
    private final Set<ActivityListener> mListeners = new CopyOnWriteArraySet<ActivityListener>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    private MessagingController(Application application) {
        mApplication = application;
    }

    public static synchronized MessagingController getInstance(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new MessagingController(application);
        }
        return sInstance;
    }

    public void addListenerWithNoRefresh(ActivityListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ActivityListener listener) {
        mListeners.remove(listener);
    }

    private Set<ActivityListener> getListeners(ActivityListener listener) {
        if (listener == null) {
            return mListeners;
        }
        Set<ActivityListener> listeners = new HashSet<ActivityListener>();
        listeners.add(listener);
        return listeners;
    }

    public void listLocalMessages(final Account account, final String folder, final ActivityListener listener) {
        mWorker.execute(new Runnable() {
            public void run() {
                listLocalMessagesSynchronous(account, folder, listener);
            }
        });
    }

    public void listLocalMessagesSynchronous(Account account, String folder, ActivityListener listener) {
        for (ActivityListener l : getListeners(listener)) {
            l.listLocalMessagesStarted(account, folder);
        }
        try {
            List<Message> messages = account.getLocalStore().getFolder(folder).getMessages();
            for (ActivityListener l : getListeners(listener)) {
                l.listLocalMessagesAddMessages(account, folder, messages);
                l.listLocalMessagesFinished(account, folder);
            }
        } catch (Exception e) {
            Log.e("windroid", "Couldn't list messages of " + folder, e);
            for (ActivityListener l : getListeners(listener)) {
                l.listLocalMessagesFailed(account, folder, e.getMessage());
            }
        }
    }

    public void searchLocalMessages(final String[] accountUuids, final String[] folderNames, final Message[] messages,
            final String query, final boolean integrate, final Flag[] requiredFlags, final Flag[] forbiddenFlags,
            final ActivityListener listener) {
        mWorker.execute(new Runnable() {
            public void run() {
                searchLocalMessagesSynchronous(accountUuids, folderNames, messages, query, integrate, requiredFlags,
                        forbiddenFlags, listener);
            }
        });
    }

    /**
     * Delivers, per account with hits, the messages of the given accounts and folders (null: all)
     * whose subject or sender contains the query (null or empty: any), that carry every required
     * flag and no forbidden one; with messages given, only those. The integrate setting changes
     * nothing here: accounts have no integrate choice of their own.
     */
    public void searchLocalMessagesSynchronous(String[] accountUuids, String[] folderNames, Message[] messages,
            String query, boolean integrate, Flag[] requiredFlags, Flag[] forbiddenFlags, ActivityListener listener) {
        for (ActivityListener l : getListeners(listener)) {
            l.listLocalMessagesStarted(null, null);
        }
        Set<String> uids = null;
        if (messages != null) {
            uids = new HashSet<String>();
            for (Message message : messages) {
                uids.add(message.getUid());
            }
        }
        try {
            for (Account account : Preferences.getPreferences(mApplication).getAccounts()) {
                if (accountUuids != null && !Arrays.asList(accountUuids).contains(account.getUuid())) {
                    continue;
                }
                StringBuilder selection = new StringBuilder("1 = 1");
                List<String> args = new ArrayList<String>();
                if (query != null && query.length() > 0) {
                    String pattern = "%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
                    selection.append(" AND (subject LIKE ? ESCAPE '\\' OR sender_name LIKE ? ESCAPE '\\'"
                            + " OR sender_address LIKE ? ESCAPE '\\')");
                    args.add(pattern);
                    args.add(pattern);
                    args.add(pattern);
                }
                if (folderNames != null) {
                    selection.append(" AND folder IN (");
                    for (int i = 0; i < folderNames.length; i++) {
                        selection.append(i == 0 ? "?" : ", ?");
                        args.add(UNIFIED_INBOX.equals(folderNames[i]) ? account.getInboxFolderName() : folderNames[i]);
                    }
                    selection.append(")");
                }
                if (requiredFlags != null) {
                    for (Flag flag : requiredFlags) {
                        selection.append(" AND flags LIKE ?");
                        args.add(LocalStore.flagPattern(flag));
                    }
                }
                if (forbiddenFlags != null) {
                    for (Flag flag : forbiddenFlags) {
                        selection.append(" AND flags NOT LIKE ?");
                        args.add(LocalStore.flagPattern(flag));
                    }
                }
                List<Message> hits = account.getLocalStore().getMessages(selection.toString(),
                        args.toArray(new String[args.size()]));
                if (uids != null) {
                    for (int i = hits.size() - 1; i >= 0; i--) {
                        if (!uids.contains(hits.get(i).getUid())) {
                            hits.remove(i);
                        }
                    }
                }
                if (!hits.isEmpty()) {
                    for (ActivityListener l : getListeners(listener)) {
                        l.listLocalMessagesAddMessages(account, null, hits);
                    }
                }
            }
            for (ActivityListener l : getListeners(listener)) {
                l.listLocalMessagesFinished(null, null);
            }
        } catch (Exception e) {
            Log.e("windroid", "Couldn't search messages", e);
            for (ActivityListener l : getListeners(listener)) {
                l.listLocalMessagesFailed(null, null, e.getMessage());
            }
        }
    }

    public void loadFavoritedMessages(final String[] accountUuids, final String[] folderNames, final boolean integrate,
            final ActivityListener listener) {
        mWorker.execute(new Runnable() {
            public void run() {
                loadFavoritedMessagesSynchronous(accountUuids, folderNames, integrate, listener);
            }
        });
    }

    public void loadFavoritedMessagesSynchronous(String[] accountUuids, String[] folderNames, boolean integrate,
            ActivityListener listener) {
        searchLocalMessagesSynchronous(accountUuids, folderNames, null, null, integrate, new Flag[] { Flag.FLAGGED },
                null, listener);
    }

    public void getFolderUnreadMessageCount(final Account account, final String folder, final ActivityListener listener) {
        mWorker.execute(new Runnable() {
            public void run() {
                try {
                    int count = account.getLocalStore().getFolder(folder).getUnreadMessageCount();
                    for (ActivityListener l : getListeners(listener)) {
                        l.folderStatusChanged(account, folder, count);
                    }
                } catch (Exception e) {
                    Log.e("windroid", "Couldn't count unread messages of " + folder, e);
                }
            }
        });
    }

    /**
     * Counts of the account's inbox and the size of its store; null if the store can't be read.
     */
    public AccountStats getLocalInboxAccountStats(Account account) {
        try {
            LocalStore store = account.getLocalStore();
            LocalStore.LocalFolder inbox = store.getFolder(account.getInboxFolderName());
            AccountStats stats = new AccountStats();
            stats.size = store.getSize();
            stats.unreadMessageCount = inbox.getUnreadMessageCount();
            stats.flaggedMessageCount = inbox.getFlaggedMessageCount();
            stats.messageCount = inbox.getMessageCount();
            return stats;
        } catch (Exception e) {
            Log.e("windroid", "Couldn't count messages of " + account, e);
            return null;
        }
    }

    /**
     * New-mail notifications of an account carry the id account.getUuid().hashCode().
     */
    public void notifyAccountCancel(Context context, Account account) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(account.getUuid().hashCode());
    }

    /**
     * Moves the message with the uid from folder to destFolder in the account's local store, on
     * the worker, so that lists loaded through it later see the move.
     */
    public void moveMessage(final Account account, final String folder, final String uid, final String destFolder) {
        mWorker.execute(new Runnable() {
            public void run() {
                try {
                    account.getLocalStore().getFolder(folder).moveMessage(uid, destFolder);
                } catch (Exception e) {
                    Log.e("windroid", "Couldn't move message " + uid + " to " + destFolder, e);
                }
            }
        });
    }

    public void listFoldersSynchronous(Account account, boolean refreshRemote, ActivityListener listener) {
        for (ActivityListener l : getListeners(listener)) {
            l.listFoldersStarted(account);
        }
        try {
            LocalStore.LocalFolder[] folders = account.getLocalStore().getPersonalNamespaces();
            for (ActivityListener l : getListeners(listener)) {
                l.listFolders(account, folders);
                l.listFoldersFinished(account);
            }
        } catch (Exception e) {
            Log.e("windroid", "Couldn't list folders of " + account, e);
            for (ActivityListener l : getListeners(listener)) {
                l.listFoldersFailed(account, e.getMessage());
            }
        }
    }

    /**
     * Sends the message over SMTP to the account's transport URI, smtp://user:password@host:port,
     * logging in when a user is given. Every listener hears the outcome.
     */
    public void sendMessageOnly(Account account, Message message) {
        try {
            Uri uri = Uri.parse(account.getTransportUri());
            Properties props = new Properties();
            props.put("mail.smtp.starttls.enable", "true");
            String user = null;
            String password = null;
            if (uri.getEncodedUserInfo() != null) {
                String[] userInfo = uri.getEncodedUserInfo().split(":", 2);
                user = URLDecoder.decode(userInfo[0], "UTF-8");
                password = userInfo.length > 1 ? URLDecoder.decode(userInfo[1], "UTF-8") : null;
                props.put("mail.smtp.auth", String.valueOf(user.length() > 0));
            }
            Session session = Session.getInstance(props);
            jakarta.mail.internet.MimeMessage mime = ((MimeMessage) message).getMimeMessage();
            mime.saveChanges();
            Transport transport = session.getTransport("smtp");
            try {
                transport.connect(uri.getHost(), uri.getPort(), user, password);
                transport.sendMessage(mime, mime.getAllRecipients());
            } finally {
                transport.close();
            }
        } catch (Exception e) {
            Log.e("windroid", "Couldn't send message", e);
            for (ActivityListener l : mListeners) {
                l.synchronizeMailboxFailed(account, account.getOutboxFolderName(), e.getMessage());
            }
            return;
        }
        for (ActivityListener l : mListeners) {
            l.sendPendingMessagesCompleted(account);
        }
    }
}

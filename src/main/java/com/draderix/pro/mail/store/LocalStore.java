package com.draderix.pro.mail.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.draderix.pro.Account;
import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.mail.Folder;
import com.draderix.pro.mail.Message;
import com.draderix.pro.mail.MessagingException;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.mail.internet.TextBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The messages of one account, kept in its own SQLite database "<account uuid>.db". The schema is
 * made on first open, together with the account's standard folders. Nothing syncs with a server.
 */
public class LocalStore {
    private static final HashMap<String, LocalStore> sInstances = new HashMap<String, LocalStore>();
    private static final String[] MESSAGE_COLUMNS = { "uid", "folder", "subject", "sender_name",
            "sender_address", "to_list", "cc_list", "bcc_list", "date", "flags", "text" };

    private final Account mAccount;
    private final Context mContext;
    private final String mDbName;
    private final SQLiteOpenHelper mHelper;

    public static synchronized LocalStore getInstance(Account account, Context context) throws MessagingException {
        LocalStore store = sInstances.get(account.getUuid());
        if (store == null) {
            store = new LocalStore(account, context.getApplicationContext());
            sInstances.put(account.getUuid(), store);
        }
        return store;
    }

    private LocalStore(final Account account, Context context) throws MessagingException {
        mAccount = account;
        mContext = context;
        mDbName = account.getUuid() + ".db";
        mHelper = new SQLiteOpenHelper(context, mDbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
                db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT NOT NULL,"
                        + " folder TEXT NOT NULL, subject TEXT, sender_name TEXT, sender_address TEXT,"
                        + " to_list TEXT, cc_list TEXT, bcc_list TEXT, date INTEGER, flags TEXT, text TEXT,"
                        + " UNIQUE (folder, uid))");
                String[] names = { account.getInboxFolderName(), account.getSentFolderName(),
                        account.getDraftsFolderName(), account.getTrashFolderName(),
                        account.getOutboxFolderName(), account.getArchiveFolderName() };
                for (String name : names) {
                    addFolder(db, name);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        getDb();
    }

    private SQLiteDatabase getDb() throws MessagingException {
        try {
            return mHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            throw new MessagingException("Couldn't open local store " + mDbName, e);
        }
    }

    private static void addFolder(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public LocalFolder getFolder(String name) {
        return new LocalFolder(name);
    }

    /**
     * Every folder of the account, in the order they were made.
     */
    public LocalFolder[] getPersonalNamespaces() throws MessagingException {
        Cursor cursor = getDb().query("folders", new String[] { "name" }, null, null, null, null, "id");
        try {
            LocalFolder[] folders = new LocalFolder[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                folders[i] = new LocalFolder(cursor.getString(0));
            }
            return folders;
        } finally {
            cursor.close();
        }
    }

    /**
     * Messages matching the selection, newest first.
     */
    public List<Message> getMessages(String selection, String[] selectionArgs) throws MessagingException {
        Cursor cursor = getDb().query("messages", MESSAGE_COLUMNS, selection, selectionArgs, null, null, "date DESC");
        try {
            List<Message> messages = new ArrayList<Message>();
            while (cursor.moveToNext()) {
                messages.add(new LocalMessage(cursor));
            }
            return messages;
        } finally {
            cursor.close();
        }
    }

    private int count(String selection, String... selectionArgs) throws MessagingException {
        return (int) DatabaseUtils.queryNumEntries(getDb(), "messages", selection, selectionArgs);
    }

    /**
     * The LIKE pattern that matches a stored flag list holding the flag.
     */
    public static String flagPattern(Flag flag) {
        return "%," + flag.name() + ",%";
    }

    private static String packFlags(Flag[] flags) {
        StringBuilder packed = new StringBuilder(",");
        for (Flag flag : flags) {
            packed.append(flag.name()).append(',');
        }
        return packed.toString();
    }

    public long getSize() {
        return mContext.getDatabasePath(mDbName).length();
    }

    public void delete() {
        synchronized (LocalStore.class) {
            mHelper.close();
            mContext.deleteDatabase(mDbName);
            sInstances.remove(mAccount.getUuid());
        }
    }

    public class LocalFolder extends Folder {
        LocalFolder(String name) {
            super(LocalStore.this.mAccount, name);
        }

        @Override
        public int getMessageCount() throws MessagingException {
            return count("folder = ?", mName);
        }

        @Override
        public int getUnreadMessageCount() throws MessagingException {
            return count("folder = ? AND flags NOT LIKE ?", mName, flagPattern(Flag.SEEN));
        }

        @Override
        public int getFlaggedMessageCount() throws MessagingException {
            return count("folder = ? AND flags LIKE ?", mName, flagPattern(Flag.FLAGGED));
        }

        public List<Message> getMessages() throws MessagingException {
            return LocalStore.this.getMessages("folder = ?", new String[] { mName });
        }

        public Message getMessage(String uid) throws MessagingException {
            List<Message> messages = LocalStore.this.getMessages("folder = ? AND uid = ?", new String[] { mName, uid });
            return messages.isEmpty() ? null : messages.get(0);
        }

        /**
         * Stores a copy of the message in this folder, replacing one with the same uid. A message
         * without a uid is given a new one first.
         */
        public void appendMessage(Message message) throws MessagingException {
            if (message.getUid() == null) {
                message.setUid("local:" + UUID.randomUUID().toString());
            }
            Address[] from = message.getFrom();
            Date date = message.getSentDate();
            ContentValues values = new ContentValues();
            values.put("uid", message.getUid());
            values.put("folder", mName);
            values.put("subject", message.getSubject());
            values.put("sender_name", from.length > 0 ? from[0].getPersonal() : null);
            values.put("sender_address", from.length > 0 ? from[0].getAddress() : null);
            values.put("to_list", Address.toString(message.getRecipients(Message.RecipientType.TO)));
            values.put("cc_list", Address.toString(message.getRecipients(Message.RecipientType.CC)));
            values.put("bcc_list", Address.toString(message.getRecipients(Message.RecipientType.BCC)));
            values.put("date", date == null ? null : date.getTime());
            values.put("flags", packFlags(message.getFlags()));
            values.put("text", message.getText());
            SQLiteDatabase db = getDb();
            db.beginTransaction();
            try {
                addFolder(db, mName);
                db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Moves the message with the uid to the named folder, keeping its uid and flags; a message
         * there with the same uid is replaced.
         */
        public void moveMessage(String uid, String folderName) throws MessagingException {
            ContentValues values = new ContentValues();
            values.put("folder", folderName);
            SQLiteDatabase db = getDb();
            db.beginTransaction();
            try {
                addFolder(db, folderName);
                db.updateWithOnConflict("messages", values, "folder = ? AND uid = ?", new String[] { mName, uid },
                        SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * A stored message; setFlag writes the change back to the store.
     */
    public class LocalMessage extends MimeMessage {
        LocalMessage(Cursor cursor) throws MessagingException {
            mUid = cursor.getString(0);
            mFolder = new LocalFolder(cursor.getString(1));
            setSubject(cursor.getString(2));
            if (cursor.getString(4) != null) {
                setFrom(new Address(cursor.getString(4), cursor.getString(3)));
            }
            setRecipients(RecipientType.TO, Address.parseUnencoded(cursor.getString(5)));
            setRecipients(RecipientType.CC, Address.parseUnencoded(cursor.getString(6)));
            setRecipients(RecipientType.BCC, Address.parseUnencoded(cursor.getString(7)));
            if (!cursor.isNull(8)) {
                addSentDate(new Date(cursor.getLong(8)));
            }
            for (String flag : cursor.getString(9).split(",")) {
                if (flag.length() > 0) {
                    mFlags.add(Flag.valueOf(flag));
                }
            }
            setBody(new TextBody(cursor.isNull(10) ? "" : cursor.getString(10)));
        }

        @Override
        public void setFlag(Flag flag, boolean set) throws MessagingException {
            super.setFlag(flag, set);
            ContentValues values = new ContentValues();
            values.put("flags", packFlags(getFlags()));
            getDb().update("messages", values, "folder = ? AND uid = ?", new String[] { mFolder.getName(), mUid });
        }
    }
}

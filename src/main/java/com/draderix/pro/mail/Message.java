package com.draderix.pro.mail;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A mail message: a new one built for sending (MimeMessage) or one read from the local store.
 */
public abstract class Message {
    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected Folder mFolder;
    protected Set<Flag> mFlags = new HashSet<Flag>();

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    /**
     * The folder the message was read from; null for a message not yet stored.
     */
    public Folder getFolder() {
        return mFolder;
    }

    public abstract String getSubject();

    public abstract Address[] getFrom();

    public abstract Address[] getRecipients(RecipientType type);

    public abstract Date getSentDate();

    public abstract String getText();

    /**
     * The body text with runs of whitespace collapsed, cut to 160 characters.
     */
    public String getPreview() {
        String preview = getText().replaceAll("\\s+", " ").trim();
        return preview.length() > 160 ? preview.substring(0, 160) : preview;
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    public Flag[] getFlags() {
        return mFlags.toArray(new Flag[mFlags.size()]);
    }

    public void setFlag(Flag flag, boolean set) throws MessagingException {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }
}

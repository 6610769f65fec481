/*
 * Copies what a list row needs out of a Message once, so the adapters can draw, sort and compare
 * rows without keeping the Message. The row key joins the account uuid, the folder name and the
 * uid, and the adapters' indexOf, contains and remove go through it.
 */
package com.draderix.pro.activity;

import com.draderix.pro.Account;
import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Flag;
import com.draderix.pro.mail.Message;

import java.util.Date;

/**
 * What a message-list row shows. Rows are equal when account, folder and uid are, so a reload
 * finds the row it already has; dirty marks rows a reload has not delivered again.
 */
public class MessageInfoHolder {
    public String sender;
    public String senderAddress;
    public String subject;
    public Date date;
    public String preview;
    public boolean read;
    public String uid;
    public String folder;
    public Account account;
    public boolean dirty;

    public MessageInfoHolder() {
    }

    public MessageInfoHolder(Message message, Account account) {
        Address[] from = message.getFrom();
        if (from.length > 0) {
            senderAddress = from[0].getAddress();
            // Without a display name the bare address is shown; with no From at all, both fields
            // stay null.
            sender = from[0].getPersonal() != null ? from[0].getPersonal() : senderAddress;
        }
        subject = message.getSubject();
        date = message.getSentDate();
        preview = message.getPreview();
        read = message.isSet(Flag.SEEN);
        uid = message.getUid();
        // A message that has no folder gets a null folder, which appears in the key as "null".
        folder = message.getFolder() == null ? null : message.getFolder().getName();
        this.account = account;
    }

    public MessageReference makeMessageReference() {
        return new MessageReference(account.getUuid(), folder, uid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageInfoHolder && makeKey().equals(((MessageInfoHolder) o).makeKey());
    }

    @Override
    public int hashCode() {
        return makeKey().hashCode();
    }

    private String makeKey() {
        // Account uuid "u1", folder "INBOX" and uid "42" give "u1/INBOX/42". The fields are
        // public, so changing any of the three after a holder has been put in a list changes which
        // rows it equals.
        return (account == null ? null : account.getUuid()) + "/" + folder + "/" + uid;
    }
}

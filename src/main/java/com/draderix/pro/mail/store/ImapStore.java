package com.draderix.pro.mail.store;

/**
 * Only the authentication types named by ImapSettings; no IMAP access is written.
 */
public class ImapStore {
    public enum AuthType {
        PLAIN, CRAM_MD5
    }
}

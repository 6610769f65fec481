package com.draderix.pro.mail;

/**
 * Message flags, stored by name in the local store and passed by name in intents.
 */
public enum Flag {
    DELETED, SEEN, ANSWERED, FLAGGED, DRAFT, RECENT
}

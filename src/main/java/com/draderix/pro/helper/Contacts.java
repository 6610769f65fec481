package com.draderix.pro.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Reads e-mail addresses and their contacts' display names from the contacts provider.
 */
public class Contacts {
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Email._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA
    };

    private static Contacts sInstance;
    private Context mContext;

    public static Contacts getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Contacts(context.getApplicationContext());
        }
        return sInstance;
    }

    private Contacts(Context context) {
        mContext = context;
    }

    /**
     * One row per e-mail address, ordered by display name; null when the provider is missing.
     */
    public Cursor searchAllContacts() {
        return mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
    }

    public String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
    }

    public String getEmail(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
    }
}

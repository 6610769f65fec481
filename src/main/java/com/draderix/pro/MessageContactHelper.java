/*
 * Copies device contacts that have a photo into the app: each one becomes a Contact with its
 * lowercased name and any email addresses. Every Contact is saved to a WindroidDb and collected
 * into Windroid.mContacts. populateContacts walks the contacts cursor sorted by display name, uses
 * getPhotoUri as a filter and getEmailAddresses for the addresses, and posts percentage progress
 * to the Accounts screen's progress bar through runOnUiThread. cancelLoadContacts sets a volatile
 * flag that the loops check, so another thread can stop the scan early.
 */
package com.draderix.pro;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.draderix.pro.activity.Accounts;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageContactHelper {

    private Accounts mContext;
    /**
     * This value is static and is read only when the posted runnable runs, so the bar may show a
     * later value than the one computed for that row.
     */
    private static int mProgressValue;
    /**
     * Set to false only by the constructor and to true by cancelLoadContacts. Nothing resets it,
     * so once cancelled, any later populateContacts call stops at its first contact.
     */
    private volatile boolean mIsCancelled;

    public MessageContactHelper(Accounts context) {
        this.mContext = context;
        mIsCancelled = false;
    }

    public void populateContacts() {
        WindroidDb db = new WindroidDb(mContext);
        List<Contact> contacts = new ArrayList<Contact>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID
        };
        String order = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        Cursor cc = mContext.getContentResolver().query(uri, projection, null, null, order);
        // A null or empty cursor skips the loop, but an empty list is still published.
        if (cc != null && cc.getCount() > 0) {
            cc.moveToFirst();
            do {
                // Cancellation breaks out at any of three checks. The contacts gathered so far are
                // still stored in Windroid.mContacts, and the database is closed.
                if (mIsCancelled) {
                    break;
                }
                String contactId = cc.getString(cc.getColumnIndex(ContactsContract.Contacts._ID));
                String contactName = cc.getString(cc.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (contactId != null) {
                    // Contacts with no photo row are skipped entirely, even if they have email
                    // addresses.
                    Uri photoUri = getPhotoUri(contactId);
                    if (photoUri != null) {
                        String[] emails = getEmailAddresses(contactId);
                        if (mIsCancelled) {
                            break;
                        }
                        // A contact with emails is kept even when its name is null. A contact
                        // without emails is kept only when it has a name.
                        if (emails != null) {
                            Contact c = new Contact(emails, contactName != null ? contactName.toLowerCase() : null, photoUri);
                            contacts.add(c);
                            db.addContact(c);
                        } else if (contactName != null) {
                            Contact c = new Contact(null, contactName.toLowerCase(), photoUri);
                            contacts.add(c);
                            db.addContact(c);
                            Log.d("nem", "contact : " + contactName);
                        }
                    }
                }
                if (mIsCancelled) {
                    break;
                }
                // Computes the percentage of rows passed. With 50 contacts, row position 24 gives
                // 2400 / 50 = 48, and the last row gives 98, so the bar never reaches 100 here.
                mProgressValue = (cc.getPosition() * 100) / cc.getCount();
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mContext.progBar != null)
                            mContext.progBar.setProgress(mProgressValue);
                    }
                });
            } while (cc.moveToNext());
        }

        if (cc != null) {
            cc.close();
        }

        Windroid.mContacts = contacts;
        db.close();
    }

    public void cancelLoadContacts() {
        mIsCancelled = true;
    }

    /**
     * Saves a bitmap as fName.png in the app-private appContactImages directory. A null bitmap
     * writes nothing, and the PNG format ignores the quality value 50. Errors are printed, not
     * rethrown.
     */
    private void writeFile(Bitmap bmp, String fName) {
        FileOutputStream out = null;
        try {
            File mydir = mContext.getDir("appContactImages", Context.MODE_PRIVATE);
            File f = new File(mydir, fName + ".png");
            if (bmp != null) {
                out = new FileOutputStream(f);
                Log.d("nem", "writing file... " + fName + ".png");
                bmp.compress(Bitmap.CompressFormat.PNG, 50, out);

                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the contact's photo-directory URI only when a photo data row exists for contactId.
     * Otherwise it returns null, including when the query throws. The cursor is used only to test
     * for existence and is closed on every path.
     */
    private Uri getPhotoUri(String contactId) {
        Uri photoUri = null;
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data
                            .CONTACT_ID + "=" + contactId + " AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract
                            .CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                    null, null);
            if (c == null) {
                return photoUri;
            }
            if (!c.moveToFirst()) {
                c.close();
                return photoUri;
            }
            c.close();
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            e.printStackTrace();
            return photoUri;
        }
        photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long
                .parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        return photoUri;
    }

    private String[] getEmailAddresses(String contactId) {
        List<String> emails = new ArrayList<String>();
        Cursor emailCursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
                null,
                null);
        while (emailCursor.moveToNext()) {
            if (mIsCancelled) {
                break;
            }
            String address = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            if (address != null && !address.equalsIgnoreCase("")) {
                emails.add(address);
            }
        }
        if (emailCursor != null) {
            emailCursor.close();
        }

        // Returns null rather than an empty array when no non-empty address is found, and
        // populateContacts relies on this to choose its branch. If cancellation stops the scan,
        // the addresses read so far are returned.
        return (emails.size() > 0 ? emails.toArray(new String[emails.size()]) : null);
    }
}

/*
 * Stores cached contacts in a local SQLite table of display name, email addresses and photo URI. A
 * contact's addresses are kept as one comma-joined string, and lookups and updates match that
 * exact string. The constructor opens the writable database at once, so table creation or upgrade
 * happens on construction. Writes and reads go through the single database handle opened there.
 */
package com.draderix.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WindroidDb extends SQLiteOpenHelper {

  // Database fields
  public static final String TABLE_CONTACTS = "contacts";
  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_EMAIL_ADDRESS = "email_address";
  public static final String COLUMN_DISPLAY_NAME = "display_name";
  public static final String COLUMN_PHOTO_URI = "photo_uri";


  private static final String DATABASE_NAME = "windroid.db";
  /**
   * Raising this number runs onUpgrade, which drops the contacts table and recreates it empty.
   */
  private static final int DATABASE_VERSION = 4;

  // Database creation sql statement
  private static final String DATABASE_CREATE = "create table "
      + TABLE_CONTACTS + "(" + COLUMN_ID
      + " integer primary key autoincrement, " + COLUMN_DISPLAY_NAME
      + " text, " + COLUMN_EMAIL_ADDRESS + " text, "+ COLUMN_PHOTO_URI
      + " text);";
    private SQLiteDatabase database;

    public WindroidDb(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    // Opening here makes getWritableDatabase run onCreate or onUpgrade before any method uses
    // database.
    open();
  }

  public void open() throws SQLException {
    // Locks on the class object, so opening and clearing are serialized across all instances.
    synchronized (WindroidDb.class) {
      database = getWritableDatabase();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE);
  }

  public void dropContactsTable(){
    synchronized (WindroidDb.class) {
      // A null where-clause deletes every row; the table itself stays.
      database.delete(TABLE_CONTACTS, null, null);
    }
  }
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(WindroidDb.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
    db.setVersion(newVersion);
    onCreate(db);
  }

  /**
   * Returns true only when a new row is inserted, since insert gives -1 on failure. An existing
   * row is updated only when the photo URIs differ ignoring case, and that path returns false.
   * getPhotoUri() must be non-null on both the given and the stored contact.
   */
  public boolean addContact(Contact contact) {
    // insert the contact, or update it if its photo changed
    ContentValues values = new ContentValues();
    if(contact.getContactAddresses()!=null){
    	values.put(COLUMN_EMAIL_ADDRESS, convertArrayToString(contact.getContactAddresses()));
    }
    if(contact.getDisplayName()!=null){
    	values.put(COLUMN_DISPLAY_NAME, contact.getDisplayName());
    }
    values.put(COLUMN_PHOTO_URI, contact.getPhotoUri().toString());

    Contact storedContact = getContact(contact);
    long insertId = -1;
    if(storedContact == null){
    	 insertId = database.insert(TABLE_CONTACTS, null, values);
    }else{
    	if(!storedContact.getPhotoUri().toString().equalsIgnoreCase(contact.getPhotoUri().toString())){
    		updateContact(contact);
    	}
    }
    return insertId>0;
  }


  public int updateContact(Contact contact) {
	// update the row matching the joined email addresses, or the display name
	  ContentValues values = new ContentValues();
	  if(contact.getContactAddresses()!=null){
		  values.put(COLUMN_EMAIL_ADDRESS, convertArrayToString(contact.getContactAddresses()));
	    	}
	  if(contact.getDisplayName()!=null){
		  values.put(COLUMN_DISPLAY_NAME, contact.getDisplayName());
	    }
	  values.put(COLUMN_PHOTO_URI, contact.getPhotoUri().toString());
    
    // The row is keyed on the joined addresses, as stored, when addresses exist, else on display
    // name. Returns the number of rows changed.
    if (contact.getContactAddresses() != null)
		return database.update(TABLE_CONTACTS, values, COLUMN_EMAIL_ADDRESS + " = ?",
			new String[] { convertArrayToString(contact.getContactAddresses()) });
    else // contact has only name
		return database.update(TABLE_CONTACTS, values, COLUMN_DISPLAY_NAME + " = ?",
	    new String[] { String.valueOf(contact.getDisplayName()) });
  }

  public Contact getContact(Contact c) {
      // Only these three columns are read; cursorToContact looks them up by name.
      String[] allColumns = { COLUMN_DISPLAY_NAME, COLUMN_EMAIL_ADDRESS, COLUMN_PHOTO_URI };
      Cursor cursor = null;
        // The lookup uses the joined addresses, as stored, when present; otherwise it falls back to
        // the display name. Returns null when neither is usable or no row matches.
        if (c.getContactAddresses() != null && c.getContactAddresses()[0] != null)
            cursor = database.query(TABLE_CONTACTS, allColumns,
                    COLUMN_EMAIL_ADDRESS + "=?", new String[] {
                        convertArrayToString(c.getContactAddresses()) }, null, null,
                    null, null);
        if(cursor!=null){
            cursor.moveToFirst();
        }else{
            if (c.getDisplayName() != null)
                cursor = database.query(TABLE_CONTACTS, allColumns,
                            COLUMN_DISPLAY_NAME + "=?",
                            new String[] { String.valueOf(c.getDisplayName()) }, null,
                            null, null, null);
            if(cursor!=null){
                cursor.moveToFirst();
             } else
                  return null;
        }
    // No matching row gives null; otherwise the first row found is returned.
    if (cursor.getCount() < 1) 
	  {
		  cursor.close();
		  return null;
	  }
    Contact e = cursorToContact(cursor);
    cursor.close();
    return e;
  }

  public List<Contact> getAllContacts() {
    List<Contact> contacts = new ArrayList<Contact>();
    Cursor cursor = database.query(TABLE_CONTACTS, new String[] {
        COLUMN_DISPLAY_NAME, COLUMN_EMAIL_ADDRESS, COLUMN_PHOTO_URI }, null, null, null, null,
        null);
    cursor.moveToFirst();
    // Reads every row in query order; an empty table returns an empty list.
    while (!cursor.isAfterLast()) {
      Contact contact = cursorToContact(cursor);
      contacts.add(contact);
      cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return contacts;
  }

  private Contact cursorToContact(Cursor cursor) {
	String emailAddress = cursor.getString(cursor
	        .getColumnIndex(COLUMN_EMAIL_ADDRESS));
    String displayName = cursor.getString(cursor
        .getColumnIndex(COLUMN_DISPLAY_NAME));
    String photoUri = cursor
            .getString(cursor
                    .getColumnIndex(COLUMN_PHOTO_URI));
    // The photo string is parsed back into a Uri, and the address string is split back into an
    // array.
    return new Contact(convertStringToArray(emailAddress), displayName, Uri.parse(photoUri));
  }

  /**
   * Joins with commas and no trailing comma, e.g. {"a","b"} gives "a,b"; a null or empty array
   * gives null.
   */
  public static String convertArrayToString(String[] array){
	    String str = "";
	    if (array != null && array.length > 0) {
	    	for (int i = 0; i < array.length; i++) {
		        str += array[i];
		        if(i<array.length-1){
		            // Do not append comma at the end of last element
		        	str += ",";
		        }
	    	}
	    	return str;
	    }else{
	    	return null;
	    }
	}
  
  /**
   * Splits on commas, e.g. "a,b" gives {"a","b"}. Null or "" gives a one-element array holding
   * that same value, so the result always has at least one element.
   */
  public static String[] convertStringToArray(String str){
	  String[] arr;
	  if(str==null || str.equalsIgnoreCase("")){
		  arr = new String[1];
		  arr[0] = str;
	  }else{
			arr = str.split(",");
	  }
	  return arr;
  }
}

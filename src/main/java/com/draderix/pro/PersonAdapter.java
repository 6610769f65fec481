/*
 * Supplies contact suggestions for a token autocomplete field. A single shared adapter holds one
 * Person per contact with a non-empty email, read once from the contacts cursor. Rows show name,
 * email and a round photo, and typed text filters by name or email prefix. Person.getImage finds a
 * photo by scanning Windroid.mContacts, first by address and then by display name, and falls back
 * to a default picture.
 */
package com.draderix.pro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderix.pro.helper.Contacts;
import com.pkmmte.view.CircularImageView;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class PersonAdapter  extends FilteredArrayAdapter<PersonAdapter.Person> {
    private static PersonAdapter sInstance;
    /**
     * Built on the first call only; later calls return the same instance and list whatever context
     * they pass, so contacts added afterwards do not appear.
     */
    public static PersonAdapter getInstance(Context context){
        if (sInstance == null) {
                ArrayList<PersonAdapter.Person> persons = new ArrayList<PersonAdapter.Person>();
                Contacts c = Contacts.getInstance(context);
                // Collect every contact that has an email address
                Cursor cursor = c.searchAllContacts();
                // An empty or null cursor yields an adapter with an empty list; the cursor is
                // closed in both cases.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String name = c.getName(cursor);
                        //getEmail
                        String email = c.getEmail(cursor);
                        // Contacts whose email is null or "" are skipped; the name may still be
                        // null.
                        if (email != null && ! email.equals("")) {
                            Person p = new Person(name, email);
                            persons.add(p);
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null)
                    cursor.close();
                sInstance = new PersonAdapter(context, persons);
        }
        return sInstance;
    }
    private ArrayList<Person> mPersons;
    private Context mContext;
    private PersonAdapter(Context context, ArrayList<Person> persons) {
        super(context, R.layout.recipient_dropdown_item, persons);
        mContext = context;
        mPersons = persons;
    }

    public ArrayList<Person> getPersons() {
        return mPersons;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses convertView when given and inflates the dropdown row layout only when none is
        // passed.
        if(view==null) {
            LayoutInflater inflater=LayoutInflater.from(mContext);
            view=inflater.inflate(R.layout.recipient_dropdown_item, parent, false);
        }
        Person p = getItem(position);
        TextView txtView = (TextView) view.findViewById(R.id.text1);
        TextView txtView2 = (TextView) view.findViewById(R.id.text2);
        txtView.setText(p.getName());
        txtView2.setText(p.getEmail());
        CircularImageView imageView = (CircularImageView) view.findViewById(R.id.image_view);
        // The photo lookup runs on every bind, scanning Windroid.mContacts each time.
        imageView.setImageBitmap(p.getImage(mContext));
        return view;
    }

    @Override
    protected boolean keepObject(Person person, String mask) {
        // An empty mask keeps nothing. Otherwise matching is a case-insensitive prefix test, e.g.
        // "an" keeps a person named "Ann" or one whose email starts with "an".
        if (mask.length() == 0) {
            return false;
        }
        mask = mask.toLowerCase();
        return person.getName().toLowerCase().startsWith(mask) || person.getEmail().toLowerCase().startsWith(mask);
    }

    public static class Person implements Serializable {
        private String name;
        private String email;
        public Person(String name, String email) {
            this.name = name;
            this.email = email;
        }
        public String getName() {
            return name;
        }
        public String getEmail() {
            return email;
        }
        
        /**
         * Each contact's addresses are checked against this email, ignoring case, before its
         * display name is compared with this name. The first contact that matches either way
         * supplies the photo URI. When Windroid.mContacts is null the default photo is returned at
         * once.
         */
        public Bitmap getImage(Context context) {
        	Drawable drawable = null, defaultPhoto; 
        	defaultPhoto = context.getResources().getDrawable(R.drawable.default_contact_photo);
        	  if (Windroid.mContacts != null) {
        		Uri photoUri = null;
        		  if (Windroid.mContacts != null) {
                  	for (Contact currentContact : Windroid.mContacts) {
        				if(currentContact == null){
        					continue;
        				}					
        				if(currentContact.getContactAddresses() != null) {
        					for (String contactAddress : currentContact.getContactAddresses()) {
        						if (contactAddress != null && contactAddress.equalsIgnoreCase(email)) {
                                   photoUri = currentContact.getPhotoUri();
                                   break;
        		               }
        					}
        					// The inner break only leaves the address loop, so this check stops
        					// the outer scan once an address matched.
        					if(photoUri != null) {
        						break;
        					}
        				}	
        				if (currentContact.getDisplayName() != null && name != null) {
        					if (name.equalsIgnoreCase(currentContact.getDisplayName())) {
        						photoUri = currentContact.getPhotoUri();
        						break;
        					}
        				}
        			}
        		  }
                  if (photoUri != null) {
                      try {
                          // A photo that fails to open or decode leaves drawable null, and the
                          // default photo is used instead.
                          InputStream inputStream = context.getContentResolver().openInputStream(photoUri);
                          drawable = Drawable.createFromStream(inputStream, photoUri
                                  .toString());
                          inputStream.close();
                      } catch (IOException e) {
                          drawable = null;
                      }
                  }
                  if (drawable == null) {
                      drawable = context.getResources().getDrawable(R.drawable.default_contact_photo);
                  } 
                return ((BitmapDrawable)drawable).getBitmap();
                
              } else {
                    return ((BitmapDrawable)defaultPhoto).getBitmap();
              }
        }
        @Override
        public String toString() {
            return name;
        }
    }    
}

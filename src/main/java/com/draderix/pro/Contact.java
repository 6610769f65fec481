/*
 * Holds a contact's addresses, display name and photo Uri as passed to the constructor and returns
 * them through getters.
 */
package com.draderix.pro;

import android.net.Uri;

public class Contact {

	String[] mContactAddresses;
	String mDisplayName;
	Uri mPhotoUri;
	
	public Contact(String[] contactAddresses, String displayName, Uri uri) {
		mContactAddresses = contactAddresses;
		mDisplayName = displayName;
		mPhotoUri = uri;
	}
	
	/**
	 * Returns the stored array itself, so a caller's changes to it show up in this contact.
	 */
	public String[] getContactAddresses() {
		return mContactAddresses;
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	
	public Uri getPhotoUri() {
		return mPhotoUri;
	}
}

package com.draderix.pro.mail;

import android.util.Log;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import java.io.UnsupportedEncodingException;

/**
 * An email address with an optional personal name; parsing and quoting go through Jakarta Mail.
 */
public class Address {
    private String mAddress;
    private String mPersonal;

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /**
     * Parses a comma-separated address list that is not MIME encoded. Null or blank gives an
     * empty array, an unparsable list too.
     */
    public static Address[] parseUnencoded(String list) {
        if (list == null || list.trim().length() == 0) {
            return new Address[0];
        }
        try {
            return fromInternet(InternetAddress.parse(list, false));
        } catch (AddressException e) {
            Log.e("windroid", "Couldn't parse address list " + list, e);
            return new Address[0];
        }
    }

    /**
     * Jakarta Mail's addresses as ours; null gives an empty array.
     */
    public static Address[] fromInternet(jakarta.mail.Address[] addresses) {
        if (addresses == null) {
            return new Address[0];
        }
        Address[] result = new Address[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            InternetAddress a = (InternetAddress) addresses[i];
            result[i] = new Address(a.getAddress(), a.getPersonal());
        }
        return result;
    }

    public static String toString(Address[] addresses) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addresses.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(addresses[i].toString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        try {
            return new InternetAddress(mAddress, mPersonal, "UTF-8").toUnicodeString();
        } catch (UnsupportedEncodingException e) {
            return mAddress;
        }
    }
}

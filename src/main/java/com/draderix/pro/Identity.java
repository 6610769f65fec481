package com.draderix.pro;

import java.io.Serializable;

/**
 * A sender identity of an account: a name and an email address. Identity 0 is the account's own.
 */
public class Identity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mName;
    private String mEmail;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}

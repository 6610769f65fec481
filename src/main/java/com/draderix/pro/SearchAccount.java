package com.draderix.pro;

import android.content.Context;

import com.draderix.pro.mail.Flag;

import java.util.UUID;

/**
 * Stands for a search over every account: the messages that have all the required flags and none
 * of the forbidden ones (null means no condition), integrated into one list when integrate is set.
 */
public class SearchAccount implements BaseAccount {

    private final String mUuid = UUID.randomUUID().toString();
    private final boolean mIntegrate;
    private final Flag[] mRequiredFlags;
    private final Flag[] mForbiddenFlags;
    private String mDescription;
    private String mEmail;

    public SearchAccount(Context context, boolean integrate, Flag[] requiredFlags, Flag[] forbiddenFlags) {
        mIntegrate = integrate;
        mRequiredFlags = requiredFlags;
        mForbiddenFlags = forbiddenFlags;
    }

    public boolean isIntegrate() {
        return mIntegrate;
    }

    public Flag[] getRequiredFlags() {
        return mRequiredFlags;
    }

    public Flag[] getForbiddenFlags() {
        return mForbiddenFlags;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getUuid() {
        return mUuid;
    }
}

package com.draderix.pro;

public interface BaseAccount {

    /**
     * @return The account's user configured description.
     */
    String getDescription();

    /**
     * Sets the user configurable account name.
     *
     * @param description
     */
    void setDescription(String description);

    /**
     * @return The primary email address
     */
    String getEmail();

    /**
     * Sets the primary email address for the account.
     *
     * @param email
     */
    void setEmail(String email);

    /**
     * Only the uuid has no setter here; description and email can be changed through this
     * interface.
     */
    String getUuid();

}

/*
 * Serializable holder for one account's size and message counts; size starts at -1, counts at
 * zero.
 */
package com.draderix.pro;

import java.io.Serializable;

public class AccountStats implements Serializable {
    private static final long serialVersionUID = -5706839923710842234L;
    public long size = -1;
    public int unreadMessageCount = 0;
    public int flaggedMessageCount = 0;
    public int messageCount = 0;
}

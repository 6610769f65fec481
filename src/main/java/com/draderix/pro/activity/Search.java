/*
 * Declares Search as a MessageList subclass that adds or changes nothing.
 */
package com.draderix.pro.activity;

public class Search extends MessageList {
}

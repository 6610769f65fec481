package com.draderix.pro;

import android.util.Log;

import com.draderix.pro.activity.HelpScreen;

public class WindroidJSHandler {

    /** The parent activity */
    HelpScreen mContext;

    /**
     * Instantiate a new JS Handler
     */
    public WindroidJSHandler(HelpScreen context) {
        mContext = context;
    }

    /**
     * Gets the height of the web view
     */
    public int getHeight() {
        // The size is read at each call, so it is 0 until the web view has been laid out.
        return mContext.getWebView().getHeight();
    }

    /**
     * Gets the width of the web view
     */
    public int getWidth() {
        return mContext.getWebView().getWidth();
    }

    /**
     * Writes the given text to the log under the "TEST" tag.
     */
    public void displayText(String string) {
        Log.i("TEST", string);
    }
}

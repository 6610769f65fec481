package com.draderix.pro.mail.internet;

/**
 * A plain text message body.
 */
public class TextBody {
    private String mText;

    public TextBody(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}

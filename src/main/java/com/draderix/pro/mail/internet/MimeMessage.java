package com.draderix.pro.mail.internet;

import android.util.Log;

import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Message;
import com.draderix.pro.mail.MessagingException;

import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

/**
 * A message whose headers and body are held by a Jakarta Mail MimeMessage, which also writes it
 * out for sending.
 */
public class MimeMessage extends Message {
    private static final Session SESSION = Session.getInstance(new Properties());

    protected jakarta.mail.internet.MimeMessage mMessage = new jakarta.mail.internet.MimeMessage(SESSION);
    protected TextBody mBody;

    public jakarta.mail.internet.MimeMessage getMimeMessage() {
        return mMessage;
    }

    public void addSentDate(Date sentDate) throws MessagingException {
        try {
            mMessage.setSentDate(sentDate);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Couldn't set sent date", e);
        }
    }

    public void setFrom(Address from) throws MessagingException {
        try {
            mMessage.setFrom(from == null ? null : toInternet(from));
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Couldn't set sender", e);
        }
    }

    public void setRecipients(RecipientType type, Address[] addresses) throws MessagingException {
        InternetAddress[] internet = new InternetAddress[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            internet[i] = toInternet(addresses[i]);
        }
        try {
            mMessage.setRecipients(toJakarta(type), internet);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Couldn't set recipients", e);
        }
    }

    public void setSubject(String subject) throws MessagingException {
        try {
            mMessage.setSubject(subject, "UTF-8");
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Couldn't set subject", e);
        }
    }

    public void setHeader(String name, String value) throws MessagingException {
        try {
            mMessage.setHeader(name, value);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Couldn't set header " + name, e);
        }
    }

    public void setBody(TextBody body) throws MessagingException {
        try {
            mMessage.setText(body.getText(), "UTF-8");
            mBody = body;
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Couldn't set body", e);
        }
    }

    @Override
    public String getSubject() {
        try {
            return mMessage.getSubject();
        } catch (jakarta.mail.MessagingException e) {
            Log.e("windroid", "Couldn't read subject", e);
            return null;
        }
    }

    @Override
    public Address[] getFrom() {
        try {
            return Address.fromInternet(mMessage.getFrom());
        } catch (jakarta.mail.MessagingException e) {
            Log.e("windroid", "Couldn't read sender", e);
            return new Address[0];
        }
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        try {
            return Address.fromInternet(mMessage.getRecipients(toJakarta(type)));
        } catch (jakarta.mail.MessagingException e) {
            Log.e("windroid", "Couldn't read recipients", e);
            return new Address[0];
        }
    }

    @Override
    public Date getSentDate() {
        try {
            return mMessage.getSentDate();
        } catch (jakarta.mail.MessagingException e) {
            Log.e("windroid", "Couldn't read sent date", e);
            return null;
        }
    }

    @Override
    public String getText() {
        return (mBody == null || mBody.getText() == null) ? "" : mBody.getText();
    }

    private static InternetAddress toInternet(Address address) throws MessagingException {
        try {
            return new InternetAddress(address.getAddress(), address.getPersonal(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new MessagingException("Couldn't encode address " + address.getAddress(), e);
        }
    }

    private static jakarta.mail.Message.RecipientType toJakarta(RecipientType type) {
        switch (type) {
            case CC:
                return jakarta.mail.Message.RecipientType.CC;
            case BCC:
                return jakarta.mail.Message.RecipientType.BCC;
            default:
                return jakarta.mail.Message.RecipientType.TO;
        }
    }
}

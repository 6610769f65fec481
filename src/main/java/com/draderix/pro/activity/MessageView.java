package com.draderix.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.draderix.pro.R;
import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Message;
import com.draderix.pro.theme.ThemeManager;

import java.util.Date;

/**
 * Shows one message of the local store, named by the MessageReference in the intent.
 */
public class MessageView extends K9Activity {
    private static final String EXTRA_MESSAGE_REFERENCE = "message_reference";

    public TextView mMessageContentView;

    public static void actionView(Context context, MessageReference reference) {
        Intent intent = new Intent(context, MessageView.class);
        intent.putExtra(EXTRA_MESSAGE_REFERENCE, reference);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_view);
        initMenu();
        mMessageContentView = (TextView) findViewById(R.id.message_content);
        View.OnClickListener back = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.btn_nav_back).setOnClickListener(back);
        findViewById(R.id.text_nav_back).setOnClickListener(back);
        applyCurrentTheme();

        MessageReference reference = (MessageReference) getIntent().getSerializableExtra(EXTRA_MESSAGE_REFERENCE);
        Message message = reference.restoreToLocalMessage(this);
        if (message == null) {
            finish();
            return;
        }
        Address[] from = message.getFrom();
        Address[] to = message.getRecipients(Message.RecipientType.TO);
        Date date = message.getSentDate();
        setText(R.id.subject, message.getSubject());
        setText(R.id.from, join(from, false));
        setText(R.id.from_email, join(from, true));
        setText(R.id.to, join(to, false));
        setText(R.id.to_email, join(to, true));
        setText(R.id.cc, Address.toString(message.getRecipients(Message.RecipientType.CC)));
        if (date != null) {
            setText(R.id.message_view_date, DateFormat.getDateFormat(this).format(date));
            setText(R.id.date, DateFormat.getDateFormat(this).format(date) + " "
                    + DateFormat.getTimeFormat(this).format(date));
        }
        mMessageContentView.setText(message.getText());
    }

    @Override
    protected void applyCurrentTheme() {
        ThemeManager.getSharedManager(this).applyTheme(this);
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * The names (the address where a name is missing) or the addresses, comma separated.
     */
    private static String join(Address[] addresses, boolean emails) {
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(emails || address.getPersonal() == null ? address.getAddress() : address.getPersonal());
        }
        return sb.toString();
    }
}

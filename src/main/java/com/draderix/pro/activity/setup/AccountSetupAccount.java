package com.draderix.pro.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.draderix.pro.Account;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.Windroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds an account from a name, an email address, a password and the incoming (IMAP) and outgoing
 * (SMTP) servers as host:port. The first account becomes the default and displayed one.
 */
public class AccountSetupAccount extends Activity {

    private EditText mName;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mIncoming;
    private EditText mOutgoing;

    public static void actionNewAccount(Context context) {
        context.startActivity(new Intent(context, AccountSetupAccount.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Windroid.getK9Theme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_account);
        mName = (EditText) findViewById(R.id.account_setup_name);
        mEmail = (EditText) findViewById(R.id.account_setup_email);
        mPassword = (EditText) findViewById(R.id.account_setup_password);
        mIncoming = (EditText) findViewById(R.id.account_setup_incoming);
        mOutgoing = (EditText) findViewById(R.id.account_setup_outgoing);
        findViewById(R.id.account_setup_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    private void onDone() {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        String incoming = mIncoming.getText().toString().trim();
        String outgoing = mOutgoing.getText().toString().trim();
        if (email.length() == 0 || password.length() == 0 || incoming.length() == 0 || outgoing.length() == 0) {
            Toast.makeText(this, R.string.account_setup_missing_fields, Toast.LENGTH_LONG).show();
            return;
        }
        String userInfo;
        try {
            userInfo = URLEncoder.encode(email, "UTF-8") + ":" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        Preferences prefs = Preferences.getPreferences(this);
        Account account = prefs.newAccount();
        account.setDescription(email);
        account.setName(mName.getText().toString().trim());
        account.setEmail(email);
        account.setStoreUri("imap://" + userInfo + "@" + incoming);
        account.setTransportUri("smtp://" + userInfo + "@" + outgoing);
        account.save(prefs);
        if (prefs.getAccounts().length == 1) {
            prefs.setDefaultAccount(account);
            prefs.setDisplayedAccount(account);
        }
        finish();
    }
}

/*
 * Builds and sends a plain-text mail from a compose screen. onCreate resolves the account from the
 * intent's uuid and fills the signature field from the stored preference. It then wires three
 * things: any edit hides the bars, the From line opens a send-as picker, and the send button
 * sends. The sender is the pair mAccount and mIdentityPosition, which the picker, identity
 * deletion and send all read or change; updateFrom has to follow every change so the From line
 * stays in step. send copies every field on the UI thread, hands the message to the controller on
 * a new thread and closes the screen at once.
 */
package com.draderix.pro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.draderix.pro.Account;
import com.draderix.pro.Identity;
import com.draderix.pro.PersonAdapter;
import com.draderix.pro.PersonAdapter.Person;
import com.draderix.pro.Preferences;
import com.draderix.pro.R;
import com.draderix.pro.controller.MessagingController;
import com.draderix.pro.dialog.SendAsDialog;
import com.draderix.pro.mail.Address;
import com.draderix.pro.mail.Message;
import com.draderix.pro.mail.MessagingException;
import com.draderix.pro.mail.internet.MimeMessage;
import com.draderix.pro.mail.internet.TextBody;
import com.draderix.pro.theme.ThemeManager;
import com.draderix.pro.view.ContactsCompletionView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes a new message: recipients from contacts, a sender picked among accounts and identities,
 * subject, text and the signature from the Customize screen.
 */
public class MessageCompose extends K9Activity implements SendAsDialog.OnSendAsItemClickListener {
    /**
     * Holds the account uuid that actionCompose puts in and onCreate reads back.
     */
    private static final String EXTRA_ACCOUNT = "account";
    private static final String PREFERENCE_SIGNATURE = "signature";

    private Account mAccount;
    /**
     * Index into mAccount's identity list; it starts at 0 and must be re-pointed whenever that
     * list shrinks, as onSendAsItemDeleteClick does.
     */
    private int mIdentityPosition;
    private ContactsCompletionView mTo;
    private EditText mSubject;
    private MultiAutoCompleteTextView mMessageContent;
    private MultiAutoCompleteTextView mSignatureContent;
    private TextView mFromView;
    private SendAsDialog mSendAsDialog;

    /**
     * Only the uuid travels in the intent, so the new screen looks the account up again through
     * Preferences.
     */
    public static void actionCompose(Context context, Account account) {
        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra(EXTRA_ACCOUNT, account.getUuid());
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_compose);
        initMenu();

        // updateFrom, the send-as handlers and send all dereference this account, so it has to be
        // resolved before updateFrom runs at the end of onCreate.
        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        mTo = (ContactsCompletionView) findViewById(R.id.to);
        mSubject = (EditText) findViewById(R.id.subject);
        mMessageContent = (MultiAutoCompleteTextView) findViewById(R.id.message_content);
        mSignatureContent = (MultiAutoCompleteTextView) findViewById(R.id.signature_content);
        mFromView = (TextView) findViewById(R.id.unified_account_title);

        mTo.setAdapter(PersonAdapter.getInstance(this));
        mTo.setOnBackPressListener(this);
        // Read from the shared preferences each time the screen opens, empty when nothing was
        // saved; this class never writes it back, so edits here change only the current message.
        mSignatureContent.setText(Preferences.getPreferences(this).getPreferences()
                .getString(PREFERENCE_SIGNATURE, ""));

        // The bars make room for the fields while the user types; Back brings them back.
        TextWatcher typing = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Every edit in a watched field hides the bars again. The signature field has no
                // watcher, so typing there leaves them as they are.
                setScreenMode(false);
            }
        };
        mTo.addTextChangedListener(typing);
        mSubject.addTextChangedListener(typing);
        mMessageContent.addTextChangedListener(typing);

        mFromView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSendAsDialog();
            }
        });
        View.OnClickListener back = new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        };
        findViewById(R.id.btn_nav_back).setOnClickListener(back);
        findViewById(R.id.text_nav_back).setOnClickListener(back);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });

        applyCurrentTheme();
        // Runs last because it needs mAccount and mFromView, which are both set above.
        updateFrom();
    }

    @Override
    protected void applyCurrentTheme() {
        ThemeManager.getSharedManager(this).applyTheme(this);
    }

    /**
     * true shows the header and the bottom bar, false hides them while a field is typed in.
     */
    public void setScreenMode(boolean showBars) {
        // GONE rather than INVISIBLE, so the fields take over the space the bars leave.
        int visibility = showBars ? View.VISIBLE : View.GONE;
        findViewById(R.id.header).setVisibility(visibility);
        findViewById(R.id.composeBottomBar).setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // The header's visibility is the only record of the mode: the first Back while the bars
        // are hidden restores them, and only a Back with the bars shown leaves the screen.
        if (findViewById(R.id.header).getVisibility() != View.VISIBLE) {
            setScreenMode(true);
        } else {
            super.onBackPressed();
        }
    }

    private void updateFrom() {
        Identity identity = mAccount.getIdentity(mIdentityPosition);
        // Shows the identity's name followed by its address in angle brackets.
        mFromView.setText(identity.getName() + " <" + identity.getEmail() + ">");
    }

    private void showSendAsDialog() {
        // A new dialog is built for each tap and kept in the field, so the delete and new-identity
        // callbacks can refresh its list.
        mSendAsDialog = new SendAsDialog.Builder(this)
                .setOnItemClickListener(this)
                .setOnPlusClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showNewIdentityDialog();
                    }
                }).create();
        mSendAsDialog.show();
    }

    public void onSendAsItemClick(SendAsDialog.SendAsItem item) {
        // The picked item can belong to another account; the position then counts within that
        // account's identities.
        mAccount = item.account;
        mIdentityPosition = item.identityPosition;
        updateFrom();
    }

    public void onSendAsItemDeleteClick(SendAsDialog.SendAsItem item) {
        // Works on a copy of the list, then stores and saves it.
        List<Identity> identities = new ArrayList<Identity>(item.account.getIdentities());
        identities.remove(item.identityPosition);
        item.account.setIdentities(identities);
        item.account.save(Preferences.getPreferences(this));
        // Keep the sender pointing at the same identity, or at the account's own when it went.
        if (item.account.getUuid().equals(mAccount.getUuid()) && mIdentityPosition >= item.identityPosition) {
            // With the sender at 3, deleting 1 shifts it to 2; deleting 3 itself falls back to 0;
            // deleting 5, or an identity of another account, leaves it unchanged.
            mIdentityPosition = mIdentityPosition == item.identityPosition ? 0 : mIdentityPosition - 1;
            updateFrom();
        }
        // Redraws the open dialog so it no longer lists the removed identity.
        mSendAsDialog.updateList(this);
    }

    /**
     * Asks for a name and an address and adds them as an identity of the default account.
     */
    private void showNewIdentityDialog() {
        final EditText name = new EditText(this);
        name.setHint(R.string.compose_identity_name);
        final EditText email = new EditText(this);
        email.setHint(R.string.compose_identity_email);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(email);

        new AlertDialog.Builder(this)
                .setTitle(R.string.compose_new_identity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences prefs = Preferences.getPreferences(MessageCompose.this);
                        // The new identity always goes to the default account, whatever mAccount
                        // is, and the sender stays as it was until one is picked from the
                        // refreshed list.
                        Account account = prefs.getDefaultAccount();
                        Identity identity = new Identity();
                        // Both values are stored as typed; empty text is stored too.
                        identity.setName(name.getText().toString());
                        identity.setEmail(email.getText().toString());
                        List<Identity> identities = new ArrayList<Identity>(account.getIdentities());
                        identities.add(identity);
                        account.setIdentities(identities);
                        account.save(prefs);
                        mSendAsDialog.updateList(MessageCompose.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Sends from the chosen identity to the To tokens, then closes. Without a recipient it only
     * says so.
     */
    private void send() {
        // Only the people held as tokens become recipients.
        List<Person> persons = mTo.getObjects();
        if (persons.isEmpty()) {
            Toast.makeText(this, R.string.compose_no_recipient, Toast.LENGTH_SHORT).show();
            return;
        }
        // Everything the worker needs is read into finals here on the UI thread, because views
        // belong to that thread and the activity finishes right after the thread starts.
        final Account account = mAccount;
        final Identity identity = mAccount.getIdentity(mIdentityPosition);
        final Address[] to = new Address[persons.size()];
        for (int i = 0; i < to.length; i++) {
            to[i] = new Address(persons.get(i).getEmail(), persons.get(i).getName());
        }
        final String subject = mSubject.getText().toString();
        // The body is the text, a blank line made of two CRLFs, then the signature; with an empty
        // signature the body ends in those two line breaks.
        final String text = mMessageContent.getText().toString() + "\r\n\r\n"
                + mSignatureContent.getText().toString();
        final String userAgent = getString(R.string.message_header_mua);

        // The screen is already closing when this runs, so a MessagingException reaches only the
        // log and the user is not told.
        new Thread(new Runnable() {
            public void run() {
                try {
                    MimeMessage message = new MimeMessage();
                    message.addSentDate(new Date());
                    message.setFrom(new Address(identity.getEmail(), identity.getName()));
                    message.setRecipients(Message.RecipientType.TO, to);
                    message.setSubject(subject);
                    message.setHeader("User-Agent", userAgent);
                    message.setBody(new TextBody(text));
                    MessagingController.getInstance(getApplication()).sendMessageOnly(account, message);
                } catch (MessagingException e) {
                    Log.e("windroid", "Sending failed", e);
                }
            }
        }).start();
        // Does not wait for the worker; the screen closes as soon as sending has been started.
        finish();
    }
}
